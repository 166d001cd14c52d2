/*
 * Hosts the home screen's pager and tab bar. onCreateView builds a HomePagerAdapter, sizes a
 * header background whose alpha follows the pager drag, and adds a page listener that toggles the
 * divider line, sends analytics and starts engagement on the newly selected page. Arguments may
 * pick the opening page and force an opaque header, and tapping the title image or reselecting a
 * tab posts a TypeHolder with the current page's fragment class on the bus. onResume and onPause
 * start and stop engagement on the current page, and a SettingsHolder event starts the cast
 * service.
 */
package com.belriro.app.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.adapter.HomePagerAdapter;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.MainDrawerFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

public class HomeFragment extends MainDrawerFragment {

    /**
     * Optional in the layout, so its uses below are null-checked, and its absence selects the
     * second branch of onCreateView.
     */
    @Nullable
    @Bind(R.id.header_background)
    View headerBackground;

    @Bind(R.id.activity_base_tablayout)
    TabLayout tabLayout;

    @Bind(R.id.activity_base_pager)
    ViewPager viewPager;

    @Bind(R.id.line_grey)
    View mLine;

    /**
     * Last selected page; pages 0 and 3 get a transparent header and no divider line, other pages
     * an opaque header.
     */
    private int currentPage = 0;

    @Bind(R.id.activity_main_page_title)
    TextView pageTitleTextView;

    @Bind(R.id.activity_main_page_image_title)
    ImageView pageTitleImageView;

    /**
     * Network state captured once when the view is created; onEmpty returns it.
     */
    private boolean offline;

    public static String PAGER_ARG="BUNDLE_PAGER";
    public static String BACKGROUND_HEADER_ARG="BUNDLE_BACKGROUND_HEADER";

    /**
     * Header alpha from 0, transparent, to 1, opaque; shared by both scroll listeners.
     */
    private float headerAlpha;

