/*
 * Supplies the home screen pager with its page fragments and tab titles. getItem creates the
 * fragment for a position on first request, stores it in a map keyed by position and returns that
 * same instance on later requests. The pager given to the constructor is passed into the fragments
 * built for positions 0 and 3. getPageTitle reads each label from string resources through the
 * stored context, and getCount fixes how many positions the pager asks for.
 */
package com.belriro.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.home.ArtistsFragment;
import com.belriro.app.ui.fragment.home.DiscoverFragment;
import com.belriro.app.ui.fragment.home.HomeDiscoverFragment;
import com.belriro.app.ui.fragment.home.HomeExploreFragment;

import java.util.HashMap;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Maps position to fragment instance; entries are never removed, so each position keeps one
     * fragment for the adapter's lifetime.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    private ViewPager viewPager;

    public HomePagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Reuses the cached page; setViewPager runs only when the fragment is first built,
                // so a cached instance keeps the pager it was given then.
                if (fragmentCache.get(0) != null) {
                    fragment = fragmentCache.get(0);
                } else {
                    fragment = new HomeDiscoverFragment();
                    ((HomeDiscoverFragment) fragment).setViewPager(viewPager);
                    fragmentCache.put(0, fragment);
                }
                break;
            case 1:
                if (fragmentCache.get(1) != null) {
                    fragment = fragmentCache.get(1);
                } else {
                    fragment = new HomeExploreFragment();
                    fragmentCache.put(1, fragment);
                }
                break;
            case 2:
                if (fragmentCache.get(2) != null) {
                    fragment = fragmentCache.get(2);
                } else {
                    fragment = new ArtistsFragment();
                    fragmentCache.put(2, fragment);
                }
                break;
            case 3:
                if (fragmentCache.get(3) != null) {
                    fragment = fragmentCache.get(3);
                } else {
                    fragment = new DiscoverFragment();
                    ((DiscoverFragment) fragment).setPager(viewPager);
                    fragmentCache.put(3, fragment);
                }
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The pager requests positions 0 to 2 only, so getItem and getPageTitle are called with
        // those values.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = context.getString(R.string.BSG_label_Discover);
                break;
            case 1:
                pageTitle = context.getString(R.string.BSG_label_Explore);
                break;
            case 2:
                pageTitle = context.getString(R.string.BSG_label_Artists);
                break;
            case 3:
                pageTitle = context.getString(R.string.BSG_label_Live);
                break;
        }
        return pageTitle;
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the default, which reports every page as unchanged, so notifyDataSetChanged
        // does not make the pager recreate existing pages.
        return super.getItemPosition(object);
    }
}
