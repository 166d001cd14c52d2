/*
 * A RecyclerView adapter that draws every tile with the same content layout and
 * DefaultContentViewHolder. The type-1 branch and the default branch are identical in both
 * creation and binding. The tile's type code therefore only makes RecyclerView keep separate
 * recycling pools per type. setTiles replaces the list and rebinds every row.
 */
package com.belriro.app.homelogged.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.viewholders.defaultcontent.DefaultContentViewHolder;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles recycler adapter
 * Represents list of tiles
 * Uses tile_default_content.xml Uses SectionListener listener
 */
public class TileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty until setTiles is called, so the adapter shows no rows before then.
     */
    private List<Tile> tiles = new ArrayList<>();

    private SectionListener listener;
    private TileViewHolder.ItemType holderCallback;

    public TileRecyclerAdapter(SectionListener listener, TileViewHolder.ItemType holderCallback) {
        this.listener = listener;
        this.holderCallback = holderCallback;
    }

    /**
     * The list is kept by reference. A null list makes the next getItemCount throw.
     */
    public void setTiles(List<Tile> tiles) {
        this.tiles = tiles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The real type code is still reported, so a holder is only reused for tiles of the same
        // code, even though all codes share one holder class.
        return tiles.get(position).getTileType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both branches inflate the same layout and build the same holder, so the view type never
        // changes what is created.
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_default_content, parent, false);
                viewHolder = new DefaultContentViewHolder(v, listener, false);

            } break;

            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_default_content, parent, false);
                viewHolder = new DefaultContentViewHolder(v, listener, false);
            } break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every type binds through bindContent, so the cast always matches the holder built in
        // onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 1: {
                DefaultContentViewHolder defaultContentViewHolder = (DefaultContentViewHolder)holder;
                defaultContentViewHolder.bindContent(tiles.get(position));
            }
            break;

            default: {
                DefaultContentViewHolder defaultContentViewHolder = (DefaultContentViewHolder)holder;
                defaultContentViewHolder.bindContent(tiles.get(position));
            }
            break;
        }

    }


    @Override
    public int getItemCount() {
        // Counts every tile in the list with no cap.
        return tiles.size();
    }

}
