/*
 * Shows a mixed list of Tile rows in a RecyclerView and picks a layout for each tile from its
 * target type string. getItemViewType maps that string to 1 for content or 2 for playlists.
 * onCreateViewHolder builds the matching holder and hands it the listeners given to the
 * constructor. onBindViewHolder casts each holder back by the same number and binds the tile with
 * the shared itemType. The whole list is replaced through setItems.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.PlaylistViewHolder;
import com.belriro.app.ui.viewholder.ThumbnailTextViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds rows for mixed tiles (Content+Playlist)
 */
public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<Tile> items = new ArrayList<>();
    protected final PlaylistListener playlistListener;
    protected final TrackActionListener contentListener;
    private final GenericListener playlistActionListener;

    /**
     * Passed unchanged to every bind call, so all rows use the same display mode.
     */
    private TileViewHolder.ItemType itemType;

    public MediaListAdapter(GenericListener genericActionListener,
                            TrackActionListener contentListener,
                            PlaylistListener playlistListener,
                            TileViewHolder.ItemType itemType) {
        this.contentListener = contentListener;
        this.playlistListener = playlistListener;
        this.itemType = itemType;

        this.playlistActionListener = genericActionListener;
    }

    /**
     * Stores the caller's own list object and sends no change notification, so the RecyclerView
     * only shows the new rows after a notify call on this adapter.
     */
    public void setItems(List<Tile> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {

        // "playlist" and "playlist_edito" share view type 2; any other string yields -1.
        switch (items.get(position).getTargetType()) {
            case "content":
                return 1;
            case "playlist":
            case "playlist_edito":
                return 2;
            default:
                return -1;
        }
    }

    public TileViewHolder buildViewHolder(ViewGroup parent, int viewType){
        View view;
        TileViewHolder tileViewHolder = null;

        switch (viewType) {

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artistpage, parent, false);
                // Content rows receive only the track listener; the generic listener goes only to
                // playlist rows.
                tileViewHolder = new ThumbnailTextViewHolder(view, contentListener, null, false);
                break;

            // Type 2 and every other value, including -1, inflate the playlist layout.
            case 2:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
                tileViewHolder = new PlaylistViewHolder(view, playlistListener, playlistActionListener);
                break;

        }

        return tileViewHolder;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Tile item = items.get(position);

        // Switches on the holder's own view type rather than recomputing it from the tile, so each
        // cast matches the class that buildViewHolder created for that type.
        switch (holder.getItemViewType()) {
            case 1:
                ((ThumbnailTextViewHolder) holder).bindPlaylist(itemType, item);
                break;

            case 2:
                ((PlaylistViewHolder) holder).bindPlaylist(itemType, item);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
