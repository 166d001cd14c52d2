/*
 * Lists downloaded items in a staggered grid and plays them offline through
 * RootActivity.playOfflineList. loadDownloads fills two pieces of shared state: the downloads
 * list, which is handed to the adapter on each resume, and the downloadsById map, whose
 * ContentDetails carry the status string compared with DownloadQueueManager.STATUS_SUCCESS. A tap
 * in onTrackAction plays a completed item and, the first time, puts the page into its playing
 * state by showing the audio-only icon. The Otto handlers read that icon's visibility to tell list
 * mode from playing mode. Bus events move playback to the next track, highlight an item, drop an
 * item that is no longer downloaded, or re-sort the list after a status change.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.NetworkStatus;
import com.belriro.app.R;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyCallback;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.PlayableTrackAdapter;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.DownloadItemComparator;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadsProductPageFragment extends ProductPageBaseFragment
        implements NetworkMonitor.NetworkStateListener, TrackActionListener {

    /**
     * Keyed by each ContentDetails' getChannelId. The value's getReleaseDate holds the status
     * string that onTrackAction and openDownloadPlayer compare with STATUS_SUCCESS, and the
     * PagingToken handler overwrites it.
     */
    private Map<Long, ContentDetails> downloadsById = new HashMap<>();
    /**
     * Parsed items in load order. This same list object is given to the adapter's setTracks, and
     * the PagingToken handler edits it in place.
     */
    private List<Content> downloads = new ArrayList<>();
    private StaggeredGridLayoutManager layoutManager;
    private PlayableTrackAdapter adapter;

    /**
     * Appends rather than replaces, so a reload must clear downloads first, as the PagingToken
     * handler does. Null entries and entries whose getParentalGuidance is blank are skipped. A
     * repeated channel id adds a second list item, but the map keeps only the later
     * ContentDetails.
     */
    public void loadDownloads(List<ContentDetails> details) {
        Gson parser = new Gson();
        for (ContentDetails cd: details) {
            if (cd != null && AppUtils.isNotBlank(cd.getParentalGuidance())) {
                // getParentalGuidance holds the item as JSON text. Gson throws JsonSyntaxException
                // on malformed text, and this loop does not catch it.
                Content content = parser.fromJson(cd.getParentalGuidance(), Content.class);
                downloads.add(content);
                downloadsById.put(cd.getChannelId(), cd);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The column count comes from a resource integer, so it can differ between configurations;
        // onConfigurationChanged builds a new manager to pick up the new value.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        // The whole list arrives at once through loadDownloads, and reaching the end of the grid
        // triggers nothing.
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {
            @Override
            protected void onEndReached() { }
        });
        adapter = new PlayableTrackAdapter(this, false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1L);
        recyclerView.setAdapter(adapter);
        // The page starts in list mode: the audio-only icon stays gone until a track is played,
        // and the handlers below treat GONE as list mode and VISIBLE as playing.
        hideAudioOnlyIcon();
        // onEmpty shows the back button; hideBackButton removes it once playback starts.
        onEmpty();
        this.titleView.setText(getResources().getString(R.string.BSG_label_MyDownloads));
        this.titleView.setAllCaps(true);
        this.artistView.setVisibility(View.GONE);
        this.artistView.setText("");
        this.overflowButton.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is read from resources again for the new configuration, and the adapter
        // is redrawn against the new manager.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // productPageMode is set from outside through setProductPageMode before the fragment
        // resumes. In that mode the page opens already in its playing state and logs the
        // product-page screen instead of the list screen.
        if (productPageMode) {
            ((RootActivity) getActivity()).setSourceType("offlines");
            showAudioOnlyIcon();
            hideBackButton();
            bus.post(new EmptyCallback());
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_MY_DOWNLOADS);
        } else {
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.LIST_PAGE_MY_DOWNLOAD);
        }
        // The adapter is re-bound to downloads on every resume, so items loaded while the page was
        // paused appear here.
        adapter.setTracks(downloads);
        // While playing, the highlighted row follows the player service's current index, or no row
        // is highlighted when getPlayerService returns null.
        if (audioOnlyIcon.getVisibility() == View.VISIBLE) {
            VideoPlayerService svc = ((RootActivity) getActivity()).getPlayerService();
            adapter.enableDetails();
            if (svc != null) {
                adapter.setSelectedPosition(svc.getCurrentIndex());
            } else {
                adapter.setSelectedPosition(RecyclerView.NO_POSITION);
            }
        }
        adapter.notifyDataSetChanged();
        // The overflow button is never shown on this page; onCreateView and onTrackAction hide it
        // as well.
        if (productPageMode) {
            this.overflowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean sizeChanged, boolean progressBarEnabled) {

    }

    /**
     * When the flag is set, the played item is highlighted and its title and first musician go
     * into the header. playOfflineList is then called again, starting from the adapter's selected
     * item.
     */
    @com.squareup.otto.Subscribe
    public void onEvent(TimedFlag nextContentPlayedEvent) {
        if (nextContentPlayedEvent == null) {
            Timber.w("nextContentPlayedEvent is null...");
        } else {
            Timber.d("ProductPageListContentFragment : NextContentPlayedEvent " + nextContentPlayedEvent.getContentId());
            if (nextContentPlayedEvent.getFlag() && (adapter != null)) {
                adapter.highlightContent(nextContentPlayedEvent.getContentId());
                // The item shown is whatever getSelectedPosition reports after highlightContent
                // has run.
                Content c = adapter.getTracks().get((int)adapter.getSelectedPosition());
                if (c != null) {
                    titleView.setText(c.getTitle());
                    titleView.setAllCaps(false);
                    if (c.getPeoples() != null) {
                        if ((c.getPeoples().getMusicians() != null) && (!c.getPeoples().getMusicians().isEmpty()) && (c.getPeoples().getMusicians().get(0) != null)) {
                            artistView.setVisibility(View.VISIBLE);
                            artistView.setText(c.getPeoples().getMusicians().get(0).getName());
                        }
                    }
                }
                openDownloadPlayer(c);
            }
        }
    }
    @com.squareup.otto.Subscribe
    public void onEvent(EmptyResult event) {
        if (adapter != null) {
            // pick the following track; past the end, wrap to the first one or stop
            int next = ((int) adapter.getSelectedPosition()) + 1;
            NetworkStatus status = new NetworkStatus(getActivity());
            if (status.isShuffle() && !adapter.getTracks().isEmpty()) {
                // With shuffle on, the index comes from AppUtils.nextShuffledIndex, which is
                // given the first track's id. The range check below still applies to its result.
                next = AppUtils.nextShuffledIndex((int) adapter.getSelectedPosition(),
                        adapter.getItemCount(),
                        adapter.getTracks().get(0).getContentId(),
                        status.isLoop());
            } else {
                // Example without shuffle: with 5 items and position 4 selected, next is 5, which
                // is past the last index 4. It becomes 0 when loop is on and NO_POSITION (-1)
                // otherwise.
                if (next > adapter.getItemCount() - 1) {
                    if (status.isLoop()) {
                        next = 0;
                    } else {
                        next = RecyclerView.NO_POSITION;
                    }
                }
            }
            // This range check rejects NO_POSITION and any out-of-range shuffle result. Only a
            // valid index starts the player; otherwise EmptyBody is posted on the bus.
            if ((next >= 0) && (next <= adapter.getItemCount() - 1)) {
                Content nextContent = adapter.getTracks().get(next);
                openDownloadPlayer(nextContent);
                // The player is started before the adapter's selection moves to the new index.
                adapter.setSelectedPosition(next);
            } else {

                bus.post(new EmptyBody());
            }
        }
    }
    @com.squareup.otto.Subscribe
    public void onEvent(TimeoutHolder timeout) {
        if (timeout != null) {
            if (adapter != null) {
                adapter.highlightContent(timeout.getContentId());
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(PagingToken event) {
        // a content that is no longer downloaded leaves the list; any other status change re-sorts it
        if (event.getStatus().equals("CONTENT_NOT_DOWNLOADED") && audioOnlyIcon.getVisibility() != View.VISIBLE) {
            // This code is reached only in list mode. An id that is not in the list leaves
            // position at NO_POSITION and falls through to the status update below.
            int position = RecyclerView.NO_POSITION;
            for (Content c: downloads) {
                if (c.getContentId() == event.getContentId()) {
                    position = downloads.indexOf(c);
                    // The break comes right after the remove, so the for-each iterator is not
                    // advanced after the list has changed.
                    downloads.remove(c);
                    downloadsById.remove(c.getContentId());
                    break;
                }
            }
            // Removing the last download leaves the page through onBackPressed instead of showing
            // an empty grid.
            if (downloads.isEmpty()) {
                getActivity().onBackPressed();
                return;
            }
            if (position != RecyclerView.NO_POSITION) {
                adapter.setTracks(downloads);
                adapter.notifyItemRemoved(position);
                return;
            }
        }
        if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
            // The event's status becomes the stored status of the matching entry.
            ContentDetails cd = downloadsById.get(event.getContentId());
            if (cd != null) {
                cd.setReleaseDate(event.getStatus());
                downloadsById.put(cd.getChannelId(), cd);
            }
            // The list is rebuilt from every stored ContentDetails, sorted with
            // DownloadItemComparator. loadDownloads re-parses each item's JSON and puts it back in
            // the map, so downloads ends up in the comparator's order.
            List<ContentDetails> dspData = new ArrayList<>(downloadsById.values());
            Collections.sort(dspData, new DownloadItemComparator());
            downloads.clear();
            this.loadDownloads(dspData);
            adapter.setTracks(downloads);
        }
        // This runs in both modes; while playing, the list is left as it is and only redrawn.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onTrackAction(final Content content) {
        // A tap on an item whose stored status is not STATUS_SUCCESS does nothing.
        if (downloadsById.get(content.getContentId()).getReleaseDate().equals(DownloadQueueManager.STATUS_SUCCESS)) {
            adapter.enableDetails();
            adapter.highlightContent(content.getContentId());
            titleView.setText(content.getTitle());
            titleView.setAllCaps(false);
            if (content.getPeoples() != null) {
                if ((content.getPeoples().getMusicians() != null) && (!content.getPeoples().getMusicians().isEmpty()) && (content.getPeoples().getMusicians().get(0) != null)) {
                    artistView.setText(content.getPeoples().getMusicians().get(0).getName());
                    artistView.setEllipsize(TextUtils.TruncateAt.END);
                    // The posted runnable runs after the pending layout pass. It replaces the
                    // single musician name set just above with AppUtils.setArtistsText's
                    // comma-separated result.
                    artistView.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.setArtistsText(artistView, content, ",");
                        }
                    });
                    artistView.setVisibility(View.VISIBLE);
                }
            }
            overflowButton.setVisibility(View.GONE);
            openDownloadPlayer(content);
            // Only the first tap switches the page into its playing state; later taps only call
            // openDownloadPlayer with the new item.
            if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
                ((RootActivity) getActivity()).setSourceType("offlines");
                showAudioOnlyIcon();
                hideBackButton();
                bus.post(new EmptyCallback());
                AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_MY_DOWNLOADS);
            }
        }
    }
    // plays only the completed downloads, starting at the given content
    private void openDownloadPlayer(Content content) {
        List<ContentDetails> dspData = new ArrayList<>();
        List<Content> localDownloads = new ArrayList<>();
        Content selected = null;
        // dspData and localDownloads are filled in parallel in downloads order, skipping items
        // whose status is not STATUS_SUCCESS. Example: downloads A (success), B (pending), C
        // (success) with C given yields [A, C] in both lists. The start index is the given
        // object's position in localDownloads, which is 1 when it is that same C. If the given
        // item is not among the completed ones, selected stays null and the start index is -1.
        for (Content c: downloads) {
            ContentDetails cd = downloadsById.get(c.getContentId());
            if (cd.getReleaseDate().equals(DownloadQueueManager.STATUS_SUCCESS)) {
                localDownloads.add(c);
                dspData.add(cd);
                if (c.getContentId() == content.getContentId()) {
                    selected = content;
                }
            }
        }
        ((RootActivity) getActivity()).playOfflineList(dspData, localDownloads, localDownloads.indexOf(selected));
    }
}
