package com.belriro.app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import com.belriro.app.BelriRoApplication;
import com.belriro.app.R;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.model.ErrorHolder;
import com.belriro.app.ui.fragment.productpage.DownloadsProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFavoritesFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * Base of the signed-in screens (login, onboarding, root). It gets the Bus injected and registers
 * on it for its whole life, gives subclasses the root container to inflate their layout into,
 * keeps the screen and player sizes, and opens the product pages of what is playing.
 */
public abstract class ContentActivity extends BaseActivity {

    /**
     * Screen size in pixels and the height of the 16:9 player at full width, refreshed on create
     * and on every configuration change.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int playerHeight;

    @Inject
    public Bus bus;

    /**
     * The base root container (abs_root_container) the subclasses inflate their layout into.
     */
    protected ViewGroup rootView;

    /**
     * When false, the next product page opens without animation; it is set back to true after.
     */
    protected boolean animateTransitions = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = rootContainer;
        updateScreenSize();
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
    }

    private void updateScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        playerHeight = Math.min(screenHeight,
                (int) (screenWidth * getResources().getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1)));
    }

    /**
     * On an error, hide loading.
     */
    @Subscribe
    public void onEvent(ErrorHolder errorHolder) {
        hideLoading();
    }

    protected void openContentPage(Content content) {
        ProductPageContentFragment fragment = new ProductPageContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_CONTENT", content);
        fragment.setArguments(bundle);
        openPage(fragment);
    }

    protected void openPlaylistPage(Playlist playlist) {
        ProductPageListContentFragment fragment = new ProductPageListContentFragment();
        fragment.setPlaylist(playlist);
        openPage(fragment);
    }

    protected void openOfflinePage(List<ContentDetails> downloads) {
        DownloadsProductPageFragment fragment = new DownloadsProductPageFragment();
        fragment.loadDownloads(downloads);
        openPage(fragment);
    }

    protected void openFavouritesPage(List<Content> favourites) {
        ProductPageFavoritesFragment fragment = new ProductPageFavoritesFragment();
        fragment.setFavourites(favourites);
        openPage(fragment);
    }

    private void openPage(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animateTransitions) {
            transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
                    R.anim.enter_from_up, R.anim.exit_from_down);
        }
        animateTransitions = true;
        transaction.add(R.id.container_root, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
