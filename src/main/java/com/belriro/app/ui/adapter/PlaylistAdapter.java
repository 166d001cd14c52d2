/*
 * Shows playlists with an optional header row above them. While headerVisible is false, positions
 * map directly onto the list. Once attachHostView or setHeaderVisible(true) turns the header on,
 * position 0 is the header drawn from hostView, playlist i moves to position i + 1, and the count
 * grows by one. The item style picks the mini or full row layout when a holder is created and is
 * also passed at bind time.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.HeaderViewHolder;
import com.belriro.app.ui.viewholder.PlaylistViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that represents list of playlists in various playlist-related views.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CardItem hostView;
    private final PlaylistListener playlistListener;
    private List<Playlist> playlists = new ArrayList<>();
    private ItemType style;
    private boolean headerVisible;
    /**
     * Passed to each playlist row's setShowTrackCount; hideOwnerLabels turns it off for rows bound
     * afterwards.
     */
    private boolean showOwner = true;
    private GenericListener actionListener;

    /**
     * The header starts hidden and hostView starts null; attachHostView sets both together.
     */
    public PlaylistAdapter(GenericListener actionListener, PlaylistListener playlistListener, ItemType style) {
        this.headerVisible = false;
        this.playlistListener = playlistListener;
        this.style = style;
        this.actionListener = actionListener;
    }

    public void hideOwnerLabels() {
        showOwner = false;
    }

    /**
     * Sets the playlist on this adapter.
     *
     * @param playlists the list of playlists.
     */
    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    /**
     * Specifies how items are to be displayed.
     *
     * @param style the type of view to use.
     */
    public void setItemStyle(ItemType style) {
        this.style = style;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.headerview_mymusic, parent, false);
            holder = new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(style == ItemType.ITEM_MINI ? R.layout.item_playlist_mini : R.layout.item_playlist, parent, false);
            holder = new PlaylistViewHolder(itemView, playlistListener, actionListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader(holder, hostView, isHeaderVisible());
        } else if (holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder playListitem = (PlaylistViewHolder) holder;
            playListitem.setShowTrackCount(showOwner);
            // With the header shown, position 1 binds playlists.get(0); without it, position 1
            // binds playlists.get(1).
            playListitem.bind(style, isHeaderVisible() ? playlists.get(position - 1) : playlists.get(position));
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so every id shifts by one when the header is toggled.
        return i;
    }

    @Override
    public int getItemCount() {
        // For example, 4 playlists give 5 items with the header and 4 without.
        return isHeaderVisible() ? playlists.size() + 1 : playlists.size();
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * A full redraw is needed because toggling the header shifts every playlist by one position.
     */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
        notifyDataSetChanged();
    }

    public void attachHostView(CardItem hostView) {
        this.hostView = hostView;
        this.headerVisible = true;
        notifyDataSetChanged();
    }

    private boolean isHeaderPosition(int position) {
        return isHeaderVisible() && position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

}
