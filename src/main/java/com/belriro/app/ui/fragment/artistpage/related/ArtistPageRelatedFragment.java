/*
 * Shows a grid of related Tile items, such as playlists and other content, that the host hands in
 * through setItems. onCreateView injects, builds a MediaListAdapter with three inner listeners,
 * gives it the stored items, and hides the loading indicator. The listeners split user actions
 * three ways: tapping content logs an analytics event and opens it, tapping a playlist opens it,
 * and favouriting adds or removes the playlist through the TrackingManager. DurationHolder and
 * PlaylistHolder bus events only redraw the list.
 */
package com.belriro.app.ui.fragment.artistpage.related;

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
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.MediaListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ArtistPageRelatedFragment extends BusFragment {

    MediaListAdapter adapter;
    /**
     * Defaults to an empty list so onCreateView can pass it on even if setItems was never called;
     * setItems replaces it with the caller's own list.
     */
    private List<Tile> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    PeoplesManager loader;
    TrackingManager favoritesManager;

    /**
     * Only stores the list; the adapter reads it in onCreateView, so a call after the view exists
     * shows up only when the view is rebuilt.
     */
    public void setItems(List<Tile> items) {
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this, view);

        // One listener handles favourite toggles, one handles content taps, and EventForwarder
        // handles playlist taps; the last argument sets the tile layout.
        adapter = new MediaListAdapter(new FavoriteListener(), new ItemClickListener(), new EventForwarder(),
                TileViewHolder.ItemType.ITEM_THUMBNAIL);
        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.spacing));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // The items are already in memory, so the loading indicator is hidden once they are handed
        // to the adapter.
        hideLoading();

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Reads the column count again because the integer resource can change with the new
        // configuration.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(DurationHolder holder) {
        // The event's contents are ignored; every row is redrawn so tiles can pick up whatever
        // state the event reflects.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PlaylistHolder holder) {
        adapter.notifyDataSetChanged();
    }

    private class ItemClickListener implements TrackActionListener {
        @Override
        public void onTrackAction(Content content) {
            // Logs a play/click event with the artist name and title before opening, so the
            // analytics event is sent even if opening the content does not succeed.
            final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            analyticsManager.sendEvent(EventCategory.PLAY, EventAction.CLICK, EventLabel.PLAY_ARTIST_CONTENT,
                    content
                            .getArtistName(),
                    content
                            .getTitle());
            openContent(content);
        }
    }

    private class EventForwarder implements PlaylistListener {
        @Override
        public void onPlaylistAction(Playlist playlist) {
            // Hands the playlist to the inherited openPlaylist.
            openPlaylist(playlist);
        }
    }

    private class FavoriteListener implements GenericListener {
        @Override
        public void onGenericAdded(Object object) {
            // Only Playlist objects are tracked; any other type passed in is ignored without an
            // error.
            if (object instanceof Playlist) {
                favoritesManager.trackPlaylist((Playlist)object);
            }
        }
        @Override
        public void onGenericRemoved(Object object) {
            if (object instanceof Playlist) {
                // Mirrors onGenericAdded: only a Playlist is untracked and other objects are
                // ignored.
                favoritesManager.untrackPlaylist((Playlist) object);
            }
        }
    }
}
