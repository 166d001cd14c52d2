/*
 * Supplies an AdapterView with menu rows for a list of People, showing each one's display name, a
 * touring label and a rounded artwork thumbnail. getView inflates a row only when no recycled view
 * is offered, and otherwise reuses the ViewHolder stored in that view's tag. Because rows are
 * reused, every field must be set again on each call. Items come from setItems, which swaps the
 * list without notifying observers.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<People> items = new ArrayList<>();

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public People getMenuItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever the list is replaced.
        return position;
    }

    /**
     * No notification is sent here, so the owning view keeps its old rows until
     * notifyDataSetChanged is called.
     */
    public void setItems(List<People> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // On a row's first use, inflate it and keep the bound holder in its tag so later calls
        // skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_following_fragment_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        People item = items.get(position);

        holder.name.setText(item.getDisplayName());

        // Set on both outcomes because a recycled row may still show the previous artist's touring
        // state.
        holder.touring.setVisibility(item.isOnTour() ? View.VISIBLE : View.GONE);

        if (AppUtils.isNotBlank(item.getArtworkUrl())) {
            Glide.with(context).load(item.getArtworkUrl())
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.placeholder)
                    .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                    .into(holder.picture);
        } else {
            // Cancelling any Glide request still tied to this ImageView stops an earlier load for
            // a recycled row from landing over the placeholder set next.
            Glide.clear(holder.picture);
            holder.picture.setImageResource(R.drawable.placeholder);
        }

        return convertView;
    }

    public class ViewHolder {

        @Bind(R.id.item_fol_name) TextView name;
        @Bind(R.id.item_fol_touring) TextView touring;
        @Bind(R.id.item_fol_picture) ImageView picture;
        @Bind(R.id.item_following_fragment_menu_frame) LinearLayout frame;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
