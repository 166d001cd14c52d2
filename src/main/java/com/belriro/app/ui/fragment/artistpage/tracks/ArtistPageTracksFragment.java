/*
 * Shows an artist's tracks as a grid that grows page by page. onCreate injects, builds the
 * adapter, tags the instance with a request id and asks the PeoplesManager for tracks.
 * onCreateView adds an infinite-scroll listener that asks for more each time the end is reached.
 * Incoming TrackPage bus events are kept only when both artist id and request id match, and their
 * tracks are appended to items. setArtistId has to be called before onCreate so the first request
 * uses the right id, and onCreate replaces items, so setItems only takes effect if called after
 * onCreate.
 */
package com.belriro.app.ui.fragment.artistpage.tracks;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.AnalyticsManager.EventAction;
import com.belriro.app.AnalyticsManager.EventCategory;
import com.belriro.app.AnalyticsManager.EventLabel;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ArtistPageTracksFragment extends BusFragment {

    private TrackListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Accumulates every accepted page; the adapter is given this same list after each change.
     */
    private List<Content> items;
    private long artistId;
    PeoplesManager tracksLoader;

    private int requestId;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces any list given earlier, so setItems only takes effect if called after onCreate.
        items = new ArrayList<>();

        // Injection has to come before the loadContent call below, which uses tracksLoader.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        adapter = new TrackListAdapter(new ItemClickListener(), false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1L);

        // Tags this fragment's requests so responses for other instances are ignored
        requestId = System.identityHashCode(this);

        // Uses whatever artistId holds now; if setArtistId was not called yet it is the default 0.
        // The second argument is true here because items was just emptied.
        tracksLoader.loadContent(artistId, items.size() == 0, requestId);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(BooleanFlag flag) {
        // The adapter is created in onCreate, so this guard drops events that come in before that.
        if (adapter != null) {
            adapter.setHighlighted(flag.getFlag());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        ButterKnife.bind(this, view);
        // Injects again, replacing the injected fields with new values from the providers.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.spacing));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {

            @Override
            protected void onEndReached() {
                // Uses the same requestId, so later pages pass the filter in onEvent(TrackPage);
                // the second argument becomes false once any tracks have been stored.
                tracksLoader.loadContent(artistId, items.size() == 0, requestId);
            }
        });

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Shows tracks already present, such as a list given through setItems after onCreate,
        // without waiting for a TrackPage; with an empty list the loading indicator stays until
        // one arrives.
        if (items != null && !items.isEmpty()) {
            adapter.setTracks(items);
            adapter.notifyDataSetChanged();
            hideLoading();
        }

    }

    @Subscribe
    public void onEvent(TrackPage event) {
        // Only accept pages for this artist that were requested by this instance
        if (event.getPeopleId() == artistId && requestId == event.getRequestId()) {
            final int newTotal = event.getTracks().size();
            // Pages are appended, never replaced, so repeated pages pile up: two pages of 20
            // tracks give 40 items.
            items.addAll(event.getTracks());
            adapter.setTracks(items);
            adapter.notifyDataSetChanged();
            // Hidden after each accepted page; pages for other artists or other instances leave
            // the indicator untouched.
            hideLoading();
        }
    }

    /**
     * Needs to run before onCreate, because the first request and the TrackPage filter both read
     * this id.
     */
    public void setArtistId(long id) {
        this.artistId = id;
    }

    /**
     * Keeps the caller's list itself, so later pages are appended into that list.
     */
    public void setItems(List<Content> items) {
        this.items = items;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        // A fresh layout manager picks up the column count for the new configuration.
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PagingToken token) {
        // The token's contents are not read; the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    private class ItemClickListener implements TrackActionListener {

        @Override
        public void onTrackAction(Content content) {
            final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            // Logs a play/click event with the artist name and track title before the content is
            // opened.
            analyticsManager.sendEvent(EventCategory.PLAY, EventAction.CLICK, EventLabel.PLAY_ARTIST_CONTENT,
                    content
                            .getArtistName(),
                    content
                            .getTitle());
            openContent(content);
        }

    }
}
