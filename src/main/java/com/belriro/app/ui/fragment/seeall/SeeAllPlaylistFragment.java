/*
 * Shows a grid of Playlists passed in the arguments and appends more playlists from search as the
 * user scrolls. onCreateView reads the arguments, lays out the grid, attaches a
 * SeeAllPlaylistAdapter over the same list, resets the search offset and installs an
 * infinite-scroll listener that requests EXPAND_PLAYLIST pages while a query exists.
 * ContentDetails events feed their contents list to the adapter, duration and playlist events
 * redraw the grid, selecting a playlist opens it, and add or remove actions on a playlist go
 * through TrackingManager via the inner PlaylistActionListener.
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
import com.belriro.app.model.Playlist;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistSelectListener;
import com.belriro.app.ui.adapter.SeeAllPlaylistAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import timber.log.Timber;

import java.util.List;

public class SeeAllPlaylistFragment extends BusFragment implements PlaylistSelectListener
{
    @Bind(R.id.see_all_toolbar_back) ImageButton mBackButton;
    @Bind(R.id.see_all_recycler)     RecyclerView mRecycler;
    @Bind(R.id.see_all_toolbar_title)TextView     mTitleView;

    SearchManager contentRequester;
    /**
     * Used only by PlaylistActionListener to track and untrack playlists.
     */
    TrackingManager playlistService;

    /**
     * Read from the arguments and passed to the adapter as the same reference; its size decides
     * the last argument of each searchExpanded request.
     */
    private List<Playlist>      playlists;
    private SeeAllPlaylistAdapter adapter;

    private String pageTitle;

    private String query;

    /**
     * Kept so setupViews can remove the previous decoration before adding a new one, so
     * configuration changes do not stack spacing.
     */
    private SpaceItemDecoration spaceDecoration;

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

        // onEmpty has to run first: setupViews reads pageTitle, and the adapter is built from
        // playlists.
        onEmpty();
        setupViews();

        // The adapter gets two callbacks: PlaylistActionListener for add and remove actions, and
        // this fragment for selection.
        adapter = new SeeAllPlaylistAdapter(new PlaylistActionListener(), getActivity(), this, playlists);
        mRecycler.setAdapter(adapter);

        // Resets the search offset so paging for this screen starts from SearchManager's initial
        // offset.
        contentRequester.resetSearchOffset();

        mRecycler.addOnScrollListener(new InfiniteScrollListener()
        {
            @Override protected void onEndReached()
            {
                if (AppUtils.isNotBlank(query))
                {
                    // Runs only when AppUtils.isNotBlank accepts the query; the last argument is
                    // true only while the playlist list is empty.
                    contentRequester.searchExpanded(query, SearchManager.SearchExpand.EXPAND_PLAYLIST, playlists.size() == 0);
                }
            }
        });

        adapter.notifyDataSetChanged();

        return v;
    }

    @Override public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-reads column count and spacing for the new configuration; the adapter is kept.
        setupViews();
    }

    /**
     * Duration and playlist events redraw the whole grid rather than single items.
     */
    @Subscribe public void onEvent(DurationHolder durationHolder)
    {
        adapter.notifyDataSetChanged();
    }

    @Subscribe public void onEvent(PlaylistHolder playlistHolder)
    {
        adapter.notifyDataSetChanged();
    }

    @Subscribe public void onEvent(ContentDetails contentDetails)
    {
        Timber.d("onEvent - get search result");

        // Only a non-null, non-empty contents list reaches the adapter; the local list shadows the
        // field of the same name.
        if (contentDetails.getContents() != null && !contentDetails.getContents().isEmpty())
        {
            List<Playlist> playlists = contentDetails.getContents();
            adapter.addItems(playlists);
        }
    }

    /**
     * Without arguments the title, list and query stay null; a missing title key falls back to the
     * BSG_btn_SeeAll string, and the list is read under its own extras.play.list key.
     */
    private void onEmpty()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            pageTitle = bundle.getString("extras.page.title.id", getActivity().getResources().getString(R.string.BSG_btn_SeeAll));
            playlists = (List) bundle.getSerializable("extras.play.list");
            query = bundle.getString("extras.query");
        }
    }

    private void setupViews()
    {
        // Uses the columnNumberTileMovie span count, unlike the content and people screens, which
        // use columnSeeAll.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie)));
        if (spaceDecoration != null)
        {
            mRecycler.removeItemDecoration(spaceDecoration);
        }
        spaceDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing));
        mRecycler.addItemDecoration(spaceDecoration);
        mRecycler.setHasFixedSize(true);
        mTitleView.setText(pageTitle);
    }

    @Override public void onPlaylistSelected(Playlist playlist)
    {
        openPlaylist(playlist);
    }

    /**
     * Items that are not a Playlist are ignored in both callbacks.
     */
    private class PlaylistActionListener implements GenericListener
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
}
