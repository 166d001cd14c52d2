/*
 * Builds the product page pager for one content item. The constructor stores a content type
 * string, the item id and a serializable payload. getItem switches on the type to pick a fragment
 * class, fills its arguments Bundle with the payload, the id and type-specific flags, and records
 * the new fragment in a cache that getFragment and hasTag read. getCount and getPageTitle switch
 * on the same type string, and only position 0 ever yields a fragment.
 */
package com.belriro.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.belriro.app.ui.fragment.productpage.live.LiveStationsFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;

import java.io.Serializable;
import timber.log.Timber;

public class ProductPagerAdapter extends FragmentPagerAdapter {

    /**
     * Selects the fragment class, argument keys and flags in getItem and the titles in
     * getPageTitle; when null, getItem returns null and getCount returns 0.
     */
    private String contentType;
    /**
     * Fragments created by getItem, keyed by position; every branch writes key 0, so the entry is
     * replaced each time getItem builds a page.
     */
    private SparseArray<BusFragment> fragmentCache = new SparseArray<>();
    /**
     * Passed to each page as its content or playlist id argument.
     */
    private long itemId;
    private long sourceId;
    private Context context;

    /**
     * Put into each page's arguments under that fragment class's own content key.
     */
    private final Serializable payload;

    public ProductPagerAdapter(FragmentManager fm, String contentType, long itemId, long sourceId, Context context, final Serializable payload) {
        super(fm);
        this.payload = payload;
        this.contentType = contentType;
        this.itemId = itemId;
        this.sourceId = sourceId;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null when no case matches, which in the branches below means any position other
        // than 0.
        BusFragment fragment = null;
        // A null type skips the switch and returns null without logging.
        if (contentType != null) {
            switch (contentType) {
                // Concert pages use ProductContentFragment with the unlimited flag set to true;
                // the default branch builds the same class with it false.
                case "concert":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new ProductContentFragment();
                            bundle.putSerializable(ProductContentFragment.CONTENT_KEY, payload);
                            bundle.putLong(ProductContentFragment.CONTENT_ID_KEY, itemId);
                            bundle.putBoolean(ProductContentFragment.ENABLE_NOW_PLAYING_KEY, true);
                            bundle.putBoolean(ProductContentFragment.UNLIMITED_KEY, true);
                            fragment.setArguments(bundle);
                            // Replaces whatever fragment was cached at key 0, so getFragment(0)
                            // returns the page most recently built by getItem.
                            fragmentCache.put(0, fragment);

                            break;
                    }
                    break;

                // Movie pages use TrackContentFragment like tracks but put no unlimited flag in
                // the Bundle, unlike the track branch which sets it to false.
                case "movie":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new TrackContentFragment();
                            bundle.putSerializable(TrackContentFragment.CONTENT_KEY, payload);
                            bundle.putLong(TrackContentFragment.CONTENT_ID_KEY, itemId);
                            bundle.putBoolean(TrackContentFragment.ENABLE_NOW_PLAYING_KEY, true);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);

                            break;
                    }
                    break;
                // Live pages use LiveStationsFragment, whose keys are CONTENT_ARG, CONTENT_ID_ARG
                // and the other ARG constants, with unlimited false.
                case "live":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new LiveStationsFragment();
                            bundle.putSerializable(LiveStationsFragment.CONTENT_ARG, payload);
                            bundle.putLong(LiveStationsFragment.CONTENT_ID_ARG, itemId);
                            bundle.putBoolean(LiveStationsFragment.ENABLE_NOW_PLAYING_ARG, true);
                            bundle.putBoolean(LiveStationsFragment.UNLIMITED_ARG, false);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);

                            break;
                    }
                    break;
                case "track":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new TrackContentFragment();
                            bundle.putSerializable(TrackContentFragment.CONTENT_KEY, payload);
                            bundle.putLong(TrackContentFragment.CONTENT_ID_KEY, itemId);
                            bundle.putBoolean(TrackContentFragment.ENABLE_NOW_PLAYING_KEY, true);
                            bundle.putBoolean(TrackContentFragment.UNLIMITED_KEY, false);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);
                            break;
                    }
                    break;
                // User playlists open PlaylistsTracksContentFragment with editing off; the
                // TYPE_PLAYLIST_EDITOS branch below differs only in setting ARG_IS_EDITABLE to
                // true.
                case "TYPE_PLAYLIST_USER":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new PlaylistsTracksContentFragment();
                            bundle.putSerializable(PlaylistsTracksContentFragment.ARG_CONTENT, payload);
                            bundle.putLong(PlaylistsTracksContentFragment.ARG_PLAYLIST_ID, itemId);
                            bundle.putBoolean(PlaylistsTracksContentFragment.ARG_IS_EDITABLE, false);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);
                            break;
                    }

                    break;
                case "TYPE_PLAYLIST_EDITOS":
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new PlaylistsTracksContentFragment();
                            bundle.putSerializable(PlaylistsTracksContentFragment.ARG_CONTENT, payload);
                            bundle.putLong(PlaylistsTracksContentFragment.ARG_PLAYLIST_ID, itemId);
                            bundle.putBoolean(PlaylistsTracksContentFragment.ARG_IS_EDITABLE, true);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);
                            break;
                    }
                    break;
                // Any other non-null type, including unknown strings, falls back to
                // ProductContentFragment with unlimited false.
                default:
                    switch (position) {
                        case 0:
                            Bundle bundle = new Bundle();
                            fragment = new ProductContentFragment();
                            bundle.putSerializable(ProductContentFragment.CONTENT_KEY, payload);
                            bundle.putLong(ProductContentFragment.CONTENT_ID_KEY, itemId);
                            bundle.putBoolean(ProductContentFragment.ENABLE_NOW_PLAYING_KEY, true);
                            bundle.putBoolean(ProductContentFragment.UNLIMITED_KEY, false);
                            fragment.setArguments(bundle);
                            fragmentCache.put(0, fragment);
                            break;
                    }
                    break;
            }
            // Only the first page has a fragment; any other position is logged
            if (fragment == null) {
                Timber.e("Unknown type");
            }
        }

        return fragment;
    }

    /**
     * Returns null for positions never built; FragmentPagerAdapter calls getItem only when the
     * FragmentManager has no fragment under the page's tag, so a page the FragmentManager restores
     * itself is not in this cache.
     */
    public BusFragment getFragment(final int position) {
        return fragmentCache.get(position);
    }

    /**
     * Scans the cached fragments in key order and stops at the first whose getTag() equals name;
     * with an empty cache it returns false.
     */
    public boolean hasTag(final String name) {
        boolean flag = false;
        for (int i = 0; i < fragmentCache.size(); i++) {
            if (fragmentCache.get(fragmentCache.keyAt(i)).getTag().equals(name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * The first switch maps the type to a number (concert 0, movie 3, track 4,
     * TYPE_PLAYLIST_EDITOS 1, TYPE_PLAYLIST_USER 2, anything else -1), but the second switch turns
     * every value into 1, so any non-null type gives one page and a null type gives 0; for example
     * track maps to 4, then to 1.
     */
    @Override
    public int getCount() {
        int nombre = 0;

        if (contentType != null) {
            switch (contentType) {
                case "concert":
                    break;
                case "movie":
                    nombre = 3;
                    break;
                case "track":
                    nombre = 4;
                    break;
                case "TYPE_PLAYLIST_EDITOS":
                    nombre = 1;
                    break;
                case "TYPE_PLAYLIST_USER":
                    nombre = 2;
                    break;

                default:
                    nombre = -1;
                    break;
            }
            switch (nombre) {
                case 0:
                    nombre = 1;
                    break;
                case 1:
                    nombre = 1;
                    break;
                case 2:
                    nombre = 1;
                    break;
                case 3:
                    nombre = 1;
                    break;
                case 4:
                    nombre = 1;
                    break;

                default:
                    nombre = 1;
                    break;
            }
            return nombre;
        }
        return nombre;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returned for a null type, for live and unknown types, and for any position other than 0
        // or 1.
        String title = "";
        if (contentType == null) {
            return title;
        } else {
            switch (contentType) {
                // Concert, track and both playlist types share the PP_btn_Track title at position
                // 0 and differ only at position 1.
                case "concert":
                    switch (position) {
                        case 0:
                            return context.getResources().getString(R.string.PP_btn_Track);
                        case 1:
                            return context.getResources().getString(R.string.PP_link_RelatedTitles);
                    }
                    break;
                // Movie titles are literal strings, not loaded from resources like the other
                // branches.
                case "movie":
                    switch (position) {
                        case 0:
                            return "Related tracks";
                        case 1:
                            return "More from";
                    }
                    break;
                case "track":
                    switch (position) {
                        case 0:
                            return context.getResources().getString(R.string.PP_btn_Track);
                        case 1:
                            return context.getResources().getString(R.string.PP_link_RelatedTitles);
                    }
                    break;
                case "TYPE_PLAYLIST_EDITOS":
                    switch (position) {
                        case 0:
                            return context.getResources().getString(R.string.PP_btn_Track);
                        case 1:
                            return context.getResources().getString(R.string.PP_label_MorePlaylists);
                    }
                    break;
                case "TYPE_PLAYLIST_USER":
                    switch (position) {
                        case 0:
                            return context.getResources().getString(R.string.PP_btn_Track);
                        case 1:
                            return context.getResources().getString(R.string.PP_label_MorePlaylists);
                    }
                    break;

            }
        }
        return title;
    }
}
