/*
 * Track list for a product page that also drives playback. Outside the mini player it fetches
 * stations with images for CONTENT_ID through StationsManager; CategoryWrapper events append them
 * to tracks, highlight the current one and post a ShowResponse to start playback. From the mini
 * player it shows the RootActivity's playlist instead. Playback events (TimedFlag, TimeoutHolder,
 * Timestamp, BooleanFlag) move the highlight, and EmptyResult picks the next track by the shuffle
 * and loop settings, or posts EmptyBody when there is none. The activity's playback is suppressed
 * while a new id is fetched and released on pause or when the fetched tracks lack the current
 * content.
 */
package com.belriro.app.ui.fragment.productpage.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.NetworkStatus;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.CategoryWrapper;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyPing;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.Timestamp;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class TrackContentFragment extends ContentFragment {

    StationsManager contentService;

    private List<Content> tracks = new ArrayList<>();
    private boolean autoPlay = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void loadMore() {
        // Requests pages while the list has at most 100 tracks; the second argument is true only
        // for the first page.
        if (tracks.size() <= 100) {
            contentService.fetchStationsWithImages(argContentId, tracks.size() == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the sibling fragments, going offline leaves argContentId unchanged, so the id
        // check below still decides whether to fetch on the next online resume.
        if (!NetworkMonitor.isNetworkConnected()) {
            return;
        }
        // From the mini player nothing is fetched: only the stored id is updated, and the
        // activity's playlist is shown when it has tracks.
        if (ProductPageFragment.fromMiniPlayer) {
            if (argContentId == 0 || argContentId != getArguments().getLong(CONTENT_ID_KEY)) {
                argContentId = getArguments().getLong(CONTENT_ID_KEY);
            }
            //Fill the track content with the activity's playlist
            if (getActivity() instanceof RootActivity && ((RootActivity) getActivity()).getPlaylist() != null
                    && !((RootActivity) getActivity()).getPlaylist().isEmpty()) {
                tracks = ((RootActivity) getActivity()).getPlaylist();
                adapter.setTracks(tracks);
                // Highlights the track the activity reports as current, so the list opens on what
                // is playing.
                adapter.highlightContent(((RootActivity) getActivity()).getCurrentContent().getContentId());
                adapter.notifyDataSetChanged();
                hideLoading();
            }
        } else {
            if (argContentId == 0 || argContentId != getArguments().getLong(CONTENT_ID_KEY)) {
                argContentId = getArguments().getLong(CONTENT_ID_KEY);
                // Playback is suppressed while the new id's tracks load; onPause or the
                // CategoryWrapper handler releases it.
                if (getActivity() instanceof RootActivity && !getActivity().isFinishing()) {
                    ((RootActivity) getActivity()).setSuppressPlayback(true);
                }
                contentService.fetchStationsWithImages(argContentId, true);
                tracks.clear();
            }
            // When the id is unchanged, the tracks already loaded are shown again.
            if (!tracks.isEmpty()) {
                adapter.setTracks(tracks);
                adapter.notifyDataSetChanged();
                hideLoading();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the suppression set in onResume unless the activity is finishing.
        if (getActivity() instanceof RootActivity && !getActivity().isFinishing()) {
            ((RootActivity) getActivity()).setSuppressPlayback(false);
        }
    }

    @Override
    protected List<Content> onEmpty() {
        return tracks;
    }

    @Subscribe public void onEvent(BooleanFlag nextContentPlayedEvent) {
        adapter.setHighlighted(nextContentPlayedEvent.getFlag());
    }

    @Subscribe public void onEvent(final CategoryWrapper pageRefStringStringMap) {
        // A missing category or contents list only hides the loading indicator; tracks stay as
        // they were.
        if (pageRefStringStringMap == null ||
                pageRefStringStringMap.getCategory() == null ||
                pageRefStringStringMap.getCategory().getContents() == null) {
            hideLoading();
            return;
        }
        // Taken before appending, so it marks the first page, the only one that starts playback
        // below.
        boolean isEmptyTracks = tracks.isEmpty();
        tracks.addAll(pageRefStringStringMap.getCategory().getContents());

        // While casting, every track is sent to the cast service starting at index 0, and the
        // adapter is not updated; the loading indicator is not hidden on this path.
        if (((RootActivity) getActivity()).isCastActive()) {
            ArrayList<Content> contentList = new ArrayList<>();
            contentList.addAll(tracks);

            Intent castService = CastIntentFactory.buildIntent(getActivity(), contentList, 0, true);
            getActivity().startService(castService);

            bus.post(new EmptyPing());
            ToastHelper.showShortToast(getActivity(), String.format(getResources().getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName()));
        } else {
            if (adapter != null) {

                adapter.setTracks(tracks);
                // The content id held in argContentId is highlighted; when it is 0, the first
                // track's id is used.
                adapter.highlightContent(argContentId != 0 || tracks.isEmpty() ? argContentId : tracks.get(0).getContentId());
                adapter.notifyDataSetChanged();
                // First page with a match: the list and its selected index are reported so
                // playback starts there. A later page with a match posts nothing.
                if (isEmptyTracks && adapter.getSelectedIndex() >= 0) {
                    bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex()));
                } else if (adapter.getSelectedIndex() < 0 && getActivity() instanceof RootActivity && !getActivity().isFinishing()
                        && ((RootActivity) getActivity()).getPlaylist() != null
                        && !((RootActivity) getActivity()).getPlaylist().isEmpty()) {
                    ((RootActivity) getActivity()).setSuppressPlayback(false);
                    // When no track matched, the activity's playlist replaces the fetched tracks
                    // and is reported from this page's content.
                    tracks = ((RootActivity) getActivity()).getPlaylist();
                    adapter.setTracks(tracks);
                    // The playlist is known to be non-empty from the check above, so get(0) has an
                    // element when argContentId is 0.
                    adapter.highlightContent(argContentId != 0 ? argContentId : tracks.get(0).getContentId());
                    adapter.notifyDataSetChanged();
                    bus.post(new ShowResponse(tracks, (int) adapter.getSelectedIndex()));
                }
            }
            hideLoading();
        }
    }

    @Subscribe public void onEvent(TimedFlag nextContentPlayedEvent) {
        if(nextContentPlayedEvent==null) {
            Timber.w("nextContentPlayedEvent is null...");
            return;
        }
        Timber.d("TrackContentFragment : NextContentPlayedEvent " + nextContentPlayedEvent.getContentId());
        // Only events whose flag is set move the highlight; the event's content id is looked up in
        // the adapter's list.
        if (nextContentPlayedEvent.getFlag() && adapter != null) {
            adapter.highlightContent(nextContentPlayedEvent.getContentId());
            //Scroll back to the start when the first item is selected
            if (adapter.getSelectedIndex() == 0) {
                recyclerView.smoothScrollToPosition((int) adapter.getSelectedIndex());
            }
            // Only a track that is in this list is reported.
            if (adapter.getSelectedIndex() >= 0) {
                bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex()));
            }
        }
    }

    @Subscribe
    public void onEvent(TimeoutHolder timeoutHolder) {
        if (timeoutHolder != null && adapter != null) {
            // Highlights the content id carried by the timeout event; the null checks cover events
            // before the view exists.
            adapter.highlightContent(timeoutHolder.getContentId());
        }
    }

    @Subscribe public void onEvent(Timestamp nowContentTrackConcertPlayedEvent) {
        if(nowContentTrackConcertPlayedEvent==null) {
            Timber.w("nextContentPlayedEvent is null...");
            return;
        }
        Timber.d("TrackContentFragment : NowContentTrackConcertPlayedEvent " + nowContentTrackConcertPlayedEvent.getTimestamp());
        // Passes the event's timestamp value to highlightContent as the id to highlight.
        adapter.highlightContent(nowContentTrackConcertPlayedEvent.getTimestamp());
    }

    public boolean onEmptyAutoPlay() {
        // Returns autoPlay, which starts as true.
        return autoPlay;
    }

    @Subscribe public void onEvent(EmptyResult emptyResult) {
        // Advancing is skipped for concerts, when the CONTENT argument is missing, or before the
        // adapter exists.
        Content contentInfo = null;
        if (getArguments().getSerializable(CONTENT_KEY) instanceof Content) {
            contentInfo = (Content) getArguments().getSerializable(CONTENT_KEY);
        }
        if (contentInfo != null && !contentInfo.getType().equals("concert")
                && adapter != null) {

            // Plain next track: with track 2 of 5 selected this gives 3; with nothing selected
            // (-1) it gives 0.
            int nextIndex = (int) adapter.getSelectedIndex() + 1;

            NetworkStatus network = new NetworkStatus(getActivity());

            // With shuffle on, the next index comes from AppUtils.nextShuffledIndex instead
            // of the following track; the range check below applies to that result too.
            if (network.isShuffle() && !adapter.getTracks().isEmpty()) {
                // Shuffle uses the current index, the item count, the first track's id and the
                // loop setting to choose the index.
                nextIndex = AppUtils.nextShuffledIndex((int) adapter.getSelectedIndex(), adapter.getItemCount(), adapter.getTracks().get(0).getContentId(), network.isLoop());
            } else if (nextIndex > adapter.getTracks().size() - 1) {
                // Past the end, e.g. track 4 of 5 gives 5: loop wraps to 0, otherwise -1 marks
                // that no track follows.
                nextIndex = network.isLoop() ? 0 : -1;
            }

            // Any index outside the adapter, including -1 from the end of a non-looping list, ends
            // playback by posting EmptyBody.
            if (nextIndex < 0 || nextIndex > adapter.getItemCount() - 1) {
                bus.post(new EmptyBody());
            } else {
                bus.post(new ShowResponse(adapter.getTracks(), nextIndex, true));
                // argContentId now differs from the CONTENT_ID argument, so the next onResume
                // outside the mini player fetches again.
                argContentId = adapter.getTracks().get(nextIndex).getContentId();
                // Moves the highlight to the track just reported, keeping the list in step with
                // playback.
                adapter.highlightContent(adapter.getTracks().get(nextIndex).getContentId());
            }
        }
    }
}
