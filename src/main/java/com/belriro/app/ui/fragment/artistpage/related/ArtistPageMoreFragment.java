/*
 * Shows a grid of Content tiles taken from the items list, with the column count read from a
 * resource and uniform spacing between tiles. onCreateView injects, binds, builds the adapter and
 * grid, and hides the loading indicator. onResume then pushes items to the adapter each time the
 * fragment comes back to the front. BooleanFlag events from the bus switch the adapter's highlight
 * state, and tile clicks go to the inherited openContent.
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
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;

public class ArtistPageMoreFragment extends BusFragment {

    RecyclerView recyclerView;

    StaggeredGridLayoutManager layoutManager;

    TrackListAdapter adapter;

    /**
     * Starts as an empty list, so onResume never hands the adapter null.
     */
    ArrayList<Content> items = new ArrayList<>();

    PeoplesManager loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this, view);

        adapter = new TrackListAdapter(new ItemClickListener(), false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1L);
        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
        // The column count comes from the integer resource columnNumberTileMovie, which can differ
        // between configurations; onConfigurationChanged reads it again for that reason.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.spacing));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        // The loading indicator is hidden straight away; no request is made from this fragment.
        hideLoading();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after onCreateView has created the adapter, so the adapter is
        // never null here.
        adapter.setTracks(items);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(BooleanFlag flag) {
        // The adapter only exists after onCreateView, so an event that arrives earlier is dropped
        // instead of failing.
        if (adapter != null) {
            adapter.setHighlighted(flag.getFlag());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Re-reads the column count for the new configuration and attaches a fresh layout manager
        // so the grid adopts it.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a tapped tile straight to the inherited openContent, without an analytics event.
     */
    private class ItemClickListener implements TrackActionListener {

        @Override
        public void onTrackAction(Content content) {
            openContent(content);
        }
    }
}
