/*
 * Shows an artist's tracks under a single header row, so adapter position 0 is the header and
 * track i sits at position i + 1. setTracks looks up each track's offline download record once,
 * caches it by content id, and sorts downloaded tracks ahead of the rest, each group by title
 * ignoring case. Track clicks pass through an inner relay that moves the selection, redraws the
 * old and new rows, then forwards to the caller's listener. The playing flag comes from Otto
 * BooleanFlag events and is handed to each bound row.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.HeaderViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.ui.viewholder.ThumbnailTextViewHolder;
import com.belriro.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ArtistPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CardItem hostView;
    private boolean selected;
    private final TrackActionListener selectionListener;
    private final boolean withDetails;
    private ArrayList<Content> tracks = new ArrayList<>();
    private TileViewHolder.ItemType style;
    private long sourceId;
    /**
     * Index into tracks, not an adapter position; -1 means nothing is selected, and row refreshes
     * add 1 to it to skip the header.
     */
    private long selectedPosition = -1;
    private boolean playing = false;

    /**
     * Offline download record per content id, filled by setTracks; a null value means the track
     * has no download and sorts after downloaded ones. Entries are only added, never removed.
     */
    private HashMap<Long, ContentDetails> cachedInfos = new HashMap<>();

    public ArtistPageAdapter(CardItem hostView, TrackActionListener selectionListener, boolean withDetails, TileViewHolder.ItemType style, long sourceId) {
        this.hostView = hostView;
        this.selected = false;
        // Wrapping the caller's listener lets the adapter update its selection before the caller
        // hears about the click.
        this.selectionListener = new ArtistTrackSelectionRelay(selectionListener);
        this.withDetails = withDetails;
        this.style = style;
        this.sourceId = sourceId;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, so an empty track list still yields one item.
        return tracks.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            //--- notes: inflate view when view holder created
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.headerview_mymusic, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artistpage, parent, false);
            holder = new ThumbnailTextViewHolder(view, selectionListener, null, withDetails);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Track rows subtract 1 from position to skip the header; for example, position 3 binds
        // tracks.get(2) and shows details only if withDetails is set and selectedPosition is 2.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader(holder, hostView, isSelected());
        } else if (holder instanceof ThumbnailTextViewHolder) {
            ((ThumbnailTextViewHolder) holder).bindContent(style, tracks.get(position - 1), withDetails && position - 1 == selectedPosition, sourceId, playing);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected specifies whether this adapter represents page selected or not.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setHostView(CardItem hostView){
        this.hostView = hostView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Subscribe
    public void onEvent(BooleanFlag booleanFlag) {
        // No notify call is made, so rows already on screen show the new flag only once they are
        // rebound.
        playing = booleanFlag.getFlag();
    }

    /**
     * @param listContents tracks for the artist.
     */
    public void setTracks(final Context context, ArrayList<Content> listContents) {
        //--- creating hash map to store offline details for content.
        for (Content c : listContents) {
            // One lookup per track, keyed by the current user's id as a string; the result, null
            // or not, is stored so that the comparator below only reads the map.
            ContentDetails content = OfflineDownloads.getDownloadByContent(context, c.getContentId(),
                    String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
            cachedInfos.put(c.getContentId(), content);
        }

        //--- sort list with offline content first, then by content title
        Collections.sort(listContents, new Comparator<Content>() {
            @Override
            public int compare(Content c1, Content c2) {
                // A downloaded c1 against a non-downloaded c2 returns -1, the mirror case returns
                // 1, and when both or neither are downloaded the titles decide, so "abba" comes
                // before "Beta".
                if (cachedInfos.get(c1.getContentId()) != null && cachedInfos.get(c2.getContentId()) == null) {
                    return -1;
                } else {
                    if (cachedInfos.get(c2.getContentId()) != null && cachedInfos.get(c1.getContentId()) == null) {
                        return 1;
                    } else {
                        return c1.getTitle().compareToIgnoreCase(c2.getTitle());
                    }
                }
            }
        });
        // The passed list itself was sorted in place and is kept, so caller and adapter share one
        // list; no notify is issued here.
        this.tracks = listContents;
    }

    /**
     * Replaces the content list without sorting it or refreshing the UI.
     */
    public void replaceTracks(Context context, ArrayList<Content> specialList) {
        this.tracks = specialList;
    }

    public ArrayList<Content> getTracks() {
        return tracks;
    }

    private class ArtistTrackSelectionRelay implements TrackActionListener {
        private final TrackActionListener delegate;

        public ArtistTrackSelectionRelay(TrackActionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTrackAction(Content track) {
            //--- the selection only changes while there is an internet connection
            if (NetworkMonitor.isNetworkConnected()) {
                int prev = (int) selectedPosition;
                selectedPosition = tracks.indexOf(track);
                // The +1 turns the track index into an adapter position past the header; the
                // previous row is refreshed too so its details close.
                notifyItemChanged((int) selectedPosition + 1);

                if (prev > -1) {
                    notifyItemChanged(prev + 1);
                }
            }
            delegate.onTrackAction(track);
        }
    }
}
