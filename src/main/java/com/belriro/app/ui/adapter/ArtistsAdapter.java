/*
 * Feeds a RecyclerView with one row per People entry, all built from the item_artists layout and
 * an ArtistsViewHolder that reports actions to the shared ItemActionListener. The isMainList flag,
 * fixed at construction, picks between the holder's bindArtist and bindTouringArtist for every
 * row, and itemType is passed through unchanged. setItems only swaps the list reference, so
 * callers must trigger a redraw themselves; resetTrackingIds changes every entry and then redraws.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.viewholder.ArtistsViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistsAdapter extends RecyclerView.Adapter {

    private final ItemActionListener listener;
    private TileViewHolder.ItemType itemType;
    private List<People> items = new ArrayList<>();
    private boolean isMainList;

    public ArtistsAdapter(ItemActionListener itemActionListener, boolean isMainList, TileViewHolder.ItemType itemType) {
        this.listener = itemActionListener;
        this.isMainList = isMainList;
        this.itemType = itemType;
    }

    /**
     * Keeps the caller's list reference and sends no notification, so rows change only after a
     * later notify call, such as the one in resetTrackingIds.
     */
    public void setItems(List<People> items) {
        this.items = items;
    }

    /**
     * Gives every artist a fresh DownloadInfo with tracking id 0, replacing whatever p13ns each
     * one held, then redraws all rows; on an empty list it only redraws.
     */
    public void resetTrackingIds() {
        for (People people : items) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setTrackingId(0L);
            people.setP13ns(downloadInfo);
        }

        notifyDataSetChanged();
    }

    /**
     * viewType is ignored because every row uses the same layout and holder.
     */
    public ArtistsViewHolder createArtistViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artists, parent, false);
        return new ArtistsViewHolder(view, listener);
    }

    public void bindArtistViewHolder(ArtistsViewHolder holder, int position) {
        People artist = items.get(position);

        if (isMainList) {
            holder.bindArtist(artist, itemType);
        } else {
            holder.bindTouringArtist(artist, itemType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArtistViewHolder((ArtistsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArtistViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
