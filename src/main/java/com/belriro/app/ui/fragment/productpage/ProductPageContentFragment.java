/*
 * Shows the header and tabbed pager for one content item and keeps them in step with content
 * events from the bus. The parent calls onEmpty once the view is in place or once the slide-in
 * animation ends. onEmpty then either binds a Content passed in the arguments or, given only an
 * id, asks ContentsManager to load it. Load results and picks from the pager's child pages come
 * back as TrackWrapper, TrackHolder, TrackSession, TrackRequest and ShowResponse events, and
 * awaitingContent decides which TrackHolder rebuilds the page through bindContent. The overflow
 * button opens a content menu inline on tablets and as a slide-up fragment on phones.
 */
package com.belriro.app.ui.fragment.productpage;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackRequest;
import com.belriro.app.network.model.TrackSession;
import com.belriro.app.network.model.TrackWrapper;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Product page for one content item. contentId and artistId are static, so every instance shares
 * them and the newest page to set them wins. currentContent belongs to each page.
 */
public class ProductPageContentFragment extends ProductPageFragment {

    /**
     * Same view as the inherited menu field; the concert branches use it to hide the overflow
     * button.
     */
    private ImageView overflowView;
    private String contentType;
    private static long contentId = 0;
    /**
     * Gates onEvent(TrackHolder). Only a TrackHolder arriving while this is true rebinds the
     * page, and handling it clears the flag.
     */
    private boolean awaitingContent = false;
    private static long artistId = 0;
    private Content currentContent;

    /**
     * Second ContentsManager, used only for the load by id in onEmpty; every other load goes
     * through the inherited contentLoader.
     */
    @Inject
    ContentsManager contentLoader2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by super is not used. All bindings below apply to this fresh inflation
        // of the product page layout.
        view = inflater.inflate(R.layout.activity_productpage, container, false);
        // Injection must come before onEmpty, which calls both ContentsManager fields.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        // Fills title, artist, viewPager, appBarLayout, menu and imgPlayerAudioOnlyy and hooks the
        // overflow click. bindContent and updateLayout read these fields, so onEmpty must not run
        // before this.
        ButterKnife.bind(this, view);

