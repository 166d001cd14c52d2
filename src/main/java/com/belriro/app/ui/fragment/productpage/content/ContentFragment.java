/*
 * Base fragment for a product page's grid of content tiles. onCreateView inflates the layout,
 * picks the adapter style from the ENABLE_NOW_PLAYING argument and a layout manager from
 * orientation and device type, and wires infinite scrolling to the subclass's loadMore. onResume,
 * when offline, shows only the CONTENT argument by rewriting the list that the subclass returns
 * from onEmpty. Taps on tiles go through ItemClickListener, which posts a TrackRequest for
 * concerts, highlights and posts a ShowResponse when now-playing is enabled, or otherwise opens
 * the content. Subclasses own the item list, the fetching and the bus events that fill the
 * adapter.
 */
package com.belriro.app.ui.fragment.productpage.content;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackRequest;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.List;

public abstract class ContentFragment extends BusFragment {

    /**
     * Keys into the fragment's argument bundle: CONTENT holds a Serializable Content, CONTENT_ID a
     * long id and ENABLE_NOW_PLAYING a boolean.
     */
    public static String CONTENT_KEY = "CONTENT";
    public static String CONTENT_ID_KEY = "CONTENT_ID";
    public static String ENABLE_NOW_PLAYING_KEY = "ENABLE_NOW_PLAYING";
    public static String UNLIMITED_KEY = "UNLIMITED";

    @Bind (R.id.dummyfrag_scrollableview) RecyclerView recyclerView;
    @Bind (R.id.dummyfrag_bg) RelativeLayout frame;

    /**
     * Created in onCreateView and used afterwards by onResume, the click listener and the
     * subclasses' event handlers.
     */
    TrackListAdapter adapter;

    /**
     * Replaced with a new instance on every configuration change, not reconfigured in place.
     */
    StaggeredGridLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the fullscreen flag that onConfigurationChanged sets in landscape, so leaving
        // this page does not leave the window fullscreen.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();

        // instanceof is false for a null or missing argument, so without a Content the offline
        // branch is skipped entirely.
        if (getArguments().getSerializable(CONTENT_KEY) instanceof Content) {

            Content content = (Content) getArguments().getSerializable(CONTENT_KEY);

            if (!NetworkMonitor.isNetworkConnected()) {
                // onEmpty hands back the subclass's own backing list, so clearing it and adding
                // the content changes the subclass's data directly; offline, the list then holds
                // just this one item.
                List<Content> items = onEmpty();
                if (content != null && items != null) {
                    items.clear();
                    items.add(content);
                    // fromMiniPlayer is a static flag on ProductPageFragment; when it is set, no
                    // TrackHolder is posted for the offline content.
                    if (!ProductPageFragment.fromMiniPlayer) {
                        bus.post(new TrackHolder(content));
                    }
                    adapter.setTracks(items);
                    adapter.notifyDataSetChanged();
                }
                // Runs whenever offline with a Content argument, even if the content or the list
                // was null and nothing was shown.
                hideLoading();
            }
        }

        // On tablets in landscape, re-apply the current configuration
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            getActivity().onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        ButterKnife.bind(this, view);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // getBoolean yields false when the key is absent, which gives the white background and the
        // adapter built with false.
        if (getArguments().getBoolean(ENABLE_NOW_PLAYING_KEY)) {
            frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_content));
            adapter = new TrackListAdapter(new ItemClickListener(), true, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);
        } else {
            frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            adapter = new TrackListAdapter(new ItemClickListener(), false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);
        }

        // Tablet in landscape gets one horizontal row; every other case gets a vertical grid whose
        // column count comes from the columnNumberTileMovie integer resource.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // When the scroll listener reports the end of the list, the subclass's loadMore is asked
        // for the next page.
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override
            protected void onEndReached() {
                loadMore();
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen follows orientation on every device, while the layout switch below only
        // applies on tablets.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Tablets in landscape show a single horizontal row
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        }

        // The new manager must be set on the view to take effect; notifyDataSetChanged then
        // re-lays out the existing items in the new arrangement.
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the infinite-scroll listener; each subclass decides whether to request another
     * page.
     */
    abstract void loadMore();

    /**
     * Must return the subclass's mutable list, because onResume clears and refills it when
     * offline; a null return skips that step.
     */
    protected abstract List<Content> onEmpty();

    /**
     * Handles a tile tap. The CONTENT argument decides the path: for a concert, the tapped item's
     * position is found and a TrackRequest is posted; otherwise the adapter highlights it or it is
     * opened.
     */
    private class ItemClickListener implements TrackActionListener {
        @Override
        public void onTrackAction(Content drop) {

            Content content = null;
            if (getArguments().getSerializable(CONTENT_KEY) instanceof Content) {
                content = (Content) getArguments().getSerializable(CONTENT_KEY);
            }

            //Check for concert
            if (content != null && content.getType().equals("concert")) {
                //Check for index of the new concert
                int concertIndex = -1;
                // Linear search by content id; concertIndex stays -1 when the tapped item is not
                // in the adapter, and that -1 is still posted.
                for(int i =0; i< adapter.getTracks().size();i++){
                    if(adapter.getTracks().get(i).getContentId() == drop.getContentId()){
                        concertIndex = i;
                        break;
                    }
                }

                // The request carries this fragment's tag, argPlaylistId, the tapped content and
                // its position in the list.
                bus.post(new TrackRequest(ContentFragment.this.getTag(), argPlaylistId, drop, concertIndex));
            } else {
                // In now-playing mode the tap highlights the item and reports the adapter's list
                // with its selected index; the long index is cast to int.
                if (getArguments().getBoolean(ENABLE_NOW_PLAYING_KEY)) {
                    adapter.highlightContent(drop.getContentId());
                    bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex(), true));
                } else {
                    openContent(drop);
                }
            }
        }
    }
}
