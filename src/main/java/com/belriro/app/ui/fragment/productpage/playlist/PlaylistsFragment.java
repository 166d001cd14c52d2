/*
 * Shows a grid of playlists for the playlist id in the fragment's arguments. It requests pages
 * from PlaylistsManager and receives them as PlaylistPage events on the bus. Pages are merged into
 * the per-instance map, and the map is copied into the adapter on every change; when the map is
 * not empty, onResume reuses it instead of requesting again. Further pages are requested whenever
 * the scroll listener reports the end of the list, until more than 100 playlists are held.
 * Orientation decides both the layout manager and the window's fullscreen flag, in onCreateView
 * and again on each configuration change.
 */
package com.belriro.app.ui.fragment.productpage.playlist;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.PlaylistPage;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.adapter.PlaylistAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlaylistsFragment extends BusFragment {

    /**
     * Created in onCreateView; the bus handlers call it without a null check, so they expect the
     * view to exist already.
     */
    PlaylistAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public static String ARG_PLAYLIST_ID = "PLAYLIST_ID";
    public static String ARG_IS_EDITABLE = "IS_EDITABLE";
    /**
     * Held per instance, so onResume shows it again without a request. Keying by id collapses
     * repeated playlists.
     */
    private LinkedHashMap<Long, Playlist> playlists = new LinkedHashMap<>();

    PlaylistsManager playlistsManager;
    TrackingManager trackingManager;

    public PlaylistsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        ButterKnife.bind(this, view);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);

        // ItemActionListener handles add and remove actions on a tile, and ItemClickListener
        // handles taps that open a playlist.
        adapter = new PlaylistAdapter(new PlaylistsFragment.ItemActionListener(), new PlaylistsFragment.ItemClickListener(), TileViewHolder.ItemType.ITEM_THUMBNAIL);

        // Tablets in landscape get a single horizontal row; every other case gets a vertical grid
        // whose column count comes from the columnNumberTileMovie integer resource.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {

            layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);

        } else {

            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), LinearLayoutManager.VERTICAL);

        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // Each time the scroll listener reports the end of the list, the next page is requested;
        // loadPlaylists itself stops asking once the map holds more than 100 entries.
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override protected void onEndReached() {
                loadPlaylists();
            }
        });
        recyclerView.setAdapter(adapter);

        // Landscape hides the status bar through the fullscreen window flag and portrait restores
        // it; the same check runs again on each configuration change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A new layout manager is built because span count and direction differ between the two
        // cases; notifyDataSetChanged then rebinds the tiles under it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), LinearLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();

        // On tablets in landscape, pass the current configuration on to the activity
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {

            getActivity().onConfigurationChanged(getResources().getConfiguration());

        }

        // A non-empty map means this instance already received pages, so they are shown again
        // without a request; an empty map starts loading from the manager.
        if (!playlists.isEmpty()) {

            adapter.setPlaylists(new ArrayList<>(playlists.values()));
            adapter.notifyDataSetChanged();
            hideLoading();

        } else {

            loadPlaylists();

        }

    }

    private void loadPlaylists() {

        // The id is reread from the arguments on each call and stored in argPlaylistId, which
        // onEvent(PlaylistPage) compares against.
        argPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);

        boolean editable = getArguments().getBoolean(ARG_IS_EDITABLE);
        // The check runs before the request, so with exactly 100 playlists one more page is still
        // requested, and with 101 or more nothing is.
        if (playlists.size() <= 100) {

            // Editable lists load through loadMoreEditorPlaylists and the others through
            // loadMoreUserPlaylists; the result arrives later as a PlaylistPage event.
            if (editable) {

                playlistsManager.loadMoreEditorPlaylists(argPlaylistId);

            } else {

                playlistsManager.loadMoreUserPlaylists(argPlaylistId);

            }

        }

    }

    private class ItemClickListener implements PlaylistListener {
        @Override
        public void onPlaylistAction(Playlist playlist) {
            openPlaylist(playlist);

        }
    }

    private class ItemActionListener implements GenericListener {
        /**
         * Only Playlist objects are tracked or untracked; any other object passed in is ignored.
         */
        @Override public void onGenericAdded(Object object) {

            if (object instanceof Playlist) {
                trackingManager.trackPlaylist((Playlist) object);
            }

        }

        @Override public void onGenericRemoved(Object object) {

            if (object instanceof Playlist) {
                trackingManager.untrackPlaylist((Playlist) object);
            }

        }
    }

    /**
     * Duration and playlist updates change no data here; they only redraw every tile.
     */
    @Subscribe
    public void onEvent(DurationHolder holder) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PlaylistHolder playlist) {

        adapter.notifyDataSetChanged();

    }

    @Subscribe
    public void onEvent(PlaylistPage page) {

        // A page is taken only when its timestamp equals argPlaylistId; all other pages are
        // ignored.
        if (page.getTimestamp() == argPlaylistId) {

            // Putting by id keeps the map free of duplicates. LinkedHashMap keeps insertion order
            // when an existing key is put again, so a playlist already held is replaced in its
            // original position, and new ones go at the end.
            for (Playlist playlist : page.getPlaylists()) {
                playlists.put(playlist.getId(), playlist);
            }

            // The adapter gets a fresh list copy of every playlist held so far, not only the new
            // page.
            adapter.setPlaylists(new ArrayList<>(playlists.values()));
            adapter.notifyDataSetChanged();
            hideLoading();

        }

    }

}
