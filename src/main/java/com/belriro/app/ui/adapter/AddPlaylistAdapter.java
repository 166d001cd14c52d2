/*
 * Feeds a RecyclerView with playlist rows, each inflated from item_add_playlist and wired to the
 * one PlaylistListener given at construction. The backing list starts empty and grows only through
 * addPlaylists, which appends and redraws everything, and addPlaylist, which puts a single entry
 * at index 0 and animates just that insertion. Binding hands the playlist at the adapter position
 * straight to the view holder, because positions map one-to-one onto list indices.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.viewholder.AddPlaylistViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddPlaylistAdapter extends RecyclerView.Adapter {

    private final PlaylistListener listener;
    private List<Playlist> playlists;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds AddPlaylistViewHolder
        // instances.
        bindItem((AddPlaylistViewHolder) holder, position);
    }

    public AddPlaylistAdapter(PlaylistListener listener) {
        this.listener = listener;
        this.playlists = new ArrayList<Playlist>();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public AddPlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_playlist, parent, false);
        return new AddPlaylistViewHolder(view, listener);
    }

    public void bindItem(AddPlaylistViewHolder holder, int position) {
        holder.bindPlaylist(getPlaylist(position));
    }

    private Playlist getPlaylist(int position) {
        return playlists.get(position);
    }

    /**
     * Appends the specified playlists to the list.
     *
     * @param newPlaylists the list of new playlists.
     */
    public void addPlaylists(List<Playlist> newPlaylists) {
        playlists.addAll(newPlaylists);
        notifyDataSetChanged();
    }

    /**
     * Inserts a new playlist at the top of the list in UI.
     *
     * @param newPlaylist the new playlist.
     */
    public void addPlaylist(Playlist newPlaylist) {
        playlists.add(0, newPlaylist);
        // Index 0 here must match the insert above so that RecyclerView shifts the existing rows
        // down by one instead of rebinding them all.
        notifyItemInserted(0);
    }
}
