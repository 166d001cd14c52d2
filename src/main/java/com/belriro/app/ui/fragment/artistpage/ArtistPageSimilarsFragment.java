/*
 * Shows related artists in a staggered grid and loads them page by page through the injected
 * PeoplesManager. Each view creation draws a random request id, which is passed with every
 * loadSimilars call. The bus delivers MediaTimestamp results, and only those carrying that id are
 * appended to the artists list and pushed to the adapter. onResume empties the list and asks for
 * the first page, and scrolling to the end asks for more; the item actions either open an artist
 * or toggle following it.
 */
package com.belriro.app.ui.fragment.artistpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.network.model.MediaTimestamp;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.adapter.ArtistsAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class ArtistPageSimilarsFragment extends BusFragment {

    @Inject
    PeoplesManager presenter;

    @Inject
    TrackingManager favoritesManager;

    @Bind(R.id.dummyfrag_scrollableview)
    RecyclerView recyclerView;

    private ArtistsAdapter adapter;
    private List<People> artists;
    private StaggeredGridLayoutManager layoutManager;

    private long artistId;
    private int requestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);

        BelriRoApplication.getInstance().getAppComponent().inject(this);

        ButterKnife.bind(this, view);

        adapter = new ArtistsAdapter(new ArtistItemActions(), false, TileViewHolder.ItemType.ITEM_MINI);
        // onEvent ignores any MediaTimestamp whose request id differs, which keeps out the page
        // the parent artist page requests with its own random id.
        requestId = new Random().nextInt();

        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileArtists), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(adapter);

        // onCreateView runs after the parent's setArtists call, so any list stored there is
        // replaced by this new empty list.
        artists = new ArrayList<>();

        recyclerView.addOnScrollListener(new InfiniteScrollListener() {

            @Override
            protected void onEndReached() {
                  // The second argument is true only while no artist has been received yet,
                  // marking the request as the first page.
                  presenter.loadSimilars(artistId, artists.size() == 0, requestId);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from an empty list, so the size check below is always true and the
        // first page is fetched again.
        artists.clear();
        presenter.loadSimilars(artistId, artists.size() == 0, requestId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows items already held without waiting for a new page.
        if (artists != null && !artists.isEmpty()) {
            adapter.setItems(artists);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    @Subscribe
    public void onEvent(MediaTimestamp event) {

        if (event.getRequestId() == requestId) {
            // A page with no artists still hides the loading indicator, so it does not stay on
            // screen.
            if (event.getMedia().isEmpty()) {
                hideLoading();
                return;
            }

            // Pages accumulate: the new page is appended and the whole list is handed to the
            // adapter again.
            artists.addAll(event.getMedia());
            adapter.setItems(artists);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtists(List<People> artists) {
        this.artists = artists;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from a resource integer, so a new layout manager is built to pick
        // up the value for the new configuration.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileArtists), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    private class ArtistItemActions implements ItemActionListener {

        @Override
        public void onItemAdded(People item) {
           // The add action hands the tapped artist to openArtist rather than following it.
           openArtist(item);
        }

        @Override
        public void onItemRemoved(People item) {

            // A tracking id of 0 means the artist is not followed, so the action follows it; any
            // other id unfollows it.
            if (item.getP13ns().getTrackingId() == 0)
                favoritesManager.trackArtist(item);
            else
                favoritesManager.untrackArtist(item);
        }
    }
}
