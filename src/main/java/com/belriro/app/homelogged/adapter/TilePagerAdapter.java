/*
 * Feeds a ViewPager with one fragment per tile and repeats the tile list loopMultiplier times.
 * getCount reports tiles.size() * loopMultiplier pages, and getItem folds each page back onto the
 * list with a modulo, so a tile comes back every tiles.size() pages. The tile's type code picks
 * the fragment class to build. Each built fragment gets the tile as a Serializable argument under
 * "tile" and the shared SectionListener.
 */
package com.belriro.app.homelogged.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belriro.app.homelogged.ui.tiles.CollectionTileFragment;
import com.belriro.app.homelogged.ui.tiles.ContentTileFragment;
import com.belriro.app.homelogged.ui.tiles.DefaultTileFragment;
import com.belriro.app.homelogged.ui.tiles.LiveTileFragment;
import com.belriro.app.homelogged.ui.tiles.PeopleTileFragment;
import com.belriro.app.homelogged.ui.tiles.PlaylistTileFragment;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;

import java.util.List;

public class TilePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ViewPager viewPager;
    private List<Tile> tiles;
    /**
     * Handed to every typed fragment that getItem builds; the blank fallback fragments do not get
     * it.
     */
    private SectionListener listener;

    /**
     * Public, static and mutable, so it is shared by every instance, and a change alters the page
     * count of all of them. For example, 4 tiles × 1000 gives 4000 pages. The product is an int,
     * so a list longer than Integer.MAX_VALUE / loopMultiplier would overflow getCount.
     */
    public static int loopMultiplier = 1000;

    public TilePagerAdapter(FragmentManager fm, Context context,
                            ViewPager viewPager, List<Tile> tiles, SectionListener listener) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
        this.tiles = tiles;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Maps a virtual page back to a tile index. For example, page 4001 with 4 tiles shows tile
        // 1. A null or empty tile list gets a blank page.
        if (tiles == null || tiles.isEmpty()) {
            return new Fragment();
        }
        // For the non-negative positions a pager asks for, the result always falls in 0..size-1,
        // so the get calls below stay in range.
        position = position % tiles.size();
        Bundle args = new Bundle();
        // Type codes 0 to 5 each select one fragment class, and all six branches follow the same
        // steps: put the tile in the arguments, create the fragment, attach the arguments, then
        // set the listener.
        switch (tiles.get(position).getTileType()) {
            case 0: {
                args.putSerializable("tile", tiles.get(position));
                DefaultTileFragment defaultTileFragment = new DefaultTileFragment();
                defaultTileFragment.setArguments(args);
                defaultTileFragment.setListener(listener);
                return defaultTileFragment;
            }
            case 1: {
                args.putSerializable("tile", tiles.get(position));
                ContentTileFragment contentTileFragment = new ContentTileFragment();
                contentTileFragment.setArguments(args);
                contentTileFragment.setListener(listener);
                return contentTileFragment;
            }
            case 2: {
                args.putSerializable("tile", tiles.get(position));
                PlaylistTileFragment playlistTileFragment = new PlaylistTileFragment();
                playlistTileFragment.setArguments(args);
                playlistTileFragment.setListener(listener);
                return playlistTileFragment;
            }
            case 3: {
                args.putSerializable("tile", tiles.get(position));
                PeopleTileFragment peopleTileFragment = new PeopleTileFragment();
                peopleTileFragment.setArguments(args);
                peopleTileFragment.setListener(listener);
                return peopleTileFragment;
            }

            case 4: {
                args.putSerializable("tile", tiles.get(position));
                CollectionTileFragment collectionTileFragment = new CollectionTileFragment();
                collectionTileFragment.setArguments(args);
                collectionTileFragment.setListener(listener);
                return collectionTileFragment;
            }

            case 5: {
                args.putSerializable("tile", tiles.get(position));
                LiveTileFragment liveTileFragment = new LiveTileFragment();
                liveTileFragment.setArguments(args);
                liveTileFragment.setListener(listener);
                return liveTileFragment;
            }

            // Any type code outside 0 to 5 shows an empty plain Fragment with no tile and no
            // listener.
            default:
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged does not
        // replace fragments that have already been created.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one page, so the pager can show the blank fragment
        // from getItem instead of having no pages.
        return (tiles != null && tiles.size() > 0) ? tiles.size() * loopMultiplier : 1;
    }
}
