/*
 * Shows the user's favourite content as a staggered grid of thumbnail tiles. onCreateView injects
 * the managers and builds the grid, adapter and back button. onResume either rebinds the list
 * already held in favourites or asks contentLoader to load movie or track content. Lists posted on
 * the bus reach the TrackList subscriber, which stores them and binds them to the adapter. Tile
 * taps come back through onTrackAction to openContent, and a rotation swaps the layout between one
 * horizontal row in landscape and the column grid otherwise.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.network.model.TrackList;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyFavouritesFragment extends BusFragment implements TrackActionListener {

    private RecyclerView recyclerView;
    private ImageButton menuButton;
    private StaggeredGridLayoutManager gridLayoutManager;
    private TrackListAdapter adapter;

    /**
     * Holds the last non-empty list received, so that onResume can rebind it without another load.
     */
    private List<Content> favourites = new ArrayList<>();

    TrackingManager session;
    ContentsManager contentLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View holderView = inflater.inflate(R.layout.fragment_myfavouritesvoid, container, false);
        //Injection
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // contentLoader and session are set by the inject call above, before onResume can use
        // them.
        menuButton = (ImageButton) holderView.findViewById(R.id.activity_base_menu);
        recyclerView = (RecyclerView) holderView.findViewById(R.id.fragment_myfavouritesvoid_recyclerview);
        // The span count is read from a resource so it can vary by configuration; the second
        // argument, 1, is the value of StaggeredGridLayoutManager.VERTICAL.
        gridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {

            @Override
            protected void onEndReached() {
            }
        });

        // The fragment itself is passed as the TrackActionListener, so tile taps arrive at
        // onTrackAction.
        adapter = new TrackListAdapter(this, false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);
        recyclerView.setAdapter(adapter);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegating to the activity makes the menu button behave like the system back
                // key.
                getActivity().onBackPressed();
            }
        });

        return holderView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list kept from an earlier event is rebound without a request; an empty list, as on a
        // fresh fragment, triggers a load of the movie and track types.
        if (favourites != null && !favourites.isEmpty()) {
            adapter.setTracks(favourites);
            adapter.notifyDataSetChanged();
        } else {
            contentLoader.loadContents("type::(movie|track)", true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The check reads the current resources configuration, not newConfig. In landscape the
        // grid becomes a single horizontal row; otherwise the vertical column grid is restored,
        // and notifyDataSetChanged lays the tiles out again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            gridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        }
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackAction(Content track) {
        openContent(track);
    }

    @Subscribe
    public void onEvent(TrackList trackList) {
        // Null or empty lists are ignored, so the previous tiles and the loading indicator stay as
        // they were; only a non-empty list replaces favourites.
        if (trackList != null && trackList.getTracks() != null && !trackList.getTracks().isEmpty()) {
            favourites = trackList.getTracks();
            adapter.setTracks(favourites);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }
}
