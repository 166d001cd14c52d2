/*
 * Supplies the music library pager with three pages and their titles. getItem builds each page
 * fragment the first time its position is requested, keeps it in a map keyed by position and
 * returns that instance afterwards. getPageTitle loads each label from string resources through
 * the stored context.
 */
package com.belriro.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.mymusic.MyArtistsFragment;
import com.belriro.app.ui.fragment.mymusic.MyOfflineFavouritesFragment;
import com.belriro.app.ui.fragment.mymusic.MyPlayListsFragment;

import java.util.HashMap;

public class MyMusicPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Filled lazily by getItem; nothing clears it, so a position maps to one instance for the
     * adapter's lifetime.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

    public MyMusicPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (fragmentCache.get(0) != null) {
                    fragment = fragmentCache.get(0);
                } else {
                    fragment = new MyOfflineFavouritesFragment();
                    // The fragment is cached before initialize runs, and initialize is called only
                    // on this first build, never when the cached instance is returned.
                    fragmentCache.put(0, fragment);
                    ((MyOfflineFavouritesFragment) fragment).initialize();
                }
                break;
            case 1:
                if (fragmentCache.get(1) != null) {
                    fragment = fragmentCache.get(1);
                } else {
                    fragment = new MyPlayListsFragment();
                    fragmentCache.put(1, fragment);
                }
                break;
            case 2:
                if (fragmentCache.get(2) != null) {
                    fragment = fragmentCache.get(2);
                } else {
                    fragment = new MyArtistsFragment();
                    fragmentCache.put(2, fragment);
                }
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Positions 0 to 2, matching the three cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for any position outside 0 to 2.
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = context.getString(R.string.BSG_label_MyFavourites);
                break;
            case 1:
                pageTitle = context.getString(R.string.BSG_label_MyPlaylists);
                break;
            case 2:
                pageTitle = context.getString(R.string.BSG_label_MyArtists);
                break;
        }
        return pageTitle;
    }
}
