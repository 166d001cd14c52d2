/*
 * Binds one people tile in a grid: it sizes and loads the image, shows the first person's name and
 * touring label, and sets up two click paths. A tap on the item passes the whole tile to the
 * SectionListener. A tap on the pin icon passes the first person to listener.onSectionItem, after
 * checking the network and visitor mode. The pin image comes from that person's tracking id: 0
 * shows the plain pin and any other value shows the pressed pin. The click handler reads the same
 * id again to decide which way to flip the icon. Every listener is replaced on each bind, so a
 * recycled holder always acts on its current tile.
 */
package com.belriro.app.homelogged.ui.viewholders.light;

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
 * Grid People
 * <p>
 * Display a people grid item
 */
public class GridPeopleViewHolder extends TileViewHolder {
    private SectionListener listener;
    private boolean highlighted = false;
    private int layoutRes = R.layout.tile_grid_light_people;

    /**
     * The constructor only stores what it is given; all view lookups happen in bind against the
     * same itemView.
     */
    public GridPeopleViewHolder(final View itemView, final SectionListener listener, boolean highlighted, int layoutRes) {
        super(itemView);
        this.listener = listener;
        this.highlighted = highlighted;
        this.layoutRes = layoutRes;
    }

    /**
     * Name, touring label and pin state all come from the first person, so the people list must
     * not be empty. Width and height go through Integer.parseInt, so non-numeric strings throw
     * NumberFormatException before anything is drawn.
     */
    @Override
    public void bind(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_light_people);
        // The tile's own width and height are passed to the base class's sizeGridItem, so the
        // image size follows the tile's declared dimensions.
        sizeGridItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_HIGHLIGHT, tileImage, Integer.parseInt(tile.getWidth()), Integer
                .parseInt(tile.getHeight()));

        final TextView tileTitle = (TextView) itemView.findViewById(R.id.tile_grid_light_people_title);
        TextView tileTouring = (TextView) itemView.findViewById(R.id.tile_grid_light_people_touring_text);
        // The listener is set again on every bind so that a recycled holder reports the tile now
        // bound to it, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });
        // The first person's name shows at once. The posted runnable runs later on the UI thread
        // and calls AppUtils.setJoinedTitles with the whole people list and a "," separator.
        tileTitle.setText(tile.getPeopleList().get(0).getDisplayName());
        tileTitle.setEllipsize(TextUtils.TruncateAt.END);
        tileTitle.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setJoinedTitles((TextView) itemView.findViewById(R.id.tile_oneline_people_title), tile.getPeopleList(), ",");
            }
        });

        // The touring label uses GONE rather than INVISIBLE, so it takes no space when the first
        // person is not on tour.
        tileTouring.setVisibility(tile.getPeopleList().get(0).isOnTour() ? View.VISIBLE : View.GONE);

        // Glide caches the transformed result on disk and shows the placeholder both while loading
        // and on failure; getTransformation comes from the base class.
        Glide.with(itemView.getContext())
           .load(tile.getImageUrlFormatted())
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .placeholder(R.drawable.placeholder)
           .error(R.drawable.placeholder)
           .transform(getTransformation())
           .into(tileImage);

        ImageView tileMenu = (ImageView) itemView.findViewById(R.id.tile_grid_light_people_menu);
        // In visitor mode the pin is hidden. Otherwise its icon reflects the stored tracking id:
        // for example, 0 gives ic_pin_shadow and 42 gives ic_pin_shadow_pressed.
        if (AppPrefs.isVisitorMode(context)){
            tileMenu.setVisibility(View.GONE);
        }else{
            if (tile.getPeopleList().get(0).getP13ns().getTrackingId() == 0) {
                tileMenu.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                tileMenu.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            // The tile is kept as the view tag, and the click handler reads it back from there
            // rather than from a captured variable.
            tileMenu.setTag(tile);
            tileMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, only the no-internet dialog is shown; the inherited
                    // context is cast to Activity for it.
                    if (!NetworkMonitor.isNetworkConnected()){
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    }else {
                        People people = ((Tile) view.getTag()).getPeopleList().get(0);
                        // Visitor mode is checked again at click time, because hiding the pin
                        // depended only on the state at bind time.
                        if (AppPrefs.isVisitorMode(context)){
                            VisitorDialog.createVisitorDialog(context).show();
                        }else {
                            // The listener is called before the tracking id is read, so the branch
                            // below follows the id as it stands after that call: 0 switches to the
                            // pressed pin with the favourited toast, and anything else switches
                            // back to the plain pin.
                            listener.onSectionItem(people);
                            if (people.getP13ns().getTrackingId() == 0) {
                                ((ImageView) view).setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(itemView.getContext(), itemView.getContext().getString(R.string
                                        .BSG_label_FavoritedArtists));
                            } else {
                                ((ImageView) view).setImageResource(R.drawable.ic_pin_shadow);
                                // On removal the tracking info is replaced with DownloadInfo(0).
                                // For example, with id 42 one tap shows the plain pin and stores
                                // 0, and the next bind or tap then takes the 0 branch.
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
