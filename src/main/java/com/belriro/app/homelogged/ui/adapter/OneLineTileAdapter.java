/*
 * A RecyclerView adapter that shows tiles in single-line layouts. getItemViewType returns the
 * tile's type code. onCreateViewHolder inflates a layout and builds a holder for that code, and
 * onBindViewHolder switches on the same code and casts to the matching holder class. For that
 * reason the two switches must list the same cases, or binding hits a ClassCastException. setTiles
 * swaps the list and redraws everything.
 */
package com.belriro.app.homelogged.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.homelogged.ui.viewholders.playlist.OnelineContentViewHolder;
import com.belriro.app.homelogged.ui.viewholders.playlist.OnelineDefaultViewHolder;
import com.belriro.app.homelogged.ui.viewholders.playlist.OnelineLiveViewHolder;
import com.belriro.app.homelogged.ui.viewholders.playlist.OnelinePeopleViewHolder;
import com.belriro.app.homelogged.ui.viewholders.playlist.OnelinePlaylistViewHolder;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles recycler adapter
 * Represents list of tiles
 *
 */
public class OneLineTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setTiles is called.
     */
    private List<Tile> tiles = new ArrayList<>();

    private SectionListener listener;
    private TileViewHolder.ItemType holderCallback;
    /**
     * Among the holders built here, only the playlist holder receives followListener.
     */
    private GenericListener followListener;

    public OneLineTileAdapter(GenericListener followListener, SectionListener listener,
                                    TileViewHolder.ItemType holderCallback) {
        this.listener = listener;
        this.holderCallback = holderCallback;
        this.followListener = followListener;
    }

    /**
     * The list is kept by reference and every row is rebound. Passing null makes the next
     * getItemCount throw.
     */
    public void setTiles(List<Tile> tiles) {
        this.tiles = tiles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return tiles.get(position).getTileType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TileViewHolder viewHolder;
        View v;
        // Codes 1, 2, 3 and 5 have their own single-line layouts. Code 4 and any other code,
        // including 0, use the default layout and holder.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_oneline_content, parent, false);
                viewHolder = new OnelineContentViewHolder(v, listener, false);
                break;

            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_oneline_playlist, parent, false);
                viewHolder = new OnelinePlaylistViewHolder(v, listener, false, followListener);
                break;

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_oneline_people, parent, false);
                viewHolder = new OnelinePeopleViewHolder(v, listener, false);
                break;

            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_oneline_live, parent, false);
                viewHolder = new OnelineLiveViewHolder(v, listener, false);
                break;

            default: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_oneline_default, parent, false);
                viewHolder = new OnelineDefaultViewHolder(v, listener, false);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is worked out again from the position, so it matches the holder that
        // onCreateViewHolder built for the same code. Playlists bind through bindPlaylist, and the
        // other holders use bind.
        switch (getItemViewType(position)) {
            case 1:
                OnelineContentViewHolder contentViewHolder = (OnelineContentViewHolder)holder;
                contentViewHolder.bind(tiles.get(position));
                break;

            case 2:
                OnelinePlaylistViewHolder playlistViewHolder = (OnelinePlaylistViewHolder)holder;
                playlistViewHolder.bindPlaylist(tiles.get(position));
                break;

            case 3:
                OnelinePeopleViewHolder peopleViewHolder = (OnelinePeopleViewHolder)holder;
                peopleViewHolder.bind(tiles.get(position));
                break;

            case 5:
                OnelineLiveViewHolder liveViewHolder = (OnelineLiveViewHolder)holder;
                liveViewHolder.bind(tiles.get(position));
                break;

            default: {
                OnelineDefaultViewHolder defaultViewHolder = (OnelineDefaultViewHolder)holder;
                defaultViewHolder.bind(tiles.get(position));
            } break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every tile with no cap, unlike the grid adapters.
        return tiles.size();
    }

}
