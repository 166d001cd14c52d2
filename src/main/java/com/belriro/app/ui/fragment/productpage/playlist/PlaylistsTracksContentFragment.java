/*
 * Shows the tracks of one playlist and decides which track plays next, talking to the rest of the
 * app only through bus events. On resume it requests the first page from PlaylistsManager under a
 * random requestId. Each matching ShowPage event merges its tracks and asks for the next offset
 * until no pages remain, and only then is the list handed to the adapter. After a full load it
 * either starts casting the whole list or posts a ShowResponse; later events move the selection on
 * a click, an autoplay, a finished track or a removal. The selected track's content id is kept in
 * sessionResumeTime so that the highlight comes back after a pause.
 */
package com.belriro.app.ui.fragment.productpage.playlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.NetworkStatus;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyPing;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowPage;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.TrackSession;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.SpaceItemDecoration;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

public class PlaylistsTracksContentFragment extends BusFragment {

    /**
     * Issues the paged track requests; its answers come back as ShowPage events.
     */
    PlaylistsManager presenter;

    private StaggeredGridLayoutManager layoutManager;

    @Bind(R.id.dummyfrag_bg)
    RelativeLayout frame;

    @Bind(R.id.dummyfrag_scrollableview)
    RecyclerView recyclerView;

    private TrackListAdapter adapter;
    /**
     * Random per instance and sent with every page request, so onEvent(ShowPage) takes only pages
     * whose number equals it and ignores pages carrying any other value.
     */
    private int requestId;

    /**
     * Keyed by content id, so a track that arrives twice is held once; the map's size also serves
     * as the offset for the next page request.
     */
    private LinkedHashMap<Long, Content> tracks = new LinkedHashMap<>();
    /**
     * Stays true until a full load finishes or a ShowResponse arrives; while it is true, each
     * onResume starts the load again from offset 0.
     */
    private boolean loadPending = true;
    /**
     * Defaults to true and is set from the arguments in onCreateView, where a missing argument
     * also gives true.
     */
    private boolean editable = true;
    public static String ARG_PLAYLIST_ID = "PLAYLIST_ID";
    public static String ARG_IS_EDITABLE = "IS_EDITABLE";
    public static String ARG_CONTENT = "CONTENT";

    /**
     * The track that has been selected in this list.
     */
    private Content selectedTrack = null;

    /**
     * Unlike the map, this list keeps every track in arrival order, repeats included, and the
     * ShowResponse posted after a full load carries it.
     */
    private List<Content> loadedTracks = new ArrayList<>();
    private boolean canLoadMore = true;

    public PlaylistsTracksContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Each fragment gets its own Random, so two instances almost always differ; nextInt may
        // return any int, negatives included.
        Random generator = new Random();
        requestId = generator.nextInt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection nothing is requested and no highlight is restored until a later
        // resume.
        if (NetworkMonitor.isNetworkConnected()) {

            argPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);

            if (loadPending) {

                if (editable) {

                    // Editable lists load through loadPlaylistTracksDetailed and the rest through
                    // loadEditorPlaylistTracksDetailed, both starting at offset 0.
                    presenter.loadPlaylistTracksDetailed(argPlaylistId, requestId, 0);
                    showLoading();

                } else {

                    presenter.loadEditorPlaylistTracksDetailed(argPlaylistId, requestId, 0);
                    showLoading();

                }

            }

