/*
 * Shows subscription details as title and value rows, built by flattening a list of maps: each key
 * becomes a row title and its mapped value the row value. The constructor fills both lists
 * together, and nothing changes them afterwards, so they stay the same length and bindRow can
 * index both by position.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SubscriptionInfoAdapter extends RecyclerView.Adapter {

    public static class SubscriptionInfoViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView value;

        public SubscriptionInfoViewHolder(View parent) {
            super(parent);

            title = (TextView) parent.findViewById(R.id.rowSubscriptionTitle);
            value = (TextView) parent.findViewById(R.id.rowSubscriptionValue);
        }
    }

    // -----------------------------------
    // Variables
    // -----------------------------------

    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Parallel to titles: values.get(i) belongs with titles.get(i).
     */
    private ArrayList<String> values = new ArrayList<String>();

    // -----------------------------------
    // Constructors
    // -----------------------------------

    public SubscriptionInfoAdapter(List<HashMap<String, String>> listMap) {
        super();

        // A null list gives an adapter with no rows.
        if(listMap != null) {
            for (int i=0, s = listMap.size(); i<s; i++) {
                HashMap<String, String> map = listMap.get(i);
                // Maps are read in list order, but keys inside one map follow HashMap iteration
                // order, not insertion order. A key repeated in two maps yields two rows.
                Iterator<String> iterator = map.keySet().iterator();

                while(iterator.hasNext()) {
                    String key = iterator.next();

                    titles.add(key);
                    values.add(map.get(key));
                }
            }
        }
    }

    // --------------------------------------------------------------------------
    // RecyclerView.Adapter implementation
    // --------------------------------------------------------------------------

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubscriptionInfoViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SubscriptionInfoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per key across all maps; an empty list or empty maps give 0.
        return titles.size();
    }

    public void bindRow(SubscriptionInfoViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.value.setText(values.get(position));
    }

    public SubscriptionInfoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_info, parent, false);

        SubscriptionInfoViewHolder vh = new SubscriptionInfoViewHolder(v);
        return vh;
    }
}
