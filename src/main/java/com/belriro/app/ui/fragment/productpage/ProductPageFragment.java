/*
 * Base for product pages. It holds the shared header views and the pager, decides when the
 * subclass's onEmpty fills the page, and sizes the header image to the screen. onEmpty runs right
 * after view creation when the SHOW_ANIM argument is false, or otherwise when an enter_from_down
 * entry animation ends. setupPager installs a new ProductPagerAdapter and resizes the image, while
 * sendStateIfNeeded consults the first pager page before posting ActiveFlag. While the page is
 * resumed, StartAppActivity's offline mode is forced off, and the earlier value is restored on
 * pause.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.belriro.app.R;
import com.belriro.app.adapter.ProductPagerAdapter;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.network.model.EmptyCallback;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import com.belriro.app.utils.AppUtils;

import java.io.Serializable;

import javax.inject.Inject;

public abstract class ProductPageFragment extends BusFragment{

    @Bind(R.id.actitvity_productpage_pager) ViewPager viewPager;
    @Bind(R.id.actitvity_productpage_appbarlayout) AppBarLayout appBarLayout;
    @Bind(R.id.activity_productpage_title) TextView title;
    @Bind(R.id.activity_productpage_artist) TextView artist;
    @Bind(R.id.imgPlayerAudioOnlyy)ImageView imgPlayerAudioOnlyy;
    @Bind(R.id.activity_productpage_overflow)ImageView menu;
    /**
     * Null until setupPager first runs; sendStateIfNeeded checks for that.
     */
    ProductPagerAdapter pagerAdapter;

    @Inject
    ContentsManager contentLoader;

    /**
     * Offline mode value read at resume and written back at pause.
     */
    private boolean savedAppFlag = false;


    /**
     * In this class only suppressStateEvents writes this flag, and only to true, so once set,
     * sendStateIfNeeded posts nothing for the rest of the fragment's life.
     */
    protected boolean stateEventSuppressed = false;

    /**
     * Static, so every product page shares it; the subclass sets it from each page's arguments in
     * onEmpty.
     */
    public static boolean fromMiniPlayer = false;


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Bundle bundle = getArguments();

        // The default is true, so without this argument onEmpty waits for the listener set in
        // onCreateAnimation.
        if (!bundle.getBoolean("SHOW_ANIM", true)){
            onEmpty();
        }
    }

    abstract void onEmpty();

    /**
     * Each call replaces the adapter; the header image is then sized for the current orientation.
     */
    public void setupPager(String contentType, long contentId,
                           long artistId, Serializable bundleContent){

        pagerAdapter = new ProductPagerAdapter(getChildFragmentManager(),
                contentType, contentId, artistId, getContext(), bundleContent);

        viewPager.setAdapter(pagerAdapter);
        updateLayout(getResources().getConfiguration());
    }

    public void suppressStateEvents(){
        stateEventSuppressed = true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On tablets, StartAppActivity.updateScreenMetrics runs before updateLayout reads the
        // screen sizes.
        if (AppUtils.isTablet(getContext()))
            StartAppActivity.updateScreenMetrics(getContext());

        updateLayout(newConfig);
    }

    /**
     * Landscape tablet uses screenWidth by AppUtils' content height and makes the app bar
     * undraggable. Landscape phone uses screenWidth by screenHeight. Portrait uses screenWidth by
     * thumbnailHeight.
     */
    public void updateLayout(Configuration newConfig) {
        ViewGroup.LayoutParams params = imgPlayerAudioOnlyy.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.isTablet(getContext())) {

                CoordinatorLayout.LayoutParams layoutParams = (
                        (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                if (behavior != null) {
                    // A callback that always returns false stops the app bar from being dragged by
                    // touch.
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return false;
                        }
                    });
                }

                params.width = screenWidth;
                params.height = AppUtils.getContentHeight(getActivity());
            }else {
                params.width = screenWidth;
                params.height = screenHeight;
            }
        }else{
            params.width = screenWidth;
            params.height = thumbnailHeight;
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Posted on every start, not only the first, so subscribers hear about each return to the
        // page.
        bus.post(new EmptyCallback());
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the parent already sees "video_player" there.
        screenName = "video_player";
        super.onResume();

        // Saving has to come before setOfflineMode(false); otherwise false would be saved and then
        // restored on pause.
        this.savedAppFlag = StartAppActivity.offlineMode;
        StartAppActivity.setOfflineMode(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        StartAppActivity.setOfflineMode(this.savedAppFlag);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Only enter_from_down gets a listener that calls onEmpty when it ends; every other value
        // goes to the parent and triggers no onEmpty here.
        switch(nextAnim){
            case R.anim.enter_from_down:
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                       onEmpty();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
               break;
            default:
                animation = super.onCreateAnimation(transit, enter, nextAnim);

        }
        return animation;
    }

    /**
     * Posts ActiveFlag at most once per call. If the first pager page is a TrackContentFragment or
     * a PlaylistsTracksContentFragment, it posts only when onEmptyAutoPlay or onEmpty returns
     * true. In every other case it posts, including when there is no adapter or no first page yet.
     */
    public void sendStateIfNeeded(){
        if (!stateEventSuppressed) {
            if (pagerAdapter != null && pagerAdapter.getFragment(0) != null &&
                    (pagerAdapter.getFragment(0) instanceof TrackContentFragment ||
                            pagerAdapter.getFragment(0) instanceof PlaylistsTracksContentFragment)) {
                if (pagerAdapter.getFragment(0) instanceof TrackContentFragment) {
                    if (((TrackContentFragment) pagerAdapter.getFragment(0)).onEmptyAutoPlay()) {
                        bus.post(new ActiveFlag());
                    }
                } else {

                    if (((PlaylistsTracksContentFragment) pagerAdapter.getFragment(0)).onEmpty()) {
                        bus.post(new ActiveFlag());
                    }
                }
            } else {
                bus.post(new ActiveFlag());
            }
        }
    }
}
