/*
 * Shows the user's favourites in a grid. When online they are loaded through session; when offline
 * they come from the local favourites database, kept only if an offline download exists.
 * Favourites live in favouritesById. When the server returns none, concert or track content is
 * loaded instead and held in offlineFavouritesById until a real favourite appears. Bus events
 * drive the list: TrackPage merges a page, OffsetWrapper removes an item, ShowWrapper adds one,
 * ContentRef and ShowHolder request a reload, and TrackList fills the fallback list. Taps go to
 * ItemClickHandler, which casts, opens a downloaded item, or opens content normally.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.ContentRef;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowHolder;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.TrackList;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.ArtistPageAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import timber.log.Timber;

public class MyOfflineFavouritesFragment extends BusFragment {

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ArtistPageAdapter adapter;
    private CardItem emptyStateView;
    /**
     * Keyed by content id. LinkedHashMap keeps first-insertion order for display, and putting an
     * existing id again replaces the item without moving or duplicating it.
     */
    private LinkedHashMap<Long, Content> favouritesById = new LinkedHashMap<>();
    /**
     * Fallback content shown when there are no favourites; it is filled by TrackList events and
     * cleared as soon as any favourite arrives.
     */
    private LinkedHashMap<Long, Content> offlineFavouritesById = new LinkedHashMap<>();
    /**
     * Stays -1 until onCreate sets it, so it must be set before any favourites request is made.
     */
    private int requestId = -1;

    /**
     * Local store of favourites, read in the offline path and updated when a favourite is removed.
     */
    private FavoritesDatabase favouritesDatabase;

    /**
     * Set by the inject call in onCreateView; every favourites request goes through it.
     */
    TrackingManager session;
    ContentsManager contentLoader;

    /** Starts the page with empty favourites lists, as MyMusicPagerAdapter does for a new page. */
    public void initialize() {
        favouritesById.clear();
        offlineFavouritesById.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favouritesDatabase = FavoritesDatabase.getInstance(getContext());

        // Tags this instance's favourites requests. TrackPage events with a different request id
        // are ignored, so results requested by other subscribers on the bus are skipped. Identity
        // hashes are not guaranteed unique.
        requestId = System.identityHashCode(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View holderView = inflater.inflate(R.layout.fragment_artistpage, container, false);
        ButterKnife.bind(this, holderView);

        //Injection
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Only a RootActivity host gets padding: two action-bar heights, plus the status bar below
        // API 21, minus 25 dp. For example, an action bar of 56 and a status bar of 24 give 136
        // before the subtraction.
        int height;
        if (getActivity() instanceof RootActivity) {
            if (Build.VERSION.SDK_INT < 21) {
                height = ((RootActivity) getActivity()).getActionBarHeight() * 2 + ((RootActivity) getActivity()).getStatusBarHeight();
            } else {
                height = ((RootActivity) getActivity()).getActionBarHeight() * 2;
            }
            holderView.setPadding(0, height - AppUtils.dpToPx(25), 0, 0);
        }

        // The card the adapter shows when there is nothing to list; the offline branch of onResume
        // changes its subtitle and image.
        emptyStateView = new CardItem();
        emptyStateView.setTitle(getString(R.string.BSG_label_VoidFavourites));
        emptyStateView.setSubtitle(getString(R.string.BSG_notice_VoidFavourites));
        emptyStateView.setImageUrl(getString(R.string.BSG_label_SuggestedMusic));
        emptyStateView.setPosition(R.drawable.mymusic_favourite);

        // ItemClickHandler receives the tile taps, and the adapter holds emptyStateView as its
        // empty-state card.
        adapter = new ArtistPageAdapter(emptyStateView, new ItemClickHandler(), false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);

        gridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView = (RecyclerView) holderView.findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // Reaching the end of the list requests more favourites. The first argument is true only
        // while the map is still empty, and requestId tags the request so that its TrackPage reply
        // is accepted.
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override
            protected void onEndReached() {
                session.loadFavourites(favouritesById.size() == 0, requestId);
            }
        });
        recyclerView.setAdapter(adapter);

        return holderView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Online, the request goes out at once. Offline, the database is scanned on a background
        // thread, and the result is applied in onPostExecute on the main thread.
        if (NetworkMonitor.isNetworkConnected()) {
            session.loadFavourites(favouritesById.size() == 0, requestId);
        } else {
            new AsyncTask<Void, Void, Void>() {
                List<Content> favourites;
                List<Content> found = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... params) {
                    // This runs off the main thread and only reads the database and the download
                    // records; views are not touched until onPostExecute.
                    favourites = favouritesDatabase.getFavorites();

                    if (favourites != null && favourites.size() > 0) {
                        for (Content content : favourites) {

                            // Without a context the user id can't be read, so items are skipped
                            // once the fragment has lost its context partway through the scan;
                            // null rows are skipped as well.
                            if (getContext() == null || content == null)
                                continue;

                            // A favourite counts as available offline only when a download record
                            // exists for its content id under the current user's id.
                            ContentDetails contentDetails = OfflineDownloads.getDownloadByContent(
                                    getActivity(), content.getContentId(),
                                    String.valueOf(AppPrefs.getUserAccount(getContext()).getUserId()));

                            if (contentDetails != null) {
                                found.add(content);
                            }
                        }


                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Found items are merged into the map before the visibility check, so they are
                    // kept even when the view can't be updated.
                    for (Content content : found) {
                        favouritesById.put(content.getContentId(), content);
                    }
                    // Views are updated only while the fragment is added, attached, visible and
                    // hosted; otherwise the result is only logged.
                    if (isAdded() && !isDetached() && isVisible() && getActivity() != null) {
                        if (favouritesById != null && favouritesById.size() > 0 && getActivity() != null) {
                            adapter.setTracks(getActivity(), new ArrayList<>(favouritesById.values()));
                            adapter.notifyDataSetChanged();
                            hideLoading();
                        } else {
                            // With no downloaded favourites, the empty card is shown with the
                            // offline notice and no image.
                            adapter.setSelected(true);
                            emptyStateView.setSubtitle(getString(R.string.BSG_notice_VoidFavouritesOffline));
                            emptyStateView.setImageUrl("");
                            adapter.setHostView(emptyStateView);
                            hideLoading();
                        }
                    } else {
                        Timber.d("Post execute from my favourites: ui not visible.");
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is not checked here: the vertical grid is rebuilt with the span count read
        // for the new configuration.
        gridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PagingToken offlineMusicItem) {
        // Only redraws the existing tiles; neither map changes.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ContentRef contentRef) {
        // Requests favourites with the flag set to true, the same value sent when the map is
        // empty, under this instance's request id.
        session.loadFavourites(true, requestId);
    }

    @Subscribe
    public void onEvent(ShowHolder contentRef) {
        session.loadFavourites(true, requestId);
    }

    @Subscribe
    public void onEvent(TrackPage trackPage) {
        // Replies to other requests are dropped. Page items are merged by id, so an item that
        // comes back again replaces its earlier copy in place, and the running total is logged
        // after every page.
        if (requestId == trackPage.getRequestId()) {
            for (Content track : trackPage.getTracks()) {
                favouritesById.put(track.getContentId(), track);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("number", favouritesById.size());
            AnalyticsManager.getInstance().logAzureTag(getActivity(), "mymusic_favorites", params);

            // With still no favourites, concert or track content is loaded as a fallback; the flag
            // is true only while no fallback content is held yet.
            if (favouritesById.isEmpty()) {
                adapter.setSelected(true);
                contentLoader.loadContents("type::(concert|track)", offlineFavouritesById.size() == 0);
            } else {
                // Any favourite drops the fallback content and switches the adapter back to the
                // favourites list.
                offlineFavouritesById.clear();
                adapter.setSelected(false);
                adapter.setTracks(getActivity(), new ArrayList<>(favouritesById.values()));
                adapter.notifyDataSetChanged();
                hideLoading();
            }
        }
    }

    @Subscribe
    public void onEvent(OffsetWrapper wrapper) {
        // The content id is used for both the database and the map. Boxing to Long
        // matters here: the map keys are Long, and an Integer key never equals one.
        favouritesDatabase.removeFavorite(wrapper.getContentId());
        favouritesById.remove(Long.valueOf(wrapper.getContentId()));
        // The remaining favourites are rebound straight away.
        adapter.setTracks(getActivity(), new ArrayList<Content>(favouritesById.values()));
        adapter.notifyDataSetChanged();

        // A reload is requested only when no fallback content is showing; the flag becomes true
        // once the last favourite has been removed.
        if (offlineFavouritesById.isEmpty()) {
            session.loadFavourites(favouritesById.size() == 0, requestId);
        }
    }

    @Subscribe
    public void onEvent(ShowWrapper showWrapper) {
        // A newly added favourite replaces any fallback list and is appended to the map, or
        // updated in place if its id is already present.
        offlineFavouritesById.clear();
        adapter.setSelected(false);
        favouritesById.put(showWrapper.getShow().getContentId(), showWrapper.getShow());
        adapter.setTracks(getActivity(), new ArrayList<>(favouritesById.values()));
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(TrackList trackList) {
        // Fallback items accumulate by id across events, and replaceTracks then swaps the adapter
        // contents for the whole fallback list.
        for (Content track : trackList.getTracks()) {
            offlineFavouritesById.put(track.getContentId(), track);
        }
        adapter.replaceTracks(getActivity(), new ArrayList<>(offlineFavouritesById.values()));
        adapter.notifyDataSetChanged();
        hideLoading();
    }

    @Subscribe
    public void onEvent(TypeHolder typeHolder) {
        // Scrolls to the top only when the event names this fragment's own class.
        if (typeHolder.getType().equals(getClass())) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Handles tile taps in this order: an active cast session, then offline playback of a finished
     * download, then a normal open.
     */
    private class ItemClickHandler implements TrackActionListener {

        @Override
        public void onTrackAction(Content track) {
            // While casting, the whole adapter list and the index of the tapped item go to the
            // cast service, and the item is not opened locally.
            if (((RootActivity) getActivity()).isCastActive()) {
                ArrayList<Content> ar = adapter.getTracks();
                int indexOf = ar.indexOf(track);
                Intent castIntent = CastIntentFactory.createIntent(getActivity(), ar, indexOf);
                getActivity().startService(castIntent);
                ToastHelper.showShortToast(getActivity(), String.format(getResources().getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName()));
                return;
            }

            if (!NetworkMonitor.isNetworkConnected()) {

                // Offline, the item opens only if a finished download has a channel id equal to
                // the tapped content id cast to int; with no match, the tap does nothing.
                List<ContentDetails> list = OfflineDownloads.getFinishedDownloads(getContext(),
                        String.valueOf(AppPrefs.getUserAccount(getContext()).getUserId()));
                for (ContentDetails download : list) {
                    if (download.getChannelId() == (int) track.getContentId()) {
                        AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY,
                                AnalyticsManager.EventAction.CLICK, AnalyticsManager.EventLabel.PLAY_MY_MUSIC_CONTENT,
                                track.getArtistName(), track.getTitle());
                        openContent(track);
                        break;
                    }
                }
            } else {
                // Online taps are logged under the discover label before the content opens.
                AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY,
                        AnalyticsManager.EventAction.CLICK, AnalyticsManager.EventLabel.PLAY_HOME_DISCOVER,
                        track.getArtistName(), track.getTitle());
                openContent(track);
            }

        }
    }

}
