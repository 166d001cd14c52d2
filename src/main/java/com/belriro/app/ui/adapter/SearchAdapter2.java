/*
 * Shows a mixed list of search results in a RecyclerView, one item_search_widget row per
 * SearchItem. onCreateViewHolder and onBindViewHolder hand off to createSearchViewHolder and
 * bindSearchItem, and bindSearchItem picks which of three text views to show from the item's type
 * string. Callers fill the items list with addItems or addSeeAllButton and empty it with clear.
 * addItems and clear notify the RecyclerView, while addSeeAllButton does not. A row click passes
 * its SearchItem to the OnSearchItemClickListener given to the constructor.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter2 extends RecyclerView.Adapter<SearchAdapter2.SearchViewHolder> {

    /**
     * Used only to read the Playlist and Content label strings during binding.
     */
    private Context context;
    /**
     * Starts empty and is changed only through addItems, addSeeAllButton and clear, so
     * getItemCount is always its size.
     */
    private List<SearchItem> items = new ArrayList<>();
    private OnSearchItemClickListener listener;

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        bindSearchItem(holder, position);
    }



    /**
     * Receives the SearchItem of the tapped row, including the item that addSeeAllButton creates.
     */
    public interface OnSearchItemClickListener {
        void onItemClick(SearchItem item);
    }

    public SearchAdapter2(Context context, OnSearchItemClickListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_widget, parent, false);

        return new SearchViewHolder(v);
    }

    /**
     * Types are matched case-insensitively in a fixed order: people, playlist_edito, content, then
     * SEE_ALL_BUTTON. Any other type becomes a plain title with no icon. Every branch sets the
     * visibility of all three views, so a recycled row never keeps the layout of the item it
     * showed before.
     */
    public void bindSearchItem(SearchViewHolder holder, final int position) {
        View viewSearch = holder.itemView.getRootView();
        TextView textSearch = (TextView) viewSearch.findViewById(R.id.reserch_item);
        TextView textType = (TextView) viewSearch.findViewById(R.id.reserch_item_people);
        TextView seeAllBtn = (TextView) viewSearch.findViewById(R.id.see_all_button);

        // getType() must be non-null. For example, a type of "People" with the title "abc" lands
        // here and shows "ABC" with the artist icon.
        if (items.get(position).getType().equalsIgnoreCase("people")) {
            textSearch.setVisibility(View.VISIBLE);
            textType.setVisibility(View.GONE);
            seeAllBtn.setVisibility(View.GONE);
            textSearch.setText(items.get(position).getTitle().toUpperCase());
            textSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_artist_selector, 0, 0, 0);
        } else if( items.get(position).getType().equalsIgnoreCase("playlist_edito")) {
            textSearch.setVisibility(View.VISIBLE);
            textType.setVisibility(View.VISIBLE);
            seeAllBtn.setVisibility(View.GONE);
            textSearch.setText(items.get(position).getTitle());
            textSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_play_selector, 0, 0, 0);
            textType.setText(context.getResources().getString(R.string.SE_label_Playlist).toUpperCase());
        } else if( items.get(position).getType().equalsIgnoreCase("content")) {
            textSearch.setVisibility(View.VISIBLE);
            textType.setVisibility(View.VISIBLE);
            seeAllBtn.setVisibility(View.GONE);
            textSearch.setText(items.get(position).getTitle());
            textSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_play_selector, 0, 0, 0);
            // The second line shows the uppercased main people when it is present, so "abc"
            // becomes "ABC". When it is absent, the line shows the uppercased Content label.
            if (items.get(position).getMainPeople() != null) {
                textType.setText(items.get(position).getMainPeople().toUpperCase());
            } else {
                textType.setText(context.getResources().getString(R.string.SE_label_Content).toUpperCase());
            }
        } else if (items.get(position).getType().equalsIgnoreCase("SEE_ALL_BUTTON")) {
            textSearch.setVisibility(View.GONE);
            textType.setVisibility(View.GONE);
            seeAllBtn.setVisibility(View.VISIBLE);
        } else {
            textSearch.setVisibility(View.VISIBLE);
            textSearch.setText(items.get(position).getTitle());
            // Removes any icon a recycled row still carries from a people, playlist or content
            // item.
            textSearch.setCompoundDrawables(null, null, null, null);
            textType.setVisibility(View.GONE);
            seeAllBtn.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, and it reads items at the position passed to this
        // bind.
        viewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(items.get(position));
            }
        });
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends the new items in order after the existing ones, keeping duplicates, then redraws the
     * whole list.
     */
    public void addItems(@NonNull List<SearchItem> newItems) {
        for (SearchItem i : newItems) {
            items.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a SearchItem built from the query and the SEE_ALL_BUTTON type, which bindSearchItem
     * renders as the see-all button only. This method sends no notify, so the row appears only
     * after a later notify, such as the one in addItems.
     */
    public void addSeeAllButton(String query) {
        SearchItem seeAll = new SearchItem(query, "SEE_ALL_BUTTON");
        items.add(seeAll);
    }

    /**
     * Empties the list and redraws, so getItemCount returns 0 until items are added again.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
