/*
 * Lists SettingsListFragment options as menu rows, keeps one highlighted row in selectedPosition
 * and reports taps to a SettingsMenuListener. Each bind stores the row index in the row's tag, so
 * the click handler knows which option was tapped. Every selection change calls
 * notifyDataSetChanged, so all rows redraw their highlight.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.settings.SettingsListFragment;

import java.util.ArrayList;

public class SettingsMenuAdapter extends RecyclerView.Adapter {

    public class SettingsMenuViewHolder extends RecyclerView.ViewHolder {
        TextView title = null;
        View row = null;

        public SettingsMenuViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.tvSettingMenuLine);
            row = itemLayoutView;
        }
    }

    public interface SettingsMenuListener {
        void onItemSelected(SettingsListFragment.SettingsOption option);
    }

    // -----------------------------------
    // Variables
    // -----------------------------------

    private ArrayList<SettingsListFragment.SettingsOption> items = null;
    private SettingsMenuListener listener = null;
    /**
     * -1, the start value, means no row is highlighted.
     */
    private int selectedPosition = -1;

    // -----------------------------------
    // Constructors
    // -----------------------------------

    public SettingsMenuAdapter(ArrayList<SettingsListFragment.SettingsOption> items, SettingsMenuListener listener) {
        this.items = items;
        this.listener = listener;
    }

    // -----------------------------------
    // Public methods
    // -----------------------------------

    public void setSelectedPosition(int selectedPosition) {
        // Clamps into 0 to size-1: with 5 items, 7 becomes 4 and -3 becomes 0. With an empty list
        // the result is -1.
        this.selectedPosition = selectedPosition < 0 ? 0 : selectedPosition;
        this.selectedPosition = this.selectedPosition > items.size() - 1 ? items.size() - 1 : this.selectedPosition;

        notifyDataSetChanged();
    }

    // --------------------------------------------------------------------------
    // RecyclerView.Adapter implementation
    // --------------------------------------------------------------------------

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingsMenuViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SettingsMenuViewHolder) holder, position);
    }

    public SettingsMenuViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_menu_line, null);

        // The view was inflated with no parent, so the layout_* attributes on the XML root are not
        // applied.
        SettingsMenuViewHolder vh = new SettingsMenuViewHolder(v);
        return vh;
    }

    public void bindRow(SettingsMenuViewHolder holder, int position) {
        holder.title.setText(items.get(position).titleResId);
        // Only the row at selectedPosition is marked; all other rows are reset because holders are
        // recycled.
        holder.row.setSelected(position == selectedPosition);
        holder.row.setTag(position);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPos = (Integer) v.getTag();
                // Tapping the highlighted row does nothing. While selectedPosition is still -1 it
                // stays -1, so the listener is told, but after the rebind no row keeps the
                // highlight set by v.setSelected(true).
                if (itemPos != selectedPosition) {
                    if (selectedPosition != -1)
                        selectedPosition = itemPos;
                    listener.onItemSelected(items.get(itemPos));

                    v.setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Returns the option's own position field rather than the row index.
        return (long) items.get(position).position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
