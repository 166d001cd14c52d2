/*
 * Binds a grid tile that shows one person: it sizes the image from the tile's width and height
 * strings, fills in the first person's name, an on-tour badge and the image, and wires up two
 * click targets. A tap on the whole item hands the tile to the SectionListener. The pin icon
 * toggles the person's pinned state through onSectionItem and switches its own icon straight away.
 * The static pickLayout chooses the layout before a holder exists, and the layout passed to the
 * constructor later decides the phone sizing mode in bind. Visitor mode hides the pin, and a
 * missing network connection blocks toggling.
 */
package com.belriro.app.homelogged.ui.viewholders.grid;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.People;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.ToastHelper;

public class PeopleViewHolder extends TileViewHolder {

    /**
     * Receives both the tap on the whole item and the pin toggle for the first person.
     */
    private SectionListener listener;
    private boolean compact = false;
    /**
     * Layout resource this holder was inflated with; bind compares it with the default grid layout
     * to choose between mini and highlight sizing on phones.
     */
    private int layoutRes = R.layout.tile_grid_people;

    public PeopleViewHolder(final View itemView, SectionListener listener, boolean compact, int layoutRes) {
        super(itemView);
        this.listener = listener;
        this.compact = compact;
        this.layoutRes = layoutRes;
    }

    /**
     * Returns the big phone layout only when the device is not a tablet and personNumber differs
     * from templateNumber. For example, (3, 4, false) gives the big layout, while (4, 4, false)
     * and (3, 4, true) both give the default.
     */
    public static int pickLayout(int personNumber, int templateNumber, boolean isTablet) {

        int layout = R.layout.tile_grid_people;
        if (!isTablet && personNumber != templateNumber) {
            {
                layout = R.layout.tile_grid_people_smartphone_big;
            }
        }
        return layout;
    }

    @Override
    public void bind(final Tile tile) {

        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_people);
        // Tablets always use highlight sizing, and phones use mini sizing only for the default
        // layout. Width and height arrive as strings and go through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException.
        if (AppUtils.isTablet(itemView.getContext())) {
            sizeGridItem(ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        } else {
            sizeGridItem(layoutRes == R.layout.tile_grid_people ? ItemType.ITEM_MINI : ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }

        TextView title = (TextView) itemView.findViewById(R.id.tile_grid_people_title);
        final TextView touringPeopleText = (TextView) itemView.findViewById(R.id.tile_grid_people_touring_text);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });
        // Only the first person is read, so an empty people list throws IndexOutOfBoundsException
        // here.
        title.setText(tile.getPeopleList().get(0).getDisplayName());
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Posting defers the joined names until after layout; the runnable looks up
        // tile_oneline_people_title when it runs and writes every person's name into it, joined
        // with commas.
        title.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setJoinedTitles((TextView) itemView.findViewById(R.id.tile_oneline_people_title), tile.getPeopleList(), ",");
            }
        });
        touringPeopleText.setVisibility(tile.getPeopleList().get(0).isOnTour() ? View.VISIBLE : View.GONE);
        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transform(getTransformation()).into(mainImageView);

        final ImageView menuView = (ImageView) itemView.findViewById(R.id.tile_grid_people_menu);
        // Visitor mode is checked here and again on click, so a mode change after binding still
        // shows the visitor dialog instead of toggling.
        if (AppPrefs.isVisitorMode(context)) {
            menuView.setVisibility(View.GONE);
        } else {
            // A zero id means the artist is not pinned yet
            if (tile.getPeopleList().get(0).getP13ns().getTrackingId() == 0) {
                menuView.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                menuView.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            menuView.setTag(tile);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tile is read back from the view tag set above, not from the tile
                    // captured by bind.
                    People p  = ((Tile) v.getTag()).getPeopleList().get(0);

                    if (AppPrefs.isVisitorMode(context)) {
                        VisitorDialog.createVisitorDialog(context).show();
                    } else {
                        if (NetworkMonitor.isNetworkConnected()) {
                            // The listener is told first, and the icon branch below reads the
                            // tracking id as it stands after onSectionItem returns.
                            listener.onSectionItem(p);
                            if (p.getP13ns().getTrackingId() == 0) {

                                ((ImageView)v).setImageResource(R.drawable.ic_pin_shadow_pressed);
                                ToastHelper.showShortToast(itemView.getContext(), itemView.getContext().getString(R.string.BSG_label_FavoritedArtists));
                            } else {
                                ((ImageView)v).setImageResource(R.drawable.ic_pin_shadow);
                                // On unpin the tracking id is reset locally to 0, so the next bind
                                // or tap treats the person as unpinned without a reload.
                                p.setP13ns(new DownloadInfo(0L));
                                ToastHelper.showShortToast(itemView.getContext(), itemView.getContext().getString(R.string.BSG_label_RemoveArtists));
                            }
                        } else {
                            // The context is cast to Activity for the dialog; any other context
                            // type throws ClassCastException.
                            NoInternetDialog.showNoInternetDialog((Activity) context);
                        }
                    }
                }
            });
        }
    }
}
