/*
 * Binds a live tile in a grid. It shows a sized picture, title, artist and duration from the
 * tile's first content, and an overflow menu button. The picture prefers the content's artwork URL
 * over the tile's own image. Tapping the cell passes the tile to the section listener. The menu
 * opens a ContentMenuController on tablets or adds a MenuElliptiqueFragment to the activity's menu
 * container on phones. chooseLayout picks the layout resource, and that value, passed back to the
 * constructor, decides phone sizing.
 */
package com.belriro.app.homelogged.ui.viewholders.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

public class GridLiveViewHolder extends TileViewHolder {

    private SectionListener clickListener;
    private boolean highlighted = false;
    private int layoutRes = R.layout.tile_grid_live;
    private RootActivity activity;

    /**
     * The context is cast to RootActivity for the phone menu transaction, so inflating with any
     * other context throws here.
     */
    public GridLiveViewHolder(View itemView, SectionListener clickListener, boolean highlighted, int layoutRes) {
        super(itemView);
        this.clickListener = clickListener;
        this.highlighted = highlighted;
        this.layoutRes = layoutRes;
        this.activity = (RootActivity) itemView.getContext();
    }


    public void bindGridLive(Tile tile) {
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_live);

        // Tablets always get highlight sizing. On phones tile_grid_live gives a mini item and any
        // other layout a highlight item. Width and height are parsed from strings and throw on
        // non-numeric values.
        if (AppUtils.isTablet(itemView.getContext()))
        {
            sizeGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }
        else
        {
            sizeGridItem(layoutRes == R.layout.tile_grid_live ? ItemType.ITEM_MINI : ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }


        TextView titleView = (TextView) itemView.findViewById(R.id.tile_grid_live_title);
        TextView artistView = (TextView) itemView.findViewById(R.id.tile_grid_live_artist);
        TextView durationView = (TextView) itemView.findViewById(R.id.tile_grid_live_duration);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });


        // The text fields are updated only when the tile has at least one content; otherwise they
        // keep the previous bind's values.
        if (tile != null && tile.getContents() != null && !tile.getContents().isEmpty()) {
            titleView.setText(tile.getContents().get(0).getTitle());
            // artist view is set below

            durationView.setText(tile.getContents().get(0).getDisplayDuration());

            // The first musician's name is shown at once. The posted runnable later replaces it
            // through AppUtils.setArtistsText with a comma separator. With no musicians, the
            // artist text is cleared.
            if (tile.getContents().get(0).getPeoples() != null && tile.getContents().get(0).getPeoples().getMusicians() != null && !tile.getContents().get(0).getPeoples().getMusicians().isEmpty())
            {
                artistView.setText(tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                artistView.setEllipsize(TextUtils.TruncateAt.END);
                artistView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setArtistsText(((TextView) itemView.findViewById(R.id.tile_grid_live_artist)), tile.getContents().get(0), ",");
                    }
                });
            } else {
                artistView.setText("");
            }
        }

        // Worked example: if the first content has artwork URL "x", "x" is loaded. A null URL, or
        // null or empty contents, falls back to the tile's formatted image URL. Only null is
        // tested, so an empty artwork string is still used.
        String cover = tile.getContents() != null && !tile.getContents().isEmpty() && tile.getContents().get(0).getArtworkUrl() != null ? tile.getContents().get(0).getArtworkUrl() : tile.getImageUrlFormatted();

        // Shows the placeholder while loading and on failure, applies the holder's transformation,
        // and caches the transformed result on disk.
        Glide.with(itemView.getContext()).load(cover)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .bitmapTransform(getTransformation())
                .into(pictureView);

        ImageView menuButton = (ImageView) itemView.findViewById(R.id.tile_grid_live_menu);
        // The tile is kept in the tag so the click handler acts on the tile bound last.
        menuButton.setTag(tile);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tile mtile = (Tile)v.getTag();
                // With no tile or no content the tap does nothing, which keeps the get(0) calls
                // below from failing. The button stays visible in that case.
                if (mtile == null || mtile.getContents() == null || mtile.getContents().isEmpty()) {
                    return;
                }

                if (AppUtils.isTablet(itemView.getContext()))
                {
                    // Tablet path: the controller is anchored to the tapped button and binds its
                    // menu there.
                    ContentMenuController contentMenuController = new ContentMenuController(itemView.getContext(), v, mtile.getContents().get(0));
                    contentMenuController.bindMenu();
                }else {
                    Fragment fragment = new MenuElliptiqueFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();


                    // The first content travels serialized under BUNDLE_CONTENT, with -1 under
                    // BUNDLE_FROMPUSERPLAYLIST. These keys must match what the menu fragment
                    // reads.
                    Bundle args = new Bundle();
                    args.putSerializable("BUNDLE_CONTENT", mtile.getContents().get(0));
                    args.putLong("BUNDLE_FROMPUSERPLAYLIST", -1);
                    fragment.setArguments(args);

                    // The first two animations play on add and the last two on pop. The back-stack
                    // entry lets Back remove the menu.
                    transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                    transaction.add(R.id.container_menu, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }


    /**
     * Worked example: highlighted, or 2 and 2 columns, gives tile_grid_live. 2 and 1 with
     * highlighted false gives tile_grid_live_smartphone_big.
     */
    public static int chooseLayout(int tabbedNumberOfColumns, int singleScreenNumberOfColumns, boolean highlighted) {
        if (highlighted || tabbedNumberOfColumns == singleScreenNumberOfColumns) {
            return R.layout.tile_grid_live;
        }
        return R.layout.tile_grid_live_smartphone_big;
    }


}
