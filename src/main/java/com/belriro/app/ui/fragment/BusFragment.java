/*
 * Base class for screens that share an event bus, screen metrics and navigation. onCreate injects
 * dependencies, including the bus, before registering on it, and onDestroy unregisters. The
 * display size goes into static fields that every instance reads. The open and show methods record
 * a selection type in ContentSelection. Then they either send the items to a cast service or pop
 * the back stack to a root screen and add a fragment to container_root, with a no-internet dialog
 * where connectivity is required. Engagement tracking runs between onResume and onPause only when
 * a subclass enables it.
 */
package com.belriro.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.microsoft.azure.engagement.EngagementAgent;
import com.squareup.otto.Bus;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.ToggleState;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.mymusic.MyDownloadVoidFragment;
import com.belriro.app.ui.fragment.mymusic.MyFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.DownloadsProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFavoritesFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageLiveFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;
import com.belriro.app.ui.fragment.search.SearchFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.ContentSelection;
import com.belriro.app.utils.DownloadItemComparator;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.download.OfflineDownloads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BusFragment extends Fragment {

    /**
     * Static, so the fragment created or reconfigured last sets these values for every screen and
     * for any other class that reads them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int thumbnailHeight;

    /**
     * Written only in onCreate; onEmpty measures into its own local Point.
     */
    private Point screenSize;

    /**
     * Nullable because a subclass layout may have no loading_spinner; showLoading and hideLoading
     * both check for null.
     */
    @Nullable
    @Bind(R.id.loading_spinner)
    protected ProgressBar loadingSpinner;

    /**
     * Non-private and non-final so the injector can set it in onCreate; it is null until inject
     * runs.
     */
    public Bus bus;
    /**
     * The screen name and arguments reported by startEngagement; a subclass sets them before
     * onResume for them to take effect.
     */
    protected String screenName = "Fragment";
    protected Bundle screenArgs = null;
    /**
     * Off by default, so a subclass must turn it on to get the engagement start and stop calls.
     */
    protected boolean trackingEnabled = false;

    public long argContentId = 0L;
    public long argPlaylistId = 0L;
    public long sessionResumeTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first because bus.register(this) uses the injected bus.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        bus.register(this);
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        // The thumbnail height is 0.5625 of the width, rounded: a 1080 px width gives 607.5, which
        // rounds to 608.
        thumbnailHeight = Math.round(screenWidth * 0.5625f);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackingEnabled) {
            // Pairs with stopEngagement in onPause, so each period in which the screen is resumed
            // is reported as one activity.
            startEngagement();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trackingEnabled) {
            stopEngagement();
        }
    }

    public void startEngagement() {
        EngagementAgent.getInstance(getActivity()).startActivity(getActivity(), this.screenName, this.screenArgs);
    }

    public void stopEngagement() {
        EngagementAgent.getInstance(getActivity()).endActivity();
    }

    /**
     * Does nothing when the fragment is detached or the activity has no title_header_settings
     * view.
     */
    public void setTitle(@StringRes int stringRes) {
        if(getActivity() != null){
            if(getActivity().findViewById(R.id.title_header_settings) != null){
                ((TextView)getActivity().findViewById(R.id.title_header_settings)).setText(stringRes);

            }
        }
    }
    /**
     * Replaces the header icon's image and click listener on every call, so the last call decides
     * whether a tap goes back or posts ToggleState(true) on the bus.
     */
    public void setHeaderNavigation(boolean showBack) {
        if(getActivity() != null){

            ImageView menuIcon = ((ImageView)getActivity().findViewById(R.id.activity_base_menu_settings));

            if(menuIcon != null){

                if(showBack) {
                    menuIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                    menuIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });

                }
                else{
                    menuIcon.setImageResource(R.drawable.ic_menu);
                    menuIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bus.post(new ToggleState(true));
                        }
                    });
                }
            }
        }
    }

    public void hideLoading() {
        if (loadingSpinner != null) {
            // INVISIBLE keeps the spinner's layout space, so hiding it does not shift the views
            // around it.
            loadingSpinner.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoading() {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep a reference to the
        // destroyed fragment and keep delivering events to it.
        bus.unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the static screen sizes and the StartAppActivity tile sizes whenever this
        // fragment receives a configuration change.
        onEmpty();
    }

    public void openArtist(People people) {
        // When connected, the artist page opens through showFragment. When offline and not in
        // visitor mode, the dialog is shown. When offline in visitor mode, nothing happens.
        if (NetworkMonitor.isNetworkConnected()) {
            ArtistPageFragment fragment = new ArtistPageFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ITEM", people);
            fragment.setArguments(bundle);
            showFragment(fragment);
            bus.post(new FavouriteState(true));
        }
        if(!NetworkMonitor.isNetworkConnected() && !AppPrefs.isVisitorMode(getContext())){
            NoInternetDialog.showNoInternetDialog(getActivity());
        }
    }

    public void openFavorites() {
        // An empty favourites list opens the MyFavouritesFragment screen with the CONTENT type; a
        // non-empty list goes straight to playFavorites.
        List<Content> list = FavoritesDatabase.getInstance(getActivity()).getFavoritesNewestFirst();
        if (list.isEmpty()) {
            ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
            MyFavouritesFragment fragment = new MyFavouritesFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
            transaction.add(R.id.container_root, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            playFavorites(list);
        }

    }

    public void openDownloads() {
        // Downloads are looked up by the stored account's user id, converted to a string.
        List<ContentDetails> list = OfflineDownloads.getDownloadsForUserNewestFirst(getActivity(), String.valueOf(AppPrefs.getUserAccount(getActivity()).getUserId()));
        if (list.isEmpty()) {
            ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
            MyDownloadVoidFragment fragment = new MyDownloadVoidFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
            transaction.add(R.id.container_root, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // Sorted with DownloadItemComparator before display, replacing the order returned by
            // OfflineDownloads.
            Collections.sort(list, new DownloadItemComparator());
            openTrackList(list);
        }
    }

    public void openTrackList(List<ContentDetails> list) {
        ContentSelection.getInstance().setType(Resume.ContextType.DOWNLOAD);
        // This check lets everyone through except offline visitors; showDetailFragment then
        // accepts a DownloadsProductPageFragment even offline, so downloads open without a
        // connection.
        if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {
            DownloadsProductPageFragment fragment = new DownloadsProductPageFragment();
            fragment.loadDownloads(list);
            showDetailFragment(fragment);
        }
    }

    public void playFavorites(List<Content> list) {
        ContentSelection.getInstance().setType(Resume.ContextType.FAVORITE);
        // Casting takes priority and skips every network check: the list is copied into an
        // ArrayList, sent to the cast service starting at index 0, and a toast names the device.
        if (((RootActivity) getActivity()).isCastActive()) {
            // Prepare playlists for sending to cast device
            Intent intent = CastIntentFactory.createPlaylistIntent(getActivity(),  new ArrayList<Content>(list), 0);
            getActivity().startService(intent);
            ToastHelper.showShortToast(
                getActivity(),
                String.format(getResources().getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName())
            );
        } else if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {
            // Of the cases that pass the outer check, only offline non-visitors reach this dialog;
            // offline visitors never get here and see nothing.
            if (!NetworkMonitor.isNetworkConnected()) {
                NoInternetDialog.showNoInternetDialog(getActivity());
            } else {
                ProductPageFavoritesFragment fragment = new ProductPageFavoritesFragment();
                fragment.setFavourites(list);
                showDetailFragment(fragment);
            }
        }
    }

    public void openContent(Content content) {
        ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
        // content.getType() must be non-null here; "live" items go to openLiveContent, which has
        // no cast branch.
        if(!content.getType().equals("live")) {
            bus.post(new FavouriteState(true));

            if (((RootActivity) getActivity()).isCastActive()) {
                // Prepare playlists for sending to cast device
                ArrayList<Content> list = new ArrayList<>();
                list.add(content);

                Intent intent = CastIntentFactory.createContentIntent(getActivity(), list, 0, true);
                getActivity().startService(intent);
                ToastHelper.showShortToast(
                        getActivity(),
                        String.format(
                                getResources().getString(R.string.Player_label_CastingDevice),
                                CastManager.INSTANCE.getDeviceName()
                        )
                );
            } else if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {
                if (!NetworkMonitor.isNetworkConnected()) {
                    NoInternetDialog.showNoInternetDialog(getActivity());
                } else {
                    ((RootActivity) getActivity()).setSourceType("content");
                    // The source type is set to "content" just before this page is built, on the
                    // connected path only.
                    ProductPageContentFragment fragment = new ProductPageContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_KEY_CONTENT", content);
                    fragment.setArguments(bundle);
                    showDetailFragment(fragment);
                }
            }
        }
        else{
            openLiveContent(content);
        }
    }

    public void openLiveContent(Content content) {
        ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
        // Same connectivity rules as openContent, but live content is never cast.
        if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {
            if (!NetworkMonitor.isNetworkConnected()) {
                NoInternetDialog.showNoInternetDialog(getActivity());
            } else {
                bus.post(new FavouriteState(true));
                ((RootActivity) getActivity()).setSourceType("content");
                ProductPageLiveFragment fragment = new ProductPageLiveFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_KEY_CONTENT", content);
                fragment.setArguments(bundle);
                showDetailFragment(fragment);
            }
        }
    }

    /**
     * Delegates to showPlaylist with no extra steps.
     */
    public void openPlaylist(Playlist playlist) {
        showPlaylist(playlist);
    }

    public void showPlaylist(Playlist playlist) {
        // A playlist with its own id is recorded as PLAYLIST and one without as PLAYLIST_EDITO; in
        // both cases getId is stored as the series id before any navigation.
        if (playlist.hasPlaylistId())
            ContentSelection.getInstance().setType(Resume.ContextType.PLAYLIST);
        else
            ContentSelection.getInstance().setType(Resume.ContextType.PLAYLIST_EDITO);
        ContentSelection.getInstance().setSeriesId(playlist.getId());
        ((RootActivity) getActivity()).setSourceType("playlist");
        // A playlist whose content list is null is never cast; it takes the product-page path even
        // while casting is active.
        if (((RootActivity) getActivity()).isCastActive() && playlist.getContentList() != null) {
            // Prepare playlists for sending to cast device
            ArrayList<Content> list = new ArrayList<>();
            list.addAll(playlist.getContentList());

            Intent intent = CastIntentFactory.createPlaylistIntent(getActivity(), list, 0);
            getActivity().startService(intent);
            ToastHelper.showShortToast(
                    getActivity(),
                    String.format(
                            getResources().getString(R.string.Player_label_CastingDevice),
                            CastManager.INSTANCE.getDeviceName()
                    )
            );
        } else if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {
            if (!NetworkMonitor.isNetworkConnected()) {
                NoInternetDialog.showNoInternetDialog(getActivity());
            } else {
                ProductPageListContentFragment fragment = new ProductPageListContentFragment();
                fragment.setPlaylist(playlist);
                showDetailFragment(fragment);
            }
        }
    }

    public void openSearch() {
        // Search is added on top of the current screen without popping the back stack, and it uses
        // vertical slide animations.
        bus.post(new FavouriteState(true));
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter_from_up_real,
                R.anim.exit_from_down,
                R.anim.enter_from_down,
                R.anim.exit_to_up_real
        );
        transaction.add(R.id.container_root, new SearchFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showFragment(Fragment fragment) {
        if (NetworkMonitor.isNetworkConnected() || !AppPrefs.isVisitorMode(getContext())) {

            if (!NetworkMonitor.isNetworkConnected()) {
                NoInternetDialog.showNoInternetDialog(getActivity());
            } else {
                bus.post(new FavouriteState(true));

                FragmentManager fm = getActivity().getSupportFragmentManager();

                // Pops entries one at a time until container_root shows a HomeFragment,
                // MyNewMusicFragment, SettingsFragment or SearchFragment, so the new screen
                // replaces any screens opened above that root instead of stacking on them.
                while(!(fm.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
                        !(fm.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
                        !(fm.findFragmentById(R.id.container_root) instanceof SettingsFragment) &&
                        !(fm.findFragmentById(R.id.container_root) instanceof SearchFragment)){
                    fm.popBackStackImmediate();
                }

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );

                transaction.add(R.id.container_root, fragment);
                transaction.addToBackStack(null);


                transaction.commit();
            }
        }
    }

    public void showDetailFragment(Fragment fragment) {
        // Offline, only a DownloadsProductPageFragment is let through; any other fragment gets the
        // no-internet dialog, whatever the visitor mode.
        if (NetworkMonitor.isNetworkConnected() || fragment instanceof DownloadsProductPageFragment) {

            FragmentManager fm = getActivity().getSupportFragmentManager();

            // Unlike showFragment, this loop treats ArtistPageFragment as a base: a detail opened
            // from an artist page keeps that page underneath, while showFragment pops past it.
            while(!(fm.findFragmentById(R.id.container_root) instanceof HomeFragment) &&
                    !(fm.findFragmentById(R.id.container_root) instanceof MyNewMusicFragment) &&
                    !(fm.findFragmentById(R.id.container_root) instanceof SettingsFragment) &&
                    !(fm.findFragmentById(R.id.container_root) instanceof ArtistPageFragment) &&
                    !(fm.findFragmentById(R.id.container_root) instanceof SearchFragment)){
                fm.popBackStackImmediate();
            }

            bus.post(new FavouriteState(true));
            // Uses vertical slide animations; the last two play when Back pops this entry off the
            // stack.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.enter_from_down,
                    R.anim.exit_from_up,
                    R.anim.enter_from_up,
                    R.anim.exit_from_down
            );

            transaction.add(R.id.container_root, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else{
            NoInternetDialog.showNoInternetDialog(getActivity());
        }
    }

    protected void openLastPlayed(Content content) {
        // When the resolved content has no type, nothing happens, and the analytics event is not
        // sent either.
        if (content.getResolvedContent().getType() != null) {
            AnalyticsManager.getInstance().sendEvent(
                    AnalyticsManager.EventCategory.TILE_CLICK,
                    AnalyticsManager.EventAction.LAST_PLAYED,
                    AnalyticsManager.EventLabel.EVENT_LAST_PLAYED
            );
            switch (content.getResolvedContent().getType()) {
                case CONTENT:
                    openContent(content.getResolvedContent().getContent());
                    break;
                case PLAYLIST_EDITO:
                case PLAYLIST:
                    openPlaylist(content.getResolvedContent().getPlaylist());
                    break;
                case FAVORITE:
                    openFavorites();
                    break;
                case DOWNLOAD:
                    openDownloads();
                    break;
                default:
                    // Any other resolved type opens the outer content object itself rather than
                    // its resolved content.
                    openContent(content);
                    break;
            }
        }
    }

    /**
     * Repeats the screen measurement from onCreate and also sizes the artist and movie tiles
     * stored in StartAppActivity.
     */
    private void onEmpty(){

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        thumbnailHeight = Math.round(screenWidth * 0.5625f);

        // Integer division by the column count: a 1920 px width with 4 columns gives 480 px, and
        // 480 / 1.9 = 252.6, which the cast truncates to a height of 252 px.
        int artistLandWidth = screenWidth / getResources().getInteger(R.integer.columnNumberTileArtists);

        StartAppActivity.setTileWidth(artistLandWidth);
        StartAppActivity.setTileHeight((int) (artistLandWidth / 1.9));


        // The same calculation, using the movie column count.
        int movieLandWidth = screenWidth / getResources().getInteger(R.integer.columnNumberTileMovie);

        StartAppActivity.setMovieWidth(movieLandWidth);
        StartAppActivity.setMovieHeight((int) (movieLandWidth / 1.9));

    }
}
