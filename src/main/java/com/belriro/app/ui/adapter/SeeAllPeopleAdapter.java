/*
 * Binds People tiles for a see-all screen, one tile_see_all_people view per person. bindPeopleItem
 * sets the display name, the on-tour label, the first face picture and a pin button whose icon
 * follows the person's P13ns tracking id. A tile click calls ContentListener.onContentAdded with
 * the person. A pin click, when the network is up, calls onContentRemoved with the person. The
 * private items list is copied in the constructor and grown by addItems, and the holder looks up
 * its views once when it is created.
 */
package com.belriro.app.ui.adapter;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.ContentListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.RoundedCornersTransform;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SeeAllPeopleAdapter extends RecyclerView.Adapter<SeeAllPeopleAdapter.PeopleViewHolder> {

    private final Context context;
    /**
     * Never null after construction, because replaceItems turns null into an empty list.
     */
    private List<People> items;
    private ContentListener listener;

    public SeeAllPeopleAdapter(Context c, ContentListener l, List<People> slt){
        super();
        context = c;
        listener = l;
        replaceItems(slt);
    }

    @Override
    public SeeAllPeopleAdapter.PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPeopleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SeeAllPeopleAdapter.PeopleViewHolder holder, int position) {
        bindPeopleItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public SeeAllPeopleAdapter.PeopleViewHolder createPeopleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tile_see_all_people, parent, false);
        return new SeeAllPeopleAdapter.PeopleViewHolder(v);
    }

    public void bindPeopleItem(final SeeAllPeopleAdapter.PeopleViewHolder holder, int position) {
        final People people = items.get(position);
        // On tablets the picture is sized from StartAppActivity.tileWidth and StartAppActivity.tileHeight.
        if (AppUtils.isTablet(context)) {
            ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
            params.width = StartAppActivity.tileWidth;
            params.height = StartAppActivity.tileHeight;

            params = holder.picture.getLayoutParams();
            params.width = StartAppActivity.tileWidth;
            params.height = StartAppActivity.tileHeight;
        }
        // The handler captures the person bound now, so a recycled tile reports its current
        // person.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContentAdded(people);
            }
        });
        holder.title.setText(people.getDisplayName());

        // Set on every bind so a recycled tile hides the label when the person is not on tour.
        holder.touringText.setVisibility(people.isOnTour() ? View.VISIBLE : View.GONE);

        // Loads the first face URL when one exists. Otherwise it cancels any pending load on the
        // recycled view and shows the placeholder, so an older picture cannot appear later.
        if (people.getArtworks() != null && people.getArtworks().getFaceUrls() != null &&
                !people.getArtworks().getFaceUrls().isEmpty()) {
            List<String> content_url = people.getArtworks().getFaceUrls();
            Glide.with(context).load(content_url.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .transform(new RoundedCornersTransform(context,
                            context.getResources().
                                    getDimensionPixelSize(R.dimen.item_radius),0))
                    .into(holder.picture);
        }
        else {
            Glide.clear(holder.picture);
            holder.picture.setImageResource(R.drawable.placeholder);
        }

        // In visitor mode the pin is hidden. Otherwise getP13ns() must be non-null: a tracking id
        // of 0 shows the unpressed pin and any other id, such as 42, shows the pressed one.
        if (AppPrefs.isVisitorMode(context)) {
            holder.pinButton.setVisibility(View.GONE);
        } else {
            if (people.getP13ns().getTrackingId() == 0) {
                holder.pinButton.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                holder.pinButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            holder.pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network only the no-internet dialog opens, and the context must be
                    // an Activity for the cast to work.
                    if(!NetworkMonitor.isNetworkConnected())
                        NoInternetDialog.showNoInternetDialog((Activity)context);
                    else {
                        // Runs before the visitor check, so every click made while connected
                        // reaches onContentRemoved, whatever the tracking id.
                        listener.onContentRemoved(people);
                        if (AppPrefs.isVisitorMode(context)) {
                            Dialog dialog = VisitorDialog.createVisitorDialog(context);
                            dialog.show();
                        } else {
                            // Uses the tracking id at click time. An id of 0 switches the icon to
                            // pressed and shows the favorited toast while leaving p13ns unchanged.
                            // Any other id resets the icon, replaces p13ns with a new
                            // DownloadInfo(0L) and shows the removed toast.
                            if (people.getP13ns().getTrackingId() == 0) {
                                holder.pinButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_FavoritedArtists));
                            } else {
                                holder.pinButton.setImageResource(R.drawable.ic_pin_shadow);
                                DownloadInfo dwi = new DownloadInfo(0L);
                                people.setP13ns(dwi);
                                ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_RemoveArtists));
                            }
                        }
                    }
                }
            });
        }
    }

    public static class PeopleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView picture;
        public ImageView pinButton;
        public TextView touringText;
        public RelativeLayout frame;

        PeopleViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.see_all_people_picture);
            pinButton = (ImageView) itemView.findViewById(R.id.see_all_people_picture_isfollow);
            title = (TextView) itemView.findViewById(R.id.see_all_people_title);
            touringText = (TextView) itemView.findViewById(R.id.see_all_people_touring_text);
            frame = (RelativeLayout) itemView.findViewById(R.id.see_all_people_frame);
        }
    }

    /**
     * Copies the input into a new ArrayList so the adapter owns its list. Null input gives an
     * empty list.
     */
    private void replaceItems(List<People> newitems) {
        if(newitems == null)
            items = new ArrayList<People>();
        else
            items = new ArrayList<People>(newitems);
    }

    /**
     * Appends without removing duplicates, then redraws every tile. A null list throws a
     * NullPointerException from addAll.
     */
    public void addItems(@NonNull List<People> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

}