            // A non-zero sessionResumeTime holds the content id saved by a click or by onPause, so
            // the list highlights that track again.
            if (sessionResumeTime != 0) {

                adapter.highlightContent(sessionResumeTime);
                hideLoading();

            }

        }
    }

    @Subscribe
    public void onEvent(BooleanFlag highlight) {

        // The adapter is created in onCreateView, so an event that arrives before the view exists
        // is dropped.
        if (adapter != null) {

            adapter.setHighlighted(highlight.getFlag());

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_artistpage, container, false);
        ButterKnife.bind(this, view);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_content));

        argPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);
        editable = getArguments().getBoolean(ARG_IS_EDITABLE, true);

        // Editable lists pass the playlist id to the adapter; other lists pass -1 in its place.
        if (editable) {

            adapter = new TrackListAdapter(new PlaylistsTracksContentFragment.TrackClickListener(), true, TileViewHolder.ItemType.ITEM_THUMBNAIL, argPlaylistId);

        } else {

            adapter = new TrackListAdapter(new PlaylistsTracksContentFragment.TrackClickListener(), true, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);

        }

        // Landscape on tablets shows one horizontal row. Otherwise the column count from resources is used.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), LinearLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(adapter);

        // Landscape sets the window fullscreen flag and portrait clears it, here and again on each
        // configuration change.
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

        // The layout manager is replaced because span count and direction differ between the
        // cases; notifyDataSetChanged then rebinds the rows under it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isTablet(getActivity())) {
            layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), LinearLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();

    }

    private class TrackClickListener implements TrackActionListener {
        @Override
        public void onTrackAction(Content content) {

            // The clicked track and its id are saved before posting, so onPause and a later
            // onResume can restore the highlight.
            selectedTrack = content;
            sessionResumeTime = content.getContentId();

            // Posts the adapter's whole list together with its current selected index, narrowed to
            // int.
            bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The id saved here is the one onResume highlights when the fragment returns.
        if (selectedTrack != null) {
            sessionResumeTime = selectedTrack.getContentId();
        }

    }

    @Subscribe
    public void onEvent(ShowPage page) {

        // A page is taken only when its page number equals this fragment's requestId.
        if (page.getPage() == requestId) {

            for (Content track : page.getShows()) {
                tracks.put(track.getContentId(), track);
                loadedTracks.add(track);
            }

            // Paging continues from the map's size, which counts distinct tracks. For example, a
            // first page of 20 distinct tracks makes the next request start at offset 20, while a
            // first page with 2 repeated ids among 20 tracks makes it start at 18.
            if (page.getHasMore()) {

                if (editable) {

                    presenter.loadPlaylistTracksDetailed(argPlaylistId, requestId, tracks.size());

                } else {

                    presenter.loadEditorPlaylistTracksDetailed(argPlaylistId, requestId, tracks.size());

                }

            } else {

                // Only when the last page arrives is the list shown, the loading indicator hidden
                // and loadPending cleared, so intermediate pages never reach the adapter.
                hideLoading();
                adapter.setTracks(new ArrayList<>(tracks.values()));
                adapter.notifyDataSetChanged();
                loadPending = false;

                // While casting is active, the whole list goes to the cast service starting at
                // index 0; then an EmptyPing is posted and a toast names the receiving device.
                if (((RootActivity) getActivity()).isCastActive()) {

                    // This local list shadows the field, so the map's values are read through
                    // this.tracks.
                    ArrayList<Content> tracks = new ArrayList<>();
                    tracks.addAll(new ArrayList<>(this.tracks.values()));

                    Intent intent = CastIntentFactory.createIntent(getActivity(), tracks, 0, true);
                    getActivity().startService(intent);

                    bus.post(new EmptyPing());
                    ToastHelper.showShortToast(getActivity(), String.format(getResources().getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName()));

                } else {

                    // Without the mini-player flag, a ShowResponse with every loaded track,
                    // repeats included, is posted. With the flag set, the track the activity is
                    // playing is highlighted and, when it is found in the list, becomes the
                    // selection.
                    if (!ProductPagePlaylistFragment.fromMiniPlayer) {

                        bus.post(new ShowResponse(argPlaylistId, loadedTracks));

                    } else {

                        if (RootActivity.class.isAssignableFrom(getActivity().getClass())) {

                            Content currentTrack = ((RootActivity) getActivity()).getCurrentContent();

                            // A null track, or a content id of 0, leaves nothing to highlight.
                            if (currentTrack != null && currentTrack.getContentId() != 0) {

                                adapter.highlightContent(currentTrack.getContentId());
                                if (adapter.getSelectedIndex() >= 0) {
                                    selectedTrack = adapter.getTracks().get((int) adapter.getSelectedIndex());
                                }

                            }

                        }

                    }

                }

            }

        }

    }

    @Subscribe
    public void onEvent(ShowResponse response) {

        // The saved id is restored only when the adapter holds tracks and its selected index is
        // below the list size; otherwise the response's first show becomes the selection.
        if (sessionResumeTime != 0 && adapter.getTracks().size() > 0 && adapter.getTracks().size() > adapter.getSelectedIndex()) {

            adapter.highlightContent(sessionResumeTime);
            if (adapter.getSelectedIndex() >= 0) {
                selectedTrack = adapter.getTracks().get((int) adapter.getSelectedIndex());
            }

        } else {

            selectedTrack = response.getShows().get(0);

        }

        // Any ShowResponse ends the pending state, so later resumes stop requesting the list
        // again.
        loadPending = false;

    }

    /**
     * The event's content id is the one removed. The selection is clamped to the new last
     * index. For example, with 5 tracks and index 4 selected, one removal leaves 4 tracks and
     * selects index 3. With no selection or no track left, nothing is posted.
     */
    @Subscribe
    public void onEvent(TimeRange range) {

        // The old selected position is kept, so after the selected track is removed, the same
        // position holds the track that followed it.
        long index = adapter.getSelectedIndex();
        tracks.remove(range.getContentId());

        adapter.setTracks(new ArrayList<>(tracks.values()));

        if (index >= adapter.getTracks().size()) {
            index = adapter.getTracks().size() - 1;
        }
        if (index >= 0) {
            Content track = adapter.getTracks().get((int) index);
            // The new selection is announced with this fragment's tag and the playlist id before
            // it is highlighted here.
            bus.post(new TrackSession(getTag(), argPlaylistId, track));

            adapter.highlightContent(track.getContentId());
        }
        adapter.notifyDataSetChanged();

        // The toast appears for every removal event, even when no track is left to select.
        ToastHelper.showShortToast(getContext(), getString(R.string.BSG_label_TrackDeleted));

    }

    @Subscribe
    public void onEvent(TimeoutHolder holder) {

        if (holder != null && adapter != null) {

            adapter.highlightContent(holder.getContentId());

        }

    }

    /**
     * The event carries a content id. The list scrolls only when that track is at index 0.
     */
    @Subscribe
    public void onEvent(TimedFlag autoplaying) {

        adapter.highlightContent(autoplaying.getContentId());

        if (adapter.getSelectedIndex() == 0) {
            recyclerView.smoothScrollToPosition((int) adapter.getSelectedIndex());
        }

        // When the flag is set, the track is found by a linear scan that counts positions until
        // the id matches; an id not in the list returns without changing the selection or posting
        // anything.
        if (autoplaying.getFlag()) {

            int index = 0;
            Content content = null;
            for (Content track : adapter.getTracks()) {

                if (track.getContentId() == autoplaying.getContentId()) {

                    content = track;
                    break;

                }

                index++;
            }

            if (content == null) {
                return;
            }

            // The found track becomes the selection and its id the resume point, just as after a
            // click.
            selectedTrack = content;
            sessionResumeTime = selectedTrack.getContentId();
            bus.post(new ShowResponse(adapter.getTracks(), index));

        }

    }

    public boolean onEmpty() {
        return canLoadMore;
    }

    @Subscribe
    public void onEvent(EmptyResult result) {

        if (adapter != null) {

            // Without shuffle, the next track is the one after the selection; a selected index of
            // -1 gives 0.
            int index = (int) adapter.getSelectedIndex() + 1;

            // Shuffle and loop settings are read from NetworkStatus anew on each event.
            NetworkStatus status = new NetworkStatus(getActivity());
            // With shuffle on, the next index comes from AppUtils.nextShuffledIndex, seeded
            // with the first track's id. This needs a non-empty list.
            if (status.isShuffle() && !adapter.getTracks().isEmpty()) {

                index = AppUtils.nextShuffledIndex((int) adapter.getSelectedIndex(), adapter.getItemCount(), adapter.getTracks().get(0).getContentId(), status.isLoop());

            } else {

                if (index > adapter.getTracks().size() - 1) {
                    // Past the end, loop wraps to the first track. Otherwise -1 ends playback.
                    // For example, with 4 tracks and index 3 selected, the next index is 4, which
                    // becomes 0 or -1.
                    index = status.isLoop() ? 0 : -1;
                }

            }

            // A non-negative index selects and plays that track; a negative one posts EmptyBody
            // instead.
            if (index >= 0) {

                selectedTrack = adapter.getTracks().get(index);
                sessionResumeTime = selectedTrack.getContentId();
                bus.post(new ShowResponse(adapter.getTracks(), index));

            } else {

                bus.post(new EmptyBody());

            }

        }

    }

    @Subscribe
    public void onEvent(PagingToken token) {

        // Stays -1 when no track matches, and then nothing is redrawn.
        int index = -1;

        for (Content track : adapter.getTracks()) {

            // The event's content id is compared. Only the first matching row is
            // redrawn.
            if (track.getContentId() == token.getContentId()) {

                index = adapter.getTracks().indexOf(track);
                adapter.notifyItemChanged(index);
                break;

            }

        }

    }

}
