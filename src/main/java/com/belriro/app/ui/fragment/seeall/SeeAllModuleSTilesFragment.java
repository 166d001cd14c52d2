/*
 * Shows the tiles of one Module, passed in the arguments, in a grid and pages in further tiles
 * through ModulesManager while the module reports more tiles than are loaded. setupViews builds
 * the title, adapter, layout and scroll listener from the module and runs again on every
 * configuration change. LabeledWrapper events append the next page and detach the listener once
 * the reported total is reached. Tile taps dispatch on tile type to an open call, artist actions
 * switch tracking through TrackingManager, and playlist add and remove actions go through the
 * inner ModulePlaylistListener.
 */
package com.belriro.app.ui.fragment.seeall;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Module;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.LabeledWrapper;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.adapter.ContentTileAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import timber.log.Timber;

import java.util.List;

public class SeeAllModuleSTilesFragment extends BusFragment implements SectionListener
{
    @Bind(R.id.see_all_recycler)      RecyclerView mRecycler;
    @Bind(R.id.see_all_toolbar_back)  ImageButton  mBackButton;
    @Bind(R.id.see_all_toolbar_title) TextView     mToolbarTitle;

    ModulesManager moduleService;
    TrackingManager playlistService;

    private Module module;

    ContentTileAdapter adapter;

    /**
     * Taken from module.getTiles().getTiles() in setupViews; its size is both the offset of the
     * next page request and the count compared with totalCount.
     */
    private List<Tile> items;

    /**
     * Null while no listener is attached; kept so setupViews can detach the old listener before
     * building a new one, so that a single scroll does not fire two loaders.
     */
    RecyclerView.OnScrollListener scrollListener;

    /**
     * The total tile count reported by the module's range, copied in setupViews.
     */
    private long totalCount;

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        bus.post(new FavouriteState(true));

        final View v = inflater.inflate(R.layout.fragment_see_all, container, false);
        ButterKnife.bind(this, v);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getActivity().getSupportFragmentManager().popBackStack();
                bus.post(new FavouriteState(false));
            }
        });

        // Must run before setupViews, which dereferences module; with no arguments module stays
        // null.
        onEmpty();

        // Added once here instead of in setupViews, so configuration changes do not stack extra
        // spacing.
        mRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        mRecycler.setHasFixedSize(true);

        setupViews();

        return v;
    }

    @Override public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        setupViews();
    }

    private void onEmpty()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            module = (Module) bundle.getSerializable("extras.module.list");
        }
    }

    /**
     * Builds a new adapter and layout manager on each call, so after a configuration change the
     * grid is rebuilt from the module's tile list.
     */
    private void setupViews()
    {
        mToolbarTitle.setText(module.getTitle());

        items = module.getTiles().getTiles();
        adapter = new ContentTileAdapter(new ModulePlaylistListener(), getActivity(), this, items);
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie)));
        mRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        totalCount = module.getTiles().getRange().getTotal();

        if (scrollListener != null)
        {
            mRecycler.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        // Load further pages only while the module holds more tiles than are loaded
        if (totalCount > items.size())
        {
            // Example: a total of 50 with 20 tiles loaded attaches this listener, and the first
            // end-of-list event requests tiles starting at offset 20.
            scrollListener = new InfiniteScrollListener()
            {
                @Override protected void onEndReached()
                {
                    // Re-checked on every event because LabeledWrapper events grow items after the
                    // listener was created.
                    if (totalCount > items.size())
                    {
                        moduleService.loadTilesByModuleId(module.getModuleId(), items.size());
                    }
                }
            };
            mRecycler.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Types 1, 2, 3 and 5 open the first element of the tile's content, playlist or people list,
     * so that list must not be empty; type 4 opens the collection only when the host is a
     * RootActivity, and any other type does nothing.
     */
    @Override public void onSectionAction(Tile tile)
    {
        Timber.d("Click on module");
        switch (tile.getTileType())
        {
            case 1:
                openContent(tile.getContents().get(0));
                break;
            case 2:
                openPlaylist(tile.getPlaylists().get(0));
                break;
            case 3:
                openArtist(tile.getPeopleList().get(0));
                break;
            case 4:
                if ( getActivity() instanceof RootActivity)
                {
                    ((RootActivity)getActivity()).openCollection(tile.getCollection());
                }
                break;
            case 5:
                // Falling through into default changes nothing, since default only breaks.
                openLiveContent(tile.getContents().get(0));
            default:
                break;
        }
    }

    /**
     * A tracking id of 0L leads to trackArtist, any other id to untrackArtist.
     */
    @Override public void onSectionItem(People people)
    {
        if (people.getP13ns().getTrackingId() == 0L)
        {
            playlistService.trackArtist(people);
        }
        else
        {
            playlistService.untrackArtist(people);
        }
    }

    /**
     * Handed to the adapter for playlist add and remove actions; items that are not a Playlist are
     * ignored.
     */
    private class ModulePlaylistListener implements GenericListener
    {
        @Override public void onGenericAdded(Object item)
        {
            if (item instanceof Playlist)
            {
                playlistService.trackPlaylist((Playlist) item);
            }
        }

        @Override public void onGenericRemoved(Object item)
        {
            if (item instanceof Playlist)
            {
                playlistService.untrackPlaylist((Playlist) item);
            }
        }
    }

    /**
     * Duration and playlist events redraw the whole grid rather than single tiles.
     */
    @Subscribe public void onEvent(DurationHolder durationHolder)
    {
        adapter.notifyDataSetChanged();
    }

    @Subscribe public void onEvent(PlaylistHolder playlistHolder)
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with a total of 50 and 40 tiles loaded, a page of 10 brings items to 50, which is
     * no longer below the total, so the scroll listener is detached and no more pages are
     * requested.
     */
    @Subscribe public void onEvent(final LabeledWrapper labeledWrapper)
    {
        for (Tile tile : labeledWrapper.getLabeled().getTiles())
        {
            items.add(tile);
        }
        adapter.addItems(labeledWrapper.getLabeled().getTiles());
        if (totalCount <= items.size())
        {
            mRecycler.removeOnScrollListener(scrollListener);
        }
    }
}
