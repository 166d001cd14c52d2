/*
 * Builds the shared header-and-grid screen used by the product-page fragments: it inflates the
 * layout, binds the header views that subclasses fill in, and sizes the audio-only icon by
 * orientation and device type. The icon's visibility is the state subclasses read as playing
 * versus list mode, and showAudioOnlyIcon re-applies the sizing before making it visible. On
 * tablets it also makes the window fullscreen in landscape, blocks app bar dragging there and lets
 * the user rotate the screen; onPause clears the fullscreen flag on any device. productPageMode
 * and suppressPlayer are set by callers. requestPlayerVisibility posts ActiveFlag only when the
 * icon is visible, the player is not suppressed and no cast session is connected.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppUtils;

public class ProductPageBaseFragment extends BusFragment {

    protected AppBarLayout appBarLayout;
    protected RecyclerView recyclerView;
    protected ImageView backButton;
    protected ImageView audioOnlyIcon;
    protected TextView titleView;
    protected TextView artistView;
    protected ImageView overflowButton;
    protected boolean productPageMode = false;
    protected boolean suppressPlayer = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_productpage_list, container, false);
        audioOnlyIcon = (ImageView) v.findViewById(R.id.productpagelist_imgPlayerAudioOnly);
        backButton = (ImageView) v.findViewById(R.id.productpagelist_back);
        titleView = (TextView) v.findViewById(R.id.productpagelist_title);
        artistView = (TextView) v.findViewById(R.id.productpagelist_artist);
        overflowButton = (ImageView) v.findViewById(R.id.productpagelist_overflow);
        recyclerView = (RecyclerView) v.findViewById(R.id.productpagelist_recyclerview);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.productpagelist_appbarlayout);
        // loadingSpinner, screenWidth, screenHeight, thumbnailHeight and bus are not declared in
        // this class; they are inherited.
        loadingSpinner = (ProgressBar) v.findViewById(R.id.loading_spinner);

        // The views must be bound before this call, because applyConfigLayout reads audioOnlyIcon
        // and appBarLayout. setToDefaults leaves the orientation ORIENTATION_UNDEFINED, so the
        // first sizing takes the non-landscape branch (screenWidth by thumbnailHeight) even on a
        // landscape device. The real configuration is applied later by onConfigurationChanged or
        // showAudioOnlyIcon.
        Configuration config = new Configuration();
        config.setToDefaults();
        applyConfigLayout(config);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        if (AppUtils.isTablet(getActivity())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared on every pause, so fullscreen does not stay on for the next screen.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isTablet(getActivity())) {
            // On tablets, the user's rotation setting decides the orientation while this page is
            // shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppUtils.isTablet(getContext())) {
            // On tablets, StartAppActivity.updateScreenMetrics runs before applyConfigLayout reads
            // the screen size fields.
            StartAppActivity.updateScreenMetrics(getContext());
        }
        applyConfigLayout(newConfig);
    }

    /**
     * Edits the icon's existing layout params: a landscape tablet gets screenWidth by
     * AppUtils.getContentHeight, a landscape phone gets screenWidth by screenHeight, and any other
     * orientation gets screenWidth by thumbnailHeight. The drag callback is installed in landscape
     * and removed otherwise, only on tablets and only when the app bar has a Behavior.
     */
    public void applyConfigLayout(Configuration newConfig) {
        ViewGroup.LayoutParams params = audioOnlyIcon.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.isTablet(getContext())) {
                // keep the app bar from being dragged on landscape tablets
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
                if (behavior != null) {
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return false;
                        }
                    });
                }
                params.width = screenWidth;
                params.height = AppUtils.getContentHeight(getActivity());
            } else {
                params.width = screenWidth;
                params.height = screenHeight;
            }
        } else {
            if (AppUtils.isTablet(getContext())) {
                // allow dragging the app bar again outside landscape
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
                if (behavior != null) {
                    behavior.setDragCallback(null);
                }
            }
            params.width = screenWidth;
            params.height = thumbnailHeight;
        }
    }

    /**
     * Subclasses call this when their view is built. The back button then shows until
     * hideBackButton runs when playback starts.
     */
    protected void onEmpty() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }
    protected void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * The sizing is re-applied from the current resources configuration before the icon is shown,
     * because it may last have been sized from the default configuration in onCreateView.
     */
    protected void showAudioOnlyIcon() {
        if (audioOnlyIcon != null) {
            Configuration newConfig = getResources().getConfiguration();
            applyConfigLayout(newConfig);
            audioOnlyIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void hideAudioOnlyIcon() {
        if (audioOnlyIcon != null) {
            audioOnlyIcon.setVisibility(View.GONE);
        }
    }

    public void setProductPageMode(boolean productPageMode) {
        this.productPageMode = productPageMode;
    }

    public void setSuppressPlayer(boolean suppressPlayer) {
        this.suppressPlayer = suppressPlayer;
    }

    public void requestPlayerVisibility() {
        if (!suppressPlayer && audioOnlyIcon.getVisibility() == View.VISIBLE && !CastManager.INSTANCE.isConnected()) {
            bus.post(new ActiveFlag());
        }
    }

    public boolean isAudioOnlyVisible() {
        return audioOnlyIcon.getVisibility() == View.VISIBLE;
    }
}
