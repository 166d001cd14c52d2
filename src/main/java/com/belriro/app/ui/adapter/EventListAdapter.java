/*
 * Lists concert events and ends with a single footer row, so with n events positions 0 to n-1 are
 * events and position n is the footer. setEvents and setArtistName only store values and do not
 * refresh the list. artistName is passed to each event holder when it is created, so a name set
 * after holders exist does not reach them. Only event holders are bound; the footer's content
 * comes entirely from its layout.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.app.R;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.ui.viewholder.EventViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that handles a list of concerts followed by a "powered by bandsintown" footer.
 */
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EventItem> events = new ArrayList<>();
    private String artistName;

    /**
     * Sets all the event items.
     */
    public void setEvents(List<EventItem> events) {
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer gets type 1; other rows get the base adapter's default type of 0, which sends
        // them to the else branch in onCreateViewHolder.
        return position == events.size() ? 1 : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_powered_by_bandsintown, parent, false);
            holder = new EventFooterViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event, parent, false);
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event, parent, false);

            holder = new EventViewHolder(view, artistName);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so position n never reaches events.get, where it would be
        // out of range.
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bindEvent(events.get(position));
        }
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * A view holder that represents "powered by bandsintown badge" for the last item in the concert list.
     */
    private class EventFooterViewHolder extends RecyclerView.ViewHolder {
        EventFooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
