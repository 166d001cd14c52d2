/*
 * Binds one people tile as a one-line row. It sizes the image by device type, shows the first
 * person's name and touring label, and loads the formatted image. A row tap sends the tile to the
 * SectionListener. The pin, hidden in visitor mode, passes the first person to
 * listener.onSectionItem after a network check. Its icon follows that person's tracking id: 0
 * shows the plain pin and any other value the pressed pin. The click handler reads the id after
 * notifying the listener and resets it to 0 on removal.
 */
package com.belriro.app.homelogged.ui.viewholders.playlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.model.content.Tile;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;

/**
 * Liste oneline artist
 * <p>
 * Affiche un artist dans une liste oneline
 */
public class OnelinePeopleViewHolder extends TileViewHolder {
    private SectionListener listener;
    private boolean highlighted = false;

    public OnelinePeopleViewHolder(final View itemView, final SectionListener listener, boolean highlighted) {
        super(itemView);
        this.listener = listener;
        this.highlighted = highlighted;
    }

    @Override
    public void bind(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_oneline_people);
        // Tablets size the image as ITEM_HIGHLIGHT and phones as ITEM_MINI.
        if (AppUtils.isTablet(itemView.getContext())) {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_HIGHLIGHT, tileImage);
        } else {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_MINI, tileImage);
        }

        TextView tileTitle = (TextView) itemView.findViewById(R.id.tile_oneline_people_title);
        TextView tileTouring = (TextView) itemView.findViewById(R.id.tile_oneline_people_touring_text);

        // The listener is replaced on every bind so that the tap reports the tile now bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });

        // The first person's name shows at once. The posted runnable later replaces it on this
        // same view with all people joined by ",".
        tileTitle.setText(tile.getPeopleList().get(0).getDisplayName());
        tileTitle.setEllipsize(TextUtils.TruncateAt.END);
        tileTitle.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setJoinedTitles((TextView) itemView.findViewById(R.id.tile_oneline_people_title), tile.getPeopleList(), ",");
            }
        });

        // GONE removes the touring label from layout when the first person is not on tour.
        tileTouring.setVisibility(tile.getPeopleList().get(0).isOnTour() ? View.VISIBLE : View.GONE);

        Glide.with(itemView.getContext())
           .load(tile.getImageUrlFormatted())
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .placeholder(R.drawable.placeholder)
           .error(R.drawable.placeholder)
            .transform(getTransformation())
            .into(tileImage);

        ImageView tileMenu = (ImageView) itemView.findViewById(R.id.tile_oneline_people_menu);
        // Visitor mode hides the pin at bind time. The click handler checks again, because the
        // mode can change after binding.
        if (AppPrefs.isVisitorMode(context)) {
            tileMenu.setVisibility(View.GONE);
        } else {
            if (tile.getPeopleList().get(0).getP13ns().getTrackingId() == 0) {
                tileMenu.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                tileMenu.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            // The click handler reads the tile back from this tag rather than from the captured
            // variable.
            tileMenu.setTag(tile);
            tileMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, only the no-internet dialog is shown, using the
                    // inherited context cast to Activity.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        People people = ((Tile) view.getTag()).getPeopleList().get(0);
                        if (AppPrefs.isVisitorMode(context)) {
                            VisitorDialog.createVisitorDialog(context).show();
                        } else {
                            // The listener is notified first, so the branch below follows the
                            // tracking id as it stands after that call.
                            listener.onSectionItem(people);
                            if (people.getP13ns().getTrackingId() == 0) {
                                ((ImageView) view).setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(itemView.getContext(), itemView.getContext().getString(R.string
                                        .BSG_label_FavoritedArtists));
                            } else {
                                ((ImageView) view).setImageResource(R.drawable.ic_pin_shadow);
                                // Removal stores DownloadInfo(0). For example, with id 42 a tap
                                // shows the plain pin, and the next tap then takes the 0 branch
                                // and shows the pressed pin.
                                people.setP13ns(new DownloadInfo(0L));
                                ToastHelper.showShortToast(itemView.getContext(), itemView.getContext().getString(R.string.BSG_label_RemoveArtists));
                            }
                        }
                    }
                }
            });
        }
    }
}
