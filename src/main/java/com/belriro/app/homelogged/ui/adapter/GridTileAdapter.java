/*
 * Supplies views for a v7 GridLayout host. Each getView call inflates a new layout chosen by the
 * tile's type and wraps it in the matching light view holder. It then binds the tile and sets row
 * and column spans taken from the tile's width and height strings, with the column span capped at
 * maxSpan. Only the first maxCount tiles are exposed. Observer registration does nothing and every
 * item reports itself disabled, so the host is never told about data changes and treats no item as
 * clickable through the adapter.
 */
package com.belriro.app.homelogged.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.viewholders.light.ContentViewHolder;
import com.belriro.app.homelogged.ui.viewholders.light.CollectionViewHolder;
import com.belriro.app.homelogged.ui.viewholders.light.DefaultViewHolder;
import com.belriro.app.homelogged.ui.viewholders.light.GridPeopleViewHolder;
import com.belriro.app.homelogged.ui.viewholders.light.GridPlaylistViewHolder;
import com.belriro.app.homelogged.ui.viewholders.light.LiveViewHolder;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.listener.GenericListener;

import java.util.ArrayList;
import java.util.List;

public class GridTileAdapter extends BaseAdapter {

    private Context context;
    private final SectionListener listener;
    private final GenericListener followListener;

    //store our tiles here for adapter
    private List<Tile> tiles = new ArrayList<>();
    /**
     * maxCount caps how many tiles getCount exposes, and maxSpan caps how many columns one tile
     * may cover. The constructor always overwrites both defaults of 1.
     */
    private int maxCount = 1, maxSpan = 1;

    public GridTileAdapter(GenericListener followListener,
                           Context context, List<Tile> tiles,
                           SectionListener listener,
                           int maxCount, int maxSpan) {
        this.context = context;
        // The caller's list is kept by reference, not copied. A null list makes getCount throw.
        this.tiles = tiles;
        this.listener = listener;
        this.maxCount = maxCount;
        this.maxSpan = maxSpan;
        this.followListener = followListener;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // For example, 10 tiles with maxCount 6 report 6, so tiles 6 to 9 are never shown.
        if(tiles.size() > maxCount) {
            return maxCount;
        }
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not reported as stable, so the host should not rely on them to match views
        // across refreshes.
        return tiles.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //retrieve tile span's
        int spanWidth = Integer.parseInt(tiles.get(position).getWidth());
        int spanHeight = Integer.parseInt(tiles.get(position).getHeight());

        //how many times the item spans
        if (spanWidth > maxSpan) {
            // Only the width is clamped. For example, width 3 with maxSpan 2 covers 2 columns, and
            // the height is used as given.
            spanWidth = maxSpan;
        }

        // The holder only groups inflation and binding. convertView is ignored, so every call
        // inflates and binds a brand-new view.
        RecyclerView.ViewHolder viewHolder;
        // Types 1 to 5 get their own light layouts. Type 0 and any unknown code fall through to
        // the default layout.
        switch (getItemViewType(position)) {
            case 1: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_light_content, parent, false);
                viewHolder = new ContentViewHolder(v,
                        listener, false, R.layout.tile_grid_light_content);
                //binding content
                ((ContentViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                // The copied params come from inflating against the parent, so they are grid
                // params. A spec with UNDEFINED start lets the GridLayout place the tile in the
                // next free cell, spanning spanWidth columns and spanHeight rows.
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }

            case 2: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_light_playlist, parent, false);
                // Among the view holders here, only the playlist one also takes followListener.
                viewHolder = new GridPlaylistViewHolder(v,
                        listener, false, R.layout.tile_grid_light_playlist, followListener);
                //binding content
                ((GridPlaylistViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }

            case 3: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_light_people, parent, false);
                viewHolder = new GridPeopleViewHolder(v,
                        listener, false, R.layout.tile_grid_light_people);
                //binding content
                ((GridPeopleViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }

            case 4: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_light_collection, parent, false);
                viewHolder = new CollectionViewHolder(v,
                        listener, false, R.layout.tile_grid_light_collection);
                //binding content
                ((CollectionViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }

            case 5: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_light_live, parent, false);
                viewHolder = new LiveViewHolder(v,
                        listener, false, R.layout.tile_grid_light_live);
                //binding content
                ((LiveViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }

            // The default holder gets no layout id, unlike the typed holders.
            default: {
                //inflating the view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_grid_default, parent, false);
                viewHolder = new DefaultViewHolder(v, listener, false);
                //binding content
                ((DefaultViewHolder)viewHolder).bind(tiles.get(position));
                //setting spans
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, spanWidth);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, spanHeight);
                viewHolder.itemView.setLayoutParams(params);
                return viewHolder.itemView;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the tile's raw type code. getView switches on it to pick the layout and holder.
        return tiles.get(position).getTileType();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are no tiles.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every item reports itself disabled, so the host does not treat any item as selectable or
        // clickable through the adapter.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
