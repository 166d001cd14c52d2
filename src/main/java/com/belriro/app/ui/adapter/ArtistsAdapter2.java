/*
 * Lists artists beneath one header row that is always present, so artist i is at adapter position
 * i + 1. The header is drawn from the host CardItem and the selected flag, and setSelected redraws
 * the whole list so the header picks up the change. All artist rows share one listener, and the
 * compact flag set at construction picks which of the two bind methods on the view holder is used.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.ArtistsViewHolder;
import com.belriro.app.ui.viewholder.HeaderViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CardItem hostView;
    private boolean selected;
    private final ItemActionListener artistListener;
    private boolean compact;
    private TileViewHolder.ItemType style;
    private List<People> artists = new ArrayList<>();

    public ArtistsAdapter2(CardItem hostView, ItemActionListener artistListener, boolean compact, TileViewHolder.ItemType style) {
        this.hostView = hostView;
        this.selected = false;
        this.artistListener = artistListener;
        this.compact = compact;
        this.style = style;
    }

    /**
     * Sets the artists of this adapter.
     */
    public void setArtists(List<People> artists) {
        this.artists.clear();
        // The passed list itself is kept and no notify is issued, so the new artists appear only
        // after the caller refreshes the view.
        this.artists = artists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            //--- notes: inflate view when view holder created
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.headerview_mymusic, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_artists, parent, false);
            holder = new ArtistsViewHolder(view, artistListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader(holder, hostView, isSelected());
        } else if (holder instanceof ArtistsViewHolder) {
            ArtistsViewHolder artistitem = (ArtistsViewHolder) holder;
            // Subtracting 1 skips the header; for example, position 1 binds the first artist.
            People artist = artists.get(position - 1);
            // compact is fixed at construction, so every row in one adapter uses the same bind
            // method.
            if (compact) {
                artistitem.bindArtist(artist, style);
            } else {
                artistitem.bindTouringArtist(artist, style);
            }

        }

    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they are unique within one snapshot but do not follow an
        // artist when the list changes.
        return i;
    }

    @Override
    public int getItemCount() {
        // The count includes the header, giving 1 even with no artists.
        return artists.size() + 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Specifies whether this adapter represents page selected or not.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }
}
