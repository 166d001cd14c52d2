/*
 * Shows a flat list of tracks with no header, one row per track, and keeps one selected index that
 * decides which row shows details while withDetails is on. The selection moves in three ways: a
 * click through the inner relay, highlightContent matching a content id, or setSelectedIndex. Each
 * refreshes the new row and then the previously selected one, and the relay updates the selection
 * before forwarding the click to the caller's listener. setHighlighted redraws every row with the
 * new flag, while setTracks swaps the list without a refresh.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.ui.viewholder.ThumbnailTextViewHolder;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class TrackListAdapter extends RecyclerView.Adapter {

    private final TrackActionListener selectionListener;
    private boolean withDetails;
    private List<Content> tracks = new ArrayList<>();
    private TileViewHolder.ItemType style;
    /**
     * Track index, -1 for none; it equals the adapter position because there is no header.
     */
    private int selectedIndex = -1;
    private long sourceId;
    private boolean highlighted = false;

    public TrackListAdapter(TrackActionListener selectionListener, boolean withDetails, TileViewHolder.ItemType style, long sourceId) {
        this.selectionListener = new TrackSelectionRelay(selectionListener);
        this.withDetails = withDetails;
        this.style = style;
        this.sourceId = sourceId;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbnailTextViewHolder) holder, position);
    }

    public ThumbnailTextViewHolder createTrackViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artistpage, parent, false);
        return new ThumbnailTextViewHolder(view, selectionListener, null, withDetails);
    }

    public void bindItem(ThumbnailTextViewHolder holder, int position) {
        // Only the row whose position equals selectedIndex gets details, and only while
        // withDetails is true.
        holder.bindContent(style, tracks.get(position), withDetails && position == selectedIndex, sourceId, highlighted);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    private class TrackSelectionRelay implements TrackActionListener {
        private final TrackActionListener delegate;

        public TrackSelectionRelay(TrackActionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTrackAction(Content track) {
            int prev = selectedIndex;
            // indexOf compares with Content.equals, and the first equal track in the list wins.
            selectedIndex = tracks.indexOf(track);
            notifyItemChanged(selectedIndex);

            if (prev > -1) {
                notifyItemChanged(prev);
            }
            // The caller's listener is called only after the selection and both row refreshes have
            // been issued.
            delegate.onTrackAction(track);
        }
    }

    public void setTracks(List<Content> tracks) {
        this.tracks = tracks;
    }

    public List<Content> getTracks() {
        return tracks;
    }

    public long getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Method is used to find content ID from tracks list.
     * If content ID is found, the item of that index becomes selected and both it and the previously
     * selected item are refreshed.
     *
     * @param contentID is playing from audio player.
     */
    public void highlightContent(long contentID) {
        Timber.d("is playing content ID = " + contentID);
        int index = -1;
        // The scan stops at the first matching id, and an id not in the list changes nothing.
        for (int count = 0; count < tracks.size(); count++) {
            if (tracks.get(count).getContentId() == contentID) {
                index = count;
                break;
            }
        }

        if (index > -1) {
            int prev = selectedIndex;

            selectedIndex = index;
            notifyItemChanged(selectedIndex);
            if (prev > -1) {
                notifyItemChanged(prev);
            }
        }
    }

    public void setSelectedIndex(int index) {
        // Negative indexes are ignored, so this method cannot clear the selection.
        if (index > -1) {
            int prev = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(selectedIndex);
            if (prev > -1) {
                notifyItemChanged(prev);
            }
        }
    }
}
