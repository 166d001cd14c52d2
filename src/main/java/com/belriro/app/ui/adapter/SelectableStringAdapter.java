package com.belriro.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belriro.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of strings that marks as selected the row whose text equals selectedValue.
 */
public class SelectableStringAdapter extends BaseAdapter {
    // -----------------------------------
    // Variables
    // -----------------------------------

    private Context context;
    private List<String> items = new ArrayList<String>();
    private String selectedValue = null;

    // -----------------------------------
    // Constructors
    // -----------------------------------

    public SelectableStringAdapter(Context c, List<String> items, String selectedValue) {
        context = c;
        this.items = items;
        this.selectedValue = selectedValue;
    }

    // -----------------------------------
    // Public methods
    // -----------------------------------

    public void setSelectedValue(String selectedValue) {
        // Does not notify; the caller must call notifyDataSetChanged for visible rows to change.
        this.selectedValue = selectedValue;
    }

    // Returns the number of items.
    @Override
    public int getCount() {
        return items.size();
    }

    // Returns the item at the given position.
    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    // Returns an item's id at the given position.
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    // Creates the row view for an item, marking it selected when it matches the selected value.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled row is reused as is; its text and selected state are set again below.
        if (convertView == null) { // if it's not recycled, inflate a new row
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.settings_pi_fullname_title_line, null);

        } else {
            v = convertView;
        }

        TextView tv = (TextView) v
                .findViewById(R.id.tvSettingAdapterLineTitle);
        tv.setText(items.get(position));
        // Set on every call so a recycled row loses its old highlight. A null selectedValue marks
        // no row.
        tv.setSelected(tv.getText().equals(selectedValue));

        return v;
    }

}
