/*
 * Shows the product page for a single content item and keeps it current while the page is visible.
 * onEmpty reads the arguments, fills the title and artist header, builds the pager and may request
 * related content. The bus handlers then update the shared content field, and pendingReload
 * decides whether the next TrackWrapper redraws the header. When the streams give a positive live
 * TTL, a Timer runs LiveRefreshTask once after that many seconds to request the content again, and
 * onPause cancels it.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.TrackItem;
import com.belriro.app.network.model.TrackRequest;
import com.belriro.app.network.model.TrackSession;
import com.belriro.app.network.model.TrackWrapper;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.utils.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import timber.log.Timber;

public class ProductPageLiveFragment extends ProductPageFragment {


    /**
     * These are static, so every instance of this class shares them. When onEmpty gets no content
     * it still requests related content for contentId, which then holds the value last stored by
     * any instance, or 0 if none has. artistId likewise keeps its old value when the content lists
     * no musicians.
     */
    private static long contentId;
    private static long artistId;

    private Content content;

    private String contentType;

    /**
     * Set when the next delivered TrackWrapper content should redraw the header; the TrackWrapper
     * handler clears it after one redraw.
     */
    private boolean pendingReload = false;
    /**
     * Non-null only while a refresh is scheduled; onPause cancels and clears it so onResume can
     * start a new one.
     */
    private Timer refreshTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_productpage, container, false);
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Case trace: when not opened from the mini player, it sets pendingReload and requests related
     * content. From the mini player, a concert only sets the flag, any other type is shown at
     * once, and a null content leaves the flag set by the null branch with nothing requested.
     */
    @Override
    protected void onEmpty() {
        if (AppUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // Arguments must have been set when the fragment was created; the mini player flag
        // defaults to false.
        Bundle bundle = getArguments();
        fromMiniPlayer = bundle.getBoolean("FROM_MINI_PLAYER", false);
        content = (Content) bundle.getSerializable("BUNDLE_KEY_CONTENT");

        if (content != null) {
            loadContentDetails();
        } else {
            pendingReload = true;
            Timber.w("CONTENT NULL");
        }

        if (!fromMiniPlayer) {
            pendingReload = true;
            contentLoader.loadContentRelated(contentId);
        } else if (content != null) {
            if (content.getType().equals("concert")) {
                pendingReload = true;
            } else {
                showContent(content);
            }
        }

    }

    /**
     * Takes the first musician's id as artistId only when that entry is non-null, then fills title
     * and artist. It builds the pager with the type, id and artist id, and logs the screen with
     * the artist name as partner.
     */
    private void loadContentDetails() {
        contentType = content.getType();
        contentId = content.getContentId();
        if(content.getPeoples()!=null  && content.getPeoples().getMusicians() !=null && !content.getPeoples().getMusicians().isEmpty()) {
            if(content.getPeoples().getMusicians().get(0) != null)
                artistId = ((Musician) content.getPeoples().getMusicians().get(0)).getPeopleId();
        }

        title.setText(content.getTitle());
        if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
            // The cast expects the first entry to be a Musician. Its name is shown at once with
            // end ellipsis, and the posted runnable later passes the view and content to
            // AppUtils.setArtistsText with a comma separator.
            artist.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
            artist.setEllipsize(TextUtils.TruncateAt.END);
            artist.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.setArtistsText(artist, content, ",");
                }
            });
        }
        setupPager(contentType, contentId, artistId, content);
        String partnerId = content.getArtistName();

        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_STATION, partnerId, content.getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the watch events on each resume, not just the first, and only for pages not opened
        // from the mini player.
        if (!fromMiniPlayer && content != null) {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("type", content.getType());
            eventData.put("ContentName", content.getTitle());
            eventData.put("ArtistName", content.getArtistName());
            AnalyticsManager.getInstance().logAzureTag(getActivity(), "video_watched", eventData);
            AnalyticsManager.getInstance().logAzureAlert(getActivity(), "video_watched", eventData);
        }

        if(content==null || content.getStreams()==null){
            Timber.i("onResume : content or content.getStream() == null");
            return;
        }

        // Schedules only when no refresh is pending. The TTL is in seconds, so a TTL of 30 sets
        // the run time 30000 ms ahead.
        if ((content.getStreams().getLiveTtl() > 0) && (refreshTimer == null)) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new LiveRefreshTask(), new Date(new Date().getTime() + content.getStreams().getLiveTtl() * 1000));
        }
    }

    // Reloads the live content once its TTL has expired
    class LiveRefreshTask extends TimerTask {
        /**
         * Runs once on the Timer's own background thread, not the main thread, and requests the
         * content by the id of whatever content is held at that moment.
         */
        @Override
        public void run() {
            Timber.d("Timer Task start");

            if ((contentLoader != null) && (content != null)) {
                Timber.d("Timer Task getLive");
                contentLoader.loadContentRelated(content.getContentId());
            }
        }
    }

    @Subscribe
    public void onEvent(TrackSession trackSession) {
        Timber.d("onEvent- Track");

        // Only tags held by this page's pager count. pagerAdapter, trackSession and its track
        // are used here without null checks.
        if (pagerAdapter.hasTag(trackSession.getFragmentTag())) {
            pendingReload = true;
            if (trackSession.getTrack().getType().equals("track")) {
                bus.post(new TimedFlag(trackSession.getTrack().getContentId()));
            }
        }
    }

    /**
     * Same as the TrackSession handler, but a null pager or request is ignored instead of
     * dereferenced.
     */
    @Subscribe
    public void onEvent(TrackRequest trackRequest) {
        Timber.d("onEvent- Track");

        if (pagerAdapter != null && trackRequest!=null && pagerAdapter.hasTag(trackRequest.getFragmentTag())) {
            pendingReload = true;
            if (trackRequest.getTrack().getType().equals("track")) {
                bus.post(new TimedFlag(trackRequest.getTrack().getContentId()));
            }
        }

    }

    /**
     * Stores the delivered track as the current content and redraws the header only if a reload
     * was pending. It then either restarts the refresh timer for a positive TTL or, for a TTL of
     * zero or less, posts a TrackItem wrapping the content.
     */
    @Subscribe
    public void onEvent(TrackWrapper contentEvent) {
        Timber.d("onEvent- ContentEvent");

        if (contentEvent.getTrack() != null) {
            content = contentEvent.getTrack();

            if (pendingReload) {
                pendingReload = false;
                showContent(contentEvent.getTrack());
            }

            if((content==null || content.getStreams()==null)) {
                return;
            }

            Timber.d("Live TTL is [%s]", content.getStreams().getLiveTtl());

            if (content.getStreams().getLiveTtl() > 0) {
                // Cancelling first leaves one pending refresh. Unlike onResume, this path replaces
                // a running timer, so a TTL of 60 moves the next refresh to 60 s after this event.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                refreshTimer = new Timer();
                refreshTimer.schedule(new LiveRefreshTask(), new Date(new Date().getTime() + content.getStreams().getLiveTtl() * 1000));
            }
            else{
                TrackItem item = new TrackItem(content);
                bus.post(item);
            }
        }
    }

    /**
     * The parameter shadows the field, so the posted runnable reads the passed content.
     * Only "movie", "track" and "concert" redraw the header; other types only update contentId and
     * contentType.
     */
    private void showContent(Content content) {
        if (content != null) {
            contentId = content.getContentId();
            contentType = content.getType();

            if (content.getType().equals("movie") || content.getType().equals("track") || content.getType().equals("concert")) {
                title.setText(content.getTitle());
                if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
                    artist.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
                    artist.setEllipsize(TextUtils.TruncateAt.END);
                    artist.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.setArtistsText(artist, content, ",");
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the show at index getPage(), which must lie within getShows(). Concerts and a page of
     * -1 are skipped.
     */
    @Subscribe
    public void onEvent(ShowResponse response) {
        if (response != null && response.getShows() != null && !response.getShows().isEmpty() && content != null && content.getType()!=null &&
                !content.getType().equals("concert") && response.getPage() != -1) {
            showContent(response.getShows().get(response.getPage()));
        }

    }

    /**
     * Tablets bind the menu controller to the existing menu view. Phones slide a
     * MenuElliptiqueFragment into container_menu and add it to the back stack so Back removes it.
     */
    @OnClick(R.id.activity_productpage_overflow)
    public void onClickMenu() {
        if (AppUtils.isTablet(getContext())) {
            ContentMenuController contentMenuController = new ContentMenuController(getActivity(), menu, content, true, -1L);
            contentMenuController.bindMenu();
        } else {
            Fragment fragmentMenu = new MenuElliptiqueFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_CONTENT", content);
            bundle.putLong("BUNDLE_FROMPUSERPLAYLIST", -1L);
            fragmentMenu.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.enter_from_down,R.anim.exit_from_up,R.anim.enter_from_up,R.anim.exit_from_down);
            transaction.add(R.id.container_menu, fragmentMenu);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Stopping the timer here keeps refreshes from firing while the page is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void sendStateIfNeeded() {
        super.sendStateIfNeeded();
    }
}