    @Subscribe
    public void onEvent(SettingsHolder settingsHolder){
        // Runs only when the app state has a non-blank app id and the fragment is attached; then
        // the cast service starts with that id and the route button is shown and attached to
        // CastManager.
        if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity()!=null) {
            getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
            chromecastButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(chromecastButton);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Refreshes the static screen metrics before screenWidth and actionBarSize are read below.
        StartAppActivity.updateScreenMetrics(getActivity());

        pageTitleTextView.setVisibility(View.GONE);
        pageTitleImageView.setVisibility(View.VISIBLE);

        final HomePagerAdapter pagerAdapter;

        // Phones with a header view give the adapter the pager and make the header two action bars
        // tall minus 15 dp: with actionBarSize 168 px and 15 dp converting to 45 px that is 336 −
        // 45 = 291 px.
        if (!AppUtils.isTablet(getActivity()) && headerBackground != null) {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity(), viewPager);

            headerBackground.getLayoutParams().height = StartAppActivity.actionBarSize * 2 - AppUtils.dpToPx(15.0F);
            headerBackground.setBackgroundColor(getResources().getColor(R.color.black));

            if (currentPage == 0 || currentPage == 3) {
                headerAlpha = 0;
            } else {
                headerAlpha = 1;
            }
            headerBackground.setAlpha(headerAlpha);

            // This branch sets the pager's single listener, while the other branch adds one with
            // addOnPageChangeListener.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                    // Alpha stays as is when the pager rests exactly on a page, or when it is
                    // already above 0.9 with currentPage 1 or 3.
                    if ((v == 0f && i2 == 0) || (headerAlpha > 0.9f && (currentPage == 1 || currentPage == 3))) {

                    } else {
                        // Alpha follows the drag as a fraction of screen width. Leaving page 1
                        // with i2 = 540 on a 1080 px screen gives 0.5. Any other position uses the
                        // same fraction.
                        if (i == 1) {
                            headerAlpha = i2 / ((float) StartAppActivity.screenWidth);
                        } else {
                            headerAlpha = i2 / ((float) StartAppActivity.screenWidth);
                        }
                        headerBackground.setAlpha(headerAlpha);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0 || i == 3) {
                        mLine.setVisibility(View.GONE);
                    } else {
                        mLine.setVisibility(View.VISIBLE);
                    }
                    currentPage = i;
                    HomePagerAdapter pagerAdapter1 = (HomePagerAdapter) viewPager.getAdapter();
                    // The page fragment comes from the adapter's getItem; discover and explore
                    // pages send their screen names, the artists page sends its sort analytics,
                    // and the cast to BusFragment throws ClassCastException for any other type.
                    Fragment fragment = pagerAdapter1.getItem(i);
                    if (fragment instanceof HomeDiscoverFragment) {
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_DISCOVER);
                    } else if (fragment instanceof ArtistsFragment) {
                        ArtistsFragment artistsFragment = (ArtistsFragment) fragment;
                        artistsFragment.trackSortAnalytics();
                    }else if (fragment instanceof HomeExploreFragment) {
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_EXPLORE);
                    }
                    BusFragment busFragment = (BusFragment) fragment;
                    busFragment.startEngagement();
                }
            });
        } else {
            // Tablets, or layouts without a header, pass no pager to the adapter and keep the
            // header a full two action bars tall.
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity(), null);

            if (currentPage == 0 || currentPage == 3) {
                headerAlpha = 0;
            } else {
                headerAlpha = 1;
            }
            if (headerBackground != null) {
                headerBackground.getLayoutParams().height = StartAppActivity.actionBarSize * 2;
                headerBackground.setBackgroundColor(getResources().getColor(R.color.black));
                headerBackground.setAlpha(headerAlpha);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                    // Same rule as the phone listener, with headerBackground null-checked because
                    // it may be absent here.
                    if ((v == 0f && i2 == 0) || (headerAlpha > 0.9f && (currentPage == 1 || currentPage == 3))) {

                    } else {
                        if (i == 1) {
                            headerAlpha = i2 / ((float) StartAppActivity.screenWidth);
                        } else {
                            headerAlpha = i2 / ((float) StartAppActivity.screenWidth);
                        }
                        if (headerBackground != null) {
                            headerBackground.setAlpha(headerAlpha);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0 || i == 3) {
                        mLine.setVisibility(View.GONE);
                    } else {
                        mLine.setVisibility(View.VISIBLE);
                    }
                    currentPage = i;
                    HomePagerAdapter pagerAdapter1 = (HomePagerAdapter) viewPager.getAdapter();
                    Fragment fragment = pagerAdapter1.getItem(i);
                    if (fragment instanceof HomeDiscoverFragment) {
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_DISCOVER);
                    } else if (fragment instanceof ArtistsFragment) {
                        ArtistsFragment artistsFragment = (ArtistsFragment) fragment;
                        artistsFragment.trackSortAnalytics();
                    }else if (fragment instanceof HomeExploreFragment) {
                        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_EXPLORE);
                    }
                    BusFragment busFragment = (BusFragment) fragment;
                    busFragment.startEngagement();
                }
            });
        }
        // Keeps two pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);

        // The adapter must be set before setupWithViewPager so the tabs are built from its pages,
        // and before setCurrentItem.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        final Bundle args = getArguments();
        if (args != null){

            // A missing key reads as page 0; a missing header flag reads as false.
            int page = args.getInt(PAGER_ARG);
            viewPager.setCurrentItem(page);

            boolean alpha = args.getBoolean(BACKGROUND_HEADER_ARG);
            // A true flag forces an opaque header two action bars tall, whatever page was
            // selected.
            if (alpha && headerBackground != null){
                headerBackground.getLayoutParams().height = StartAppActivity.actionBarSize * 2;
                headerBackground.setBackgroundColor(getResources().getColor(R.color.black));
                headerBackground.setAlpha(1);
            }
        }

        pageTitleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive the class of the fragment on the current page.
                bus.post(new TypeHolder(pagerAdapter.getItem(viewPager.getCurrentItem()).getClass()));
            }
        });

        // The ViewPagerOnTabSelectedListener base keeps tab taps moving the pager; only
        // reselection is added, posting the same TypeHolder as the title image.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                bus.post(new TypeHolder(pagerAdapter.getItem(tab.getPosition()).getClass()));
            }
        });
        offline = !NetworkMonitor.isNetworkConnected();
        return view;
    }

    @Override
    public void onResume() {
        // Engagement starts on the current page before super.onResume; this needs the adapter set
        // in onCreateView, and the page item must be a BusFragment.
        BusFragment busFragment = (BusFragment) ((HomePagerAdapter)viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
        busFragment.startEngagement();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Engagement on the current page stops before super.onPause, mirroring onResume.
        BusFragment busFragment = (BusFragment) ((HomePagerAdapter)viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
        busFragment.stopEngagement();
        super.onPause();
    }

    /**
     * Returns the network state captured in onCreateView, not a live check.
     */
    public boolean onEmpty() {
        return offline;
    }
}
