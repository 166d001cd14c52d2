/*
 * Shows one event's page: a collapsing header with a picture and a single-column list of modules
 * loaded for the event's collection. onCreateView binds views, injects managers, registers this
 * fragment for network changes and builds the adapter, whose listeners route tile taps to content,
 * playlist, artist, collection or live views, send playlist and artist follows to favoriteHelper,
 * and open a see-all page for a module. onResume sets up the toolbar, highlight and header image
 * and requests the modules when online, while onNetworkStateChanged requests them after
 * reconnecting if none are loaded. Results come back through the bus to onEvent, which keeps only
 * those for this collection and replaces the shared modules list.
 */
package com.belriro.app.ui.fragment.eventpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.homelogged.ui.adapter.HomeFeedAdapter;
import com.belriro.app.model.Collection;
import com.belriro.app.model.People;
import com.belriro.app.model.Module;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.TileCollection;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Arguments must carry the event as a Collection under ITEM_EVENT; onCreateView reads it, and
 * onResume leaves the page by pressing back when it is null.
 */
public class EventPageFragment extends BusFragment implements NetworkMonitor.NetworkStateListener {

    @Bind(R.id.eventpage_htab_toolbar) Toolbar mToolbar;
    @Bind(R.id.eventpage_htab_collapse_toolbar) CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.eventpage_htab_header) ImageView mIVPicture;
    @Bind(R.id.eventpage_background_color) View mBackgroundHeader;
    @Bind(R.id.eventpage_appbarlayout) AppBarLayout mAppBarLayout;
    @Bind(R.id.eventpage_loadingview) ProgressBar mLoadingView;
    @Bind(R.id.eventpage_recyclerview_modules) RecyclerView mRVModules;
    @Bind(R.id.eventpage_htab_headerBackground) RelativeLayout mRLBackground;

    /**
     * These three fields are set by the members injector during the inject call in onCreateView,
     * so they are null before it.
     */
    Bus bus3;
    ModulesManager eventRequester;
    TrackingManager favoriteHelper;
    /**
     * Starts as an empty list so the adapter can be given it before any load; onEvent replaces it
     * with the result's tiles, and onNetworkStateChanged reloads only while it is null or empty.
     */
    private List<Module> modules = new ArrayList<>();

    private HomeFeedAdapter moduleAdapter;
    protected MediaRouteButton mediaRouteButton;
    private Collection eventItem;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_eventpage, container, false);
        ButterKnife.bind(this, view);
        // Injection runs after view binding and before the adapter's listeners are created; those
        // listeners call favoriteHelper later, and onResume uses eventRequester.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        // Registering here is what lets onNetworkStateChanged reach this fragment.
        NetworkMonitor.setSecondaryListener(this);
        mediaRouteButton = (MediaRouteButton) view.findViewById(R.id.menu_chromecast);

        // The cast service is started and the route button shown only when a stored app id is
        // non-blank and the fragment has an activity; otherwise the button keeps its layout
        // visibility.
        if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId())
                && getActivity() != null) {

            getActivity().startService(
                    CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));

            mediaRouteButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(mediaRouteButton);
        }

        screenName = "event_page";

        // Left null when the ITEM_EVENT entry is missing; onResume handles that case.
        eventItem = (Collection) getArguments().getSerializable("ITEM_EVENT");
        moduleAdapter = new HomeFeedAdapter(new GenericListener() {
            @Override public void onGenericAdded(Object genericModel) {
                if (genericModel instanceof Playlist) {
                    favoriteHelper.trackPlaylist((Playlist) genericModel);
                }
            }

            @Override public void onGenericRemoved(Object genericModel) {
                if (genericModel instanceof Playlist) {
                    favoriteHelper.untrackPlaylist((Playlist) genericModel);
                }
            }
        }, getChildFragmentManager(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, new SectionListener() {
            // Cases 1, 2, 3 and 5 read the first element of their list, so a tile of those types
            // must carry at least one item; case 4 does nothing unless the host is a RootActivity,
            // and unknown types are ignored.
            @Override public void onSectionAction(final Tile section) {
                // tile types: 1 content, 2 playlist, 3 artist, 4 collection, 5 live content
                switch (section.getTileType()) {

                    case 1:
                        // Content taps send the analytics event and the Azure event before opening
                        // the content.
                        AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY,
                                AnalyticsManager.EventAction.EVENT,
                                AnalyticsManager.EventLabel.EVENT_PAGE_CONTENT,
                                section.getContents().get(0).getArtistName(),
                                section.getContents().get(0).getTitle());

                        // The Azure event carries the first content's type, title and artist name
                        // under the keys type, ContentName and ArtistName.
                        HashMap<String, Object> content = new HashMap<String, Object>();
                        content.put("type", section.getContents().get(0).getType());
                        content.put("ContentName", section.getContents().get(0).getTitle());
                        content.put("ArtistName", section.getContents().get(0).getArtistName());

                        AnalyticsManager.getInstance()
                                .logAzureEvent(getActivity(), "click_content_event_page", content);

                        openContent(section.getContents().get(0));
                        break;
                    case 2:
                        openPlaylist(section.getPlaylists().get(0));
                        break;
                    case 3:
                        openArtist(section.getPeopleList().get(0));
                        break;
                    case 4:
                        if (getActivity() instanceof RootActivity) {
                            ((RootActivity) getActivity()).openCollection(section.getCollection());
                        }
                        break;
                    case 5:
                        openLiveContent(section.getContents().get(0));
                        break;
                    default:
                        break;
                }
            }

            @Override public void onSectionItem(People item) {
                // A tracking id of 0 leads to trackArtist, and any other value leads to
                // untrackArtist.
                if (item.getP13ns().getTrackingId() == 0) {
                    favoriteHelper.trackArtist(item);
                } else {
                    favoriteHelper.untrackArtist(item);
                }
            }
        }, new ModelListener() {
            // The see-all fragment is added on top of container_root, not swapped in, and pushed
            // on the back stack, so pressing back removes it and shows this page again.
            @Override public void onModelSelected(Module modelListWithTiles) {
                Fragment fragment = new SeeAllModuleSTilesFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extras.module.list", modelListWithTiles);
                fragment.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right);
                ft.add(R.id.container_root, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        mRVModules.setAdapter(moduleAdapter);
        // A grid with one span, set vertical, lays the modules out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRVModules.setLayoutManager(mLayoutManager);
        // The adapter is given the initial empty list before any results arrive.
        moduleAdapter.setItems(modules);
        moduleAdapter.notifyDataSetChanged();

        return view;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets recompute metrics and resize the header on configuration changes;
        // updateScreenMetrics is called before onEmpty, which reads StartAppActivity.screenWidth.
        if (AppUtils.isTablet(getContext())) {
            StartAppActivity.updateScreenMetrics(getContext());
            moduleAdapter.notifyDataSetChanged();
            onEmpty();
        }
    }

    @Override public void onDestroyView() {
        // Undoes the listener registration made in onCreateView before the view is torn down.
        NetworkMonitor.setSecondaryListener(null);
        super.onDestroyView();
    }

    @Override public void onPause() {
        super.onPause();
        // Paired with startEngagement at the end of onResume.
        stopEngagement();
    }

    @Override public void onResume() {
        super.onResume();
        // Offline, the cast button is hidden; online, it is shown and the cast service is started
        // again under the same app-id check as in onCreateView.
        if (!NetworkMonitor.isNetworkConnected()) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            mediaRouteButton.setVisibility(View.VISIBLE);
            if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId())
                    && getActivity() != null) {

                getActivity().startService(
                        CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));

                mediaRouteButton.setVisibility(View.VISIBLE);
                CastManager.INSTANCE.attachRouteButton(mediaRouteButton);
            }
        }
        // Without an event, the page backs out and skips all setup, loading and tracking below.
        if (eventItem == null) {
            getActivity().onBackPressed();
        } else {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mCollapsingToolbarLayout.setTitle(" ");
            // A blank description gives the adapter a null highlight instead of the text.
            if (AppUtils.isNotBlank(eventItem.getDescription())) {
                moduleAdapter.setHighlight(eventItem.getDescription());
            } else {
                moduleAdapter.setHighlight(null);
            }
            onEmpty();
            String url = "";
            // Phones prefer the first banner url; tablets skip banners. Either falls back to the
            // first wide-or-placeholder url, so a phone event with no banners but a wide url still
            // shows that wide picture.
            if (!AppUtils.isTablet(getActivity())) {
                if (eventItem.getArtworks() != null && eventItem.getArtworks().getBannerUrls() != null
                        && !eventItem.getArtworks()
                        .getBannerUrls()
                        .isEmpty()
                        && eventItem.getArtworks().getBannerUrls().get(0) != null) {
                    url = eventItem.getArtworks().getBannerUrls().get(0);
                }
            }

            if (url.isEmpty()) {
                if (eventItem.getArtworks() != null) {
                    if (eventItem.getArtworks().getWideOrPlaceholderUrls() != null && !eventItem.getArtworks()
                            .getWideOrPlaceholderUrls()
                            .isEmpty() && eventItem.getArtworks().getWideOrPlaceholderUrls().get(0) != null) {
                        url = eventItem.getArtworks().getWideOrPlaceholderUrls().get(0);
                    }
                }
            }

            if (AppUtils.isNotBlank(url)) {
                Glide.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(mIVPicture);
            } else {
                // With no usable url, the picture is hidden, the app bar collapsed and nested
                // scrolling of the module list turned off.
                mIVPicture.setVisibility(View.GONE);
                mAppBarLayout.setExpanded(false);
                mRVModules.setNestedScrollingEnabled(false);
            }

            // The stored state is refreshed before it is read. When offline, the load is left to
            // onNetworkStateChanged.
            NetworkMonitor.updateLastState();
            if (NetworkMonitor.isNetworkConnected()) {
                // The collection id and 0 are passed; the spinner stays visible until onEvent
                // receives the matching result.
                eventRequester.loadModulesByCollectionId(eventItem.getCollectionId(), 0);
                mLoadingView.setVisibility(View.VISIBLE);
            }
            startEngagement();
            AnalyticsManager.getInstance()
                    .sendScreen(AnalyticsManager.ScreenName.EVENT_PAGE, eventItem.getName());
        }
    }

    @Override public void onNetworkStateChanged(boolean newState, boolean isAirFlightMode) {
        // The button shows only while newState is true and airplane mode is off.
        mediaRouteButton.setVisibility(newState && !isAirFlightMode ? View.VISIBLE : View.GONE);

        if (newState) {
            if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId())
                    && getActivity() != null) {

                getActivity().startService(
                        CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));

                mediaRouteButton.setVisibility(isAirFlightMode ? View.GONE : View.VISIBLE);
                CastManager.INSTANCE.attachRouteButton(mediaRouteButton);
            }
            // Modules already loaded are not requested again on reconnect.
            if (modules == null || modules.isEmpty()) {
                eventRequester.loadModulesByCollectionId(eventItem.getCollectionId(), 0);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Sizes the header for a roughly 16:9 picture across the screen width.
    private void onEmpty() {
        // For a 1080 px wide screen, the height is 1080 / 1.77 = 610.17, truncated to 610; if 50
        // dp were 150 px, the collapsing toolbar would get (150 + 610) * 0.6 = 456.
        int height = (int) (StartAppActivity.screenWidth / 1.77);
        mIVPicture.getLayoutParams().height = height;
        mCollapsingToolbarLayout.getLayoutParams().height =
                (int) ((AppUtils.dpToPx(50.0F) + height) * 0.6);
        mAppBarLayout.getLayoutParams().height = height;
        mRLBackground.getLayoutParams().height = height;
    }

    /**
     * Results for any collection can arrive here. Only those whose getCollectionId equals this
     * event's collection id are taken, and never before the event is set.
     */
    @Subscribe public void onEvent(TileCollection mCollection) {
        if (eventItem != null && mCollection.getCollectionId() == eventItem.getCollectionId()) {
            // The result's tiles replace the current list; when there is exactly one module, its
            // title is cleared before the adapter shows it.
            modules = mCollection.getTiles();
            if (modules.size() == 1) {
                modules.get(0).setTitle("");
            }
            moduleAdapter.setItems(modules);
            moduleAdapter.notifyDataSetChanged();
            // Hiding the spinner here ends the loading state started in onResume or
            // onNetworkStateChanged.
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
