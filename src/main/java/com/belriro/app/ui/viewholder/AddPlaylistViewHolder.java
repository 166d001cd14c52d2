/*
 * Shows one playlist row in a RecyclerView. The constructor binds the title and count views
 * through ButterKnife and keeps the listener; bindPlaylist fills those views and routes a tap on
 * the whole row to the listener with that playlist.
 */
package com.belriro.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.ui.listener.PlaylistListener;

public class AddPlaylistViewHolder extends RecyclerView.ViewHolder {

    private final PlaylistListener listener;
    @Bind(R.id.item_playlist_add_title)
    TextView titleTextView;
    @Bind(R.id.item_playlist_add_track_count)
    TextView countTextView;

    public AddPlaylistViewHolder(View itemView, PlaylistListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);

    }

    public void bindPlaylist(final Playlist playlist) {
        titleTextView.setText(playlist.getTitle());

        // More than one track picks the plural string, 0 or 1 the singular, e.g. 5 formats
        // BSG_label_Trackss and 1 formats BSG_label_Tracks, each with the count.
        String tracks = playlist.getNbTracks() > 1 ?
                itemView.getContext().getString(R.string.BSG_label_Trackss, playlist.getNbTracks())
                :  itemView.getContext().getString(R.string.BSG_label_Tracks, playlist.getNbTracks());
        countTextView.setText(tracks);

        // The click listener is replaced on each bind, so a recycled row reports the playlist it
        // was bound to last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaylistAction(playlist);
            }
        });
    }

}
