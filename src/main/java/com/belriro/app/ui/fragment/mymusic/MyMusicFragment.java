/*
 * Hosts the My Music pages in a tabbed ViewPager and wires the title and tabs to the bus. Tapping
 * the title or reselecting a tab posts a TypeHolder carrying the class of that page's fragment,
 * which pages such as MyArtistsFragment match against their own class. Each page change sends an
 * analytics screen and starts engagement on the new page, and onResume and onPause start and stop
 * engagement on the current page. Without a network the tabs and swiping are locked and the first
 * page is shown.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belriro.app.R;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.adapter.MyMusicPagerAdapter;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.MainDrawerFragment;
import com.belriro.app.ui.view.CustomViewPager;
import com.belriro.app.utils.AppUtils;

public class MyMusicFragment extends MainDrawerFragment
{
    /*
    BUNDLE KEYS
    */
    
    public static String bundleKeyPager = "BUNDLE_PAGER";
    
    /*
    PAGER OPTIONS
    */
    
    public static int FAVOURITES_PAGE = 0;
    /**
     * These page constants are compared with the bundle value in onCreateView, which maps them to
     * pager indices 0, 1 and 2.
     */
    public static int PLAYLISTS_PAGE = 1;
    public static int ARTISTS_PAGE = 2;
    
    /*
    FIELDS FROM FRAGMENT
    */
    
    @Bind ( R.id.activity_main_page_title ) TextView pageTitleTextView;
    @Bind ( R.id.activity_main_page_image_title ) ImageView pageTitleImageView;
    @Bind ( R.id.activity_base_pager ) CustomViewPager viewPager;
    @Bind ( R.id.activity_base_tablayout ) TabLayout tabLayout;
    @Nullable @Bind ( R.id.header_background ) View headerBackground;
    @Bind ( R.id.line_grey ) View mLine;
    
    /*
    INIT FRAGMENT AND SET PAGE NAME
    */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.screenName = "mymusic_page";
    }
    
    /*
    FRAGMENT
    */
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The bound fields are used right after this call, so the superclass must already have
        // inflated and bound the layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // Called before StartAppActivity.statusBarHeight is read for the header height below.
        StartAppActivity.updateScreenMetrics(getActivity());

        pageTitleTextView.setText(R.string.BSG_label_MyMusic);
        pageTitleTextView.setVisibility(View.VISIBLE);
        pageTitleImageView.setVisibility(View.GONE);

        final MyMusicPagerAdapter adapter = new MyMusicPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Keeps pages within three positions of the current one attached, so nearby pages are not
        // torn down and rebuilt on each tab switch.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        
        pageTitleTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the page whose class matches reacts; MyArtistsFragment scrolls to the top
                // on a match.
                bus.post(new TypeHolder(adapter.getItem(viewPager.getCurrentItem()).getClass()));
            }
        });
        
        if (headerBackground != null)
        {
            // For example, a 24px status bar gives 48px minus dpToPx(15).
            headerBackground.getLayoutParams().height = (StartAppActivity.statusBarHeight * 2) - (AppUtils.dpToPx(15.0F));
        }
        
        // Extending ViewPagerOnTabSelectedListener keeps the normal tab-to-page switching; only
        // reselection adds the bus post.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                bus.post(new TypeHolder(adapter.getItem(tab.getPosition()).getClass()));
            }
        });
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
            
            @Override
            public void onPageSelected(int position)
            {
                // After the analytics branch every page is cast to BusFragment, so each page the
                // adapter returns must extend it.
                Fragment fragment = ((MyMusicPagerAdapter) viewPager.getAdapter()).getItem(position);

                if (fragment instanceof MyFavouritesFragment)
                {
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.MY_MUSIC_FAVOURITES);
                }
                else if (fragment instanceof MyPlayListsFragment)
                {
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.MY_MUSIC_PLAYLIST);
                }
                else if (fragment instanceof MyArtistsFragment)
                {
                    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.MY_MUSIC_ARTIST);
                }

                ((BusFragment) fragment).startEngagement();
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        
        // BUNDLE
        Bundle bundle = this.getArguments();
        // getInt returns 0 for a missing key, so a bundle without it opens the favourites page; a
        // value matching none of the constants leaves the pager where it is.
        if (bundle != null)
        {
            int page = bundle.getInt(bundleKeyPager);
            if (page == FAVOURITES_PAGE)
            {
                viewPager.setCurrentItem(0);
            }
            else if (page == PLAYLISTS_PAGE)
            {
                viewPager.setCurrentItem(1);
            }
            else if (page == ARTISTS_PAGE)
            {
                viewPager.setCurrentItem(2);
            }
        }
        
        // IF NO NETWORK
        if (!NetworkMonitor.isNetworkConnected())
        {
            // Runs after the bundle selection, so the offline lock overrides any requested page.
            onEmpty();
        }
        
        mLine.setVisibility(View.VISIBLE);
        
        return view;
    }
    
    // EMPTY STATE
    
    private void onEmpty()
    {
        // Child 0 of the TabLayout is taken as the strip of tab views; each gets a touch listener
        // that consumes every event, so taps on tabs do nothing.
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
        
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View tabView = vg.getChildAt(i);
            tabView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });
        }
        // Swiping is disabled too, and the pager is forced back to the first page.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0);
    }
    
    // OPEN TAB
    
    public void selectPage(int page)
    {
        // Animated, unlike the selection driven by the bundle in onCreateView.
        viewPager.setCurrentItem(page, true);
    }
    
    /*
    RESUME
    */
    
    @Override
    public void onResume()
    {
        ((BusFragment) ((MyMusicPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())).startEngagement();
        // Offline mode is set while this fragment is resumed and cleared in onPause; the network
        // check repeats so a connection lost while away still locks the tabs.
        StartAppActivity.setOfflineMode(true);
        if (!NetworkMonitor.isNetworkConnected())
        {
            onEmpty();
        }
        super.onResume();
    }
    
    /*
    PAUSE
    */
    
    @Override
    public void onPause()
    {
        ((BusFragment) ((MyMusicPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())).stopEngagement();
        // Mirrors onResume: engagement on the current page stops and offline mode is cleared
        // before super.onPause.
        StartAppActivity.setOfflineMode(false);
        super.onPause();
    }
}
