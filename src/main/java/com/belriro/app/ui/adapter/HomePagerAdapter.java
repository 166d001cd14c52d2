/*
 * Builds pager pages from a list of tile sections and reports 100 times as many pages as sections,
 * so paging wraps around; page p shows section p % size. A section whose first content is live
 * gets a LiveFragment, and any other section gets a DiscoverItemFragment. Each new fragment is
 * stored in one of two maps keyed by section index, so getCachedFragment can find the latest one
 * for a page. setSections copies the list, drops both maps, and every page reports POSITION_NONE
 * so existing pages are rebuilt.
 */
package com.belriro.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.home.DiscoverItemFragment;
import com.belriro.app.ui.fragment.home.LiveFragment;
import com.belriro.app.ui.view.callbacks.AnimationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private List<Tile> sections;
    private AnimationCallback pageListener;
    private Map<Integer, DiscoverItemFragment> artistFragments = new HashMap<>();
    private Map<Integer, LiveFragment> sectionFragments = new HashMap<>();

    public HomePagerAdapter(FragmentManager fm, List<Tile> sections) {
        super(fm);
        setSections(sections);
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 sections, page 7 maps to section 1 and shares its cache slot with pages 1, 4, 10
        // and so on.
        int tmpIndex = position % sections.size();
        BusFragment fragment;

        // Only the first content is checked, so get(0) requires a content section to hold at least
        // one item.
        if (sections.get(tmpIndex).isContent() && sections.get(tmpIndex).getContents().get(0).isLive()) {
            LiveFragment liveFragment = LiveFragment.newInstance();
            liveFragment.setItem(sections.get(tmpIndex));
            liveFragment.setAnimationEndListener(pageListener);
            sectionFragments.put(tmpIndex, liveFragment);
            fragment = liveFragment;
        } else {
            DiscoverItemFragment tmpFragment = DiscoverItemFragment.onEmpty();
            tmpFragment.setItem(sections.get(tmpIndex));
            tmpFragment.setAnimationCallback(pageListener);
            artistFragments.put(tmpIndex, tmpFragment);
            fragment = tmpFragment;
        }

        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        // Repeats the live test from getItem so it reads the same map the fragment was stored in;
        // it returns null until getItem has run for that section since the last setSections.
        return sections.get(position % sections.size()).isContent() && sections.get(position % sections.size()).getContents().get(0).isLive()
                ? sectionFragments.get(position % sections.size()) : artistFragments.get(position % sections.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return sections.size() * 100;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt from the current sections after setSections.
        return POSITION_NONE;
    }

    /**
     * Sets all the tile sections from which the fragments of the pager are created.
     */
    public void setSections(List<Tile> sections) {
        artistFragments = new HashMap<>();
        sectionFragments = new HashMap<>();

        // Copying into a new list means later changes to the caller's list do not alter the pages.
        this.sections = new ArrayList<>();
        for (Tile t : sections) {
            this.sections.add(t);
        }

        notifyDataSetChanged();
    }

    public void setPageListener(AnimationCallback pageListener) {
        this.pageListener = pageListener;
    }
}