        overflowView  = (ImageView) view.findViewById(R.id.activity_productpage_overflow);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs from the parent and also from the TrackWrapper handler once content loaded by id has
     * arrived. On tablets it lets the orientation follow the user's setting.
     */
    @Override
    protected void onEmpty() {
        if (AppUtils.isTablet(getActivity())){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        Bundle bundle = getArguments();
        // fromMiniPlayer is static in the parent, so this write reaches every product page. When
        // it is true, this page skips both the reload below and the analytics in onResume.
        fromMiniPlayer = bundle.getBoolean("FROM_MINI_PLAYER", false);

        // This is null when only BUNDLE_KEY_CONTENT_ID was passed, and that case goes to the
        // load-by-id branch.
        currentContent = (Content) bundle.getSerializable("BUNDLE_KEY_CONTENT");

        if (this.currentContent != null){
            bindContent();

            if (!fromMiniPlayer){
                awaitingContent = true;
                // bindContent has just set contentId from currentContent, so this reloads the same
                // item. awaitingContent lets the next TrackHolder rebind the page.
                contentLoader.loadContentRelatedDefault(contentId);
            }

            // Concerts keep the overflow hidden and skip the header redraw. awaitingContent stays
            // true so the next TrackHolder rebinds.
            if (this.currentContent.getType().equals("concert")){
                awaitingContent = true;
                overflowView.setVisibility(View.GONE);
            }else {
                showContentHeader(currentContent);
            }
        }else {
            awaitingContent = true;
            // If the argument is missing, -1 is passed to the loader. The page stays empty until a
            // TrackWrapper with this id comes back into onEmpty with the content stored in the
            // arguments.
            contentId     = bundle.getLong("BUNDLE_KEY_CONTENT_ID", -1);
            contentLoader2.loadContentRelated(contentId);
        }
    }

    /**
     * Copies type and ids from currentContent, fills the header, builds a new pager adapter and
     * sends a screen view. The static artistId is only overwritten when a first musician exists;
     * otherwise setupPager gets whatever value any page stored last.
     */
    private void bindContent() {
        contentType = currentContent.getType();
        contentId = currentContent.getContentId();

        if (currentContent.getPeoples() != null &&
                currentContent.getPeoples().getMusicians() != null &&
                !currentContent.getPeoples().getMusicians().isEmpty() &&
                currentContent.getPeoples().getMusicians().get(0) != null) {
            artistId = currentContent.getPeoples().getMusicians().get(0).getPeopleId();
        }

        title.setText(currentContent.getTitle());

        if (currentContent.getPeoples() != null &&
                currentContent.getPeoples().getMusicians() != null &&
                !currentContent.getPeoples().getMusicians().isEmpty()) {
            artist.setText(currentContent.getPeoples().getMusicians().get(0).getName());
            artist.setEllipsize(TextUtils.TruncateAt.END);
            // Posted to the view's queue so setArtistsText runs after the pending layout. Until
            // then the line shows only the first musician's name.
            artist.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.setArtistsText(artist, currentContent, ",");
                }
            });
        }
        // Each call installs a new ProductPagerAdapter, so every rebind replaces the pager's
        // adapter.
        setupPager(contentType, contentId, artistId, currentContent);
        String contentArtistName = currentContent.getArtistName();
        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_STATION, contentArtistName, currentContent.getTitle());

        // Repeated here because a TrackHolder rebind reaches bindContent without going through the
        // concert branch in onEmpty.
        if (contentType.equals("concert")){
            overflowView.setVisibility(View.GONE);
        }
    }

    /**
     * The parent's onResume runs first and turns offline mode off. A page opened by id still has a
     * null currentContent at its first resume, so it sends nothing until its content has arrived
     * and the page resumes again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromMiniPlayer && currentContent != null){

            HashMap<String, Object> eventProps = new HashMap<>();

            eventProps.put("type", currentContent.getType());
            eventProps.put("ContentName", currentContent.getTitle());
            eventProps.put("ArtistName", currentContent.getArtistName());

            AnalyticsManager.getInstance().logAzureTag(getActivity(), "video_watched",  eventProps);
            AnalyticsManager.getInstance().logAzureAlert(getActivity(),"video_watched",  eventProps);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void sendStateIfNeeded() {
        super.sendStateIfNeeded();
    }

    @Subscribe
    public void onEvent(TrackSession event) {
        Timber.d("onEvent- Track");
        // Acts only for events whose source is one of this page's pager pages. The content is then
        // reloaded, and the resulting TrackHolder rebinds the page.
        if (pagerAdapter.hasTag(event.getFragmentTag())){
            awaitingContent = true;
            currentContent = event.getTrack();
            if (event.getTrack().getType().equals("track")){
                // Only content of type track posts a TimedFlag with its id; other types go
                // straight to the reload.
                bus.post(new TimedFlag(event.getTrack().getContentId()));
            }
            // Reloads by the newly picked item's id, not by the static contentId, which keeps the
            // earlier id until the next rebind.
            contentLoader.loadContentRelatedDefault(currentContent.getContentId());
        }
    }

    @Subscribe
    public void onEvent(TrackRequest event) {
        Timber.d("onEvent- Track");
        // Same as the TrackSession handler but without a reload. The page only redraws if a
        // TrackHolder arrives while awaitingContent is true.
        if (pagerAdapter != null && event != null && pagerAdapter.hasTag(event.getFragmentTag())){
            awaitingContent = true;
            currentContent = event.getTrack();
            if (event.getTrack().getType().equals("track")){
                bus.post(new TimedFlag(event.getTrack().getContentId()));
            }
        }
    }

    @Subscribe
    public void onEvent(TrackWrapper event) {
        // A page opened by id alone opens, once its content has come, as a page given that content.
        if (getArguments().getSerializable("BUNDLE_KEY_CONTENT") == null && event.getTrack() != null
                && event.getTrack().getContentId() == getArguments().getLong("BUNDLE_KEY_CONTENT_ID", -1)) {
            // Once the content is in the arguments, the null check above fails for later
            // TrackWrapper events. The page is therefore entered only once this way, and onEmpty
            // now takes its content branch.
            getArguments().putSerializable("BUNDLE_KEY_CONTENT", event.getTrack());
            onEmpty();
        }
    }

    @Subscribe
    public void onEvent(TrackHolder event) {
        Timber.d("onEvent- ContentEvent");
        // Clearing the flag first means only the first TrackHolder after a request is used.
        // showContentHeader and bindContent both write the header, and bindContent also rebuilds
        // the pager for the new content.
        if (awaitingContent && event.getTrack() != null){
            awaitingContent = false;
            showContentHeader(event.getTrack());
            currentContent = event.getTrack();
            bindContent();
        }
    }


    /**
     * Sets contentId and contentType from the given content. Only for movie, track and concert
     * does it also write the title and an upper-cased first musician name; other types change only
     * those two fields. A null content changes nothing.
     */
    private void showContentHeader(Content content) {

    if (content !=null) {

        contentId = content.getContentId();
        contentType = content.getType();

        if (content.getType().equals("movie") ||
                content.getType().equals("track") ||
                content.getType().equals("concert")) {

            title.setText(content.getTitle());

            if (content.getPeoples() != null && content.getPeoples().getMusicians() != null &&
                    !content.getPeoples().getMusicians().isEmpty()) {
                String name = content.getPeoples().getMusicians().get(0).getName().toUpperCase();
                artist.setText(name);
                artist.setEllipsize(TextUtils.TruncateAt.END);
                // The listener waits for the next layout pass, removes itself so it runs only
                // once, and then rewrites the artist line from every musician with a ','
                // separator.
                artist.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists only from API 16
                                // (JELLY_BEAN); older devices need the deprecated
                                // removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    artist.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    artist.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                List<String> artistslist = AppUtils.collectNames(content.getPeoples().getMusicians());
                                AppUtils.setJoinedText(artist, artistslist, ",");

                            }
                        });

            }
        }

    }


    }

    /**
     * Moves the header and currentContent to the show at event.getPage() when the list is
     * non-empty and the current content is not a concert. A page of -1 is ignored. For example,
     * three shows with page 1 select the second one. Unlike TrackHolder, this event does not
     * rebuild the pager.
     */
    @Subscribe
    public void onEvent(ShowResponse event) {
        if (event != null && event.getShows() != null && !event.getShows().isEmpty()  &&
                currentContent !=null && currentContent.getType() !=null &&
                !currentContent.getType().equals("concert")) {
            if (event.getPage() != -1 ) {
                showContentHeader(event.getShows().get(event.getPage()));
                currentContent = event.getShows().get(event.getPage());
            }
        }
    }
    /**
     * On tablets ContentMenuController builds the menu on the overflow view itself; on phones a
     * MenuElliptiqueFragment slides up into container_menu. Either way the menu receives
     * currentContent, which is still null on a page waiting for its load by id.
     */
    @OnClick(R.id.activity_productpage_overflow)
    public void onClickMenu() {

        if (AppUtils.isTablet(getContext())){
            ContentMenuController controller = new ContentMenuController(getActivity(), menu, currentContent, true, -1);
            controller.bindMenu();
        }else {

            Fragment fragmentTrack = new MenuElliptiqueFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_CONTENT", currentContent);
            bundle.putLong("BUNDLE_FROMPUSERPLAYLIST",-1);
            fragmentTrack.setArguments(bundle);

            // The four animations are enter, exit, and the reverse pair used when the back stack
            // pops this transaction.
            transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);

            transaction.add(R.id.container_menu, fragmentTrack);
            // With the transaction on the back stack, Back removes the menu fragment instead of
            // leaving the page.
            transaction.addToBackStack(null);
            transaction.commit();

        }

    }
}
