/*
 * Shows a flat list of tracks, one row per track with no header, each bound with its menu enabled.
 * A single selected index decides which row shows details; it changes only through
 * setSelectedPosition or highlightContent, and each of them refreshes the new row and the one
 * selected before. Clicks pass through an inner forwarder straight to the caller's listener
 * without touching the selection. setTracks swaps the list without a refresh.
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

public class PlayableTrackAdapter extends RecyclerView.Adapter {
    private final TrackActionListener selectionListener;
    private boolean withDetails;
    private List<Content> tracks = new ArrayList<>();
    private TileViewHolder.ItemType style;
    private long sourceId;
    /**
     * Track index of the selected row, -1 for none; it is stored as a long but cast to int when
     * compared and notified.
     */
    private long selectedPosition = -1;
    private boolean highlighted = false;

    public PlayableTrackAdapter(TrackActionListener selectionListener, boolean withDetails, TileViewHolder.ItemType style, long sourceId) {
        this.selectionListener = new PlayableTrackForwarder(selectionListener);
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
        // The wrapped listener is shared by every holder created here.
        return new ThumbnailTextViewHolder(view, selectionListener, null, withDetails);
    }

    public void bindItem(ThumbnailTextViewHolder holder, int position) {
        // A row shows details only when withDetails is on and its position equals
        // selectedPosition; for example, with selectedPosition 2 only position 2 expands.
        holder.bindContentWithMenu(style, tracks.get(position), withDetails && position == selectedPosition, sourceId, highlighted, true);
    }

    /**
     * Enables showing the details of the selected track.
     */
    public void enableDetails() {
        // This affects only rows bound and holders created afterwards; nothing is refreshed here.
        withDetails = true;
    }


    private class PlayableTrackForwarder implements TrackActionListener {
        private final TrackActionListener delegate;

        public PlayableTrackForwarder(TrackActionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTrackAction(Content track) {
            delegate.onTrackAction(track);
        }
    }

    /**
     * Sets currently displayed tracks.
     *
     * @param tracks the tracks to display.
     */
    public void setTracks(List<Content> tracks) {
        this.tracks = tracks;
    }

    /**
     * @return currently displayed tracks.
     */
    public List<Content> getTracks() {
        return tracks;
    }

    /**
     * @return position of selected track.
     */
    public long getSelectedPosition() {
        return selectedPosition;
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
        // The scan stops at the first track with a matching id, so with duplicate ids the earliest
        // one is selected.
        for (int count = 0; count < tracks.size(); count++) {
            if (tracks.get(count).getContentId() == contentID) {
                index = count;
                break;
            }
        }

        // An id that is not in the list leaves the selection and all rows unchanged.
        if (index > -1) {
            int prev = (int) selectedPosition;

            selectedPosition = index;
            notifyItemChanged(index);

            if (prev > -1) {
                // The previous row is refreshed so its details collapse; if prev equals index, the
                // same row is simply refreshed twice.
                notifyItemChanged(prev);
            }
        }
    }

    /**
     * Sets currently selected track.
     *
     * @param pos index of selected track.
     */
    public void setSelectedPosition(int pos) {
        // A negative pos is ignored rather than clearing the selection.
        if (pos > -1) {
            int prev = (int) selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(pos);
            if (prev > -1) {
                notifyItemChanged(prev);
            }
        }
    }
}
