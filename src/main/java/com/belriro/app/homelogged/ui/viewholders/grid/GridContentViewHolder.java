/*
 * Binds a content tile in a grid: a sized picture, plus title, artist and duration from the tile's
 * first content, and an overflow menu button. Tapping the cell passes the tile to the section
 * listener. The menu opens a ContentMenuController on tablets, or adds a MenuElliptiqueFragment to
 * the activity's menu container on phones. chooseLayout picks the layout resource, and that value,
 * passed back to the constructor, decides phone sizing. Each bindGridContent call looks the views
 * up again and replaces every listener, so the holder can be reused for new tiles.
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

public class GridContentViewHolder extends TileViewHolder {

    private SectionListener clickListener;
    private boolean highlighted = false;
    private int layoutRes = R.layout.tile_grid_content;
    private RootActivity activity;

    /**
     * The item view's context is cast to RootActivity for the phone menu transaction, so inflating
     * with any other context throws here.
     */
    public GridContentViewHolder(View itemView, SectionListener clickListener, boolean highlighted, int layoutRes) {
        super(itemView);
        this.clickListener = clickListener;
        this.highlighted = highlighted;
        this.layoutRes = layoutRes;
        this.activity = (RootActivity)itemView.getContext();
    }


    public void bindGridContent(Tile tile) {
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_content);

        // Tablets size the picture as a highlight item. On phones the standard layout gives a mini
        // item and the big smartphone layout a highlight item. Width and height are parsed from
        // strings and throw on non-numeric values.
        if (AppUtils.isTablet(itemView.getContext()))
        {
            sizeGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }else {
            sizeGridItem(layoutRes == R.layout.tile_grid_content ? ItemType.ITEM_MINI : ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }

        TextView titleView = (TextView) itemView.findViewById(R.id.tile_grid_content_title);
        TextView artistView = (TextView) itemView.findViewById(R.id.tile_grid_content_artist);
        TextView durationView = (TextView) itemView.findViewById(R.id.tile_grid_content_duration);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });


        // The text is touched only when there is at least one content; otherwise it keeps what an
        // earlier bind left in it.
        if (tile != null && tile.getContents() != null && !tile.getContents().isEmpty()) {
            titleView.setText(tile.getContents().get(0).getTitle());
            // artist view is set below

            durationView.setText(tile.getContents().get(0).getDisplayDuration());

            // The first musician's name appears at once. The posted runnable later replaces it
            // through AppUtils.setArtistsText with a comma separator. With no musicians, the text
            // is cleared.
            if (tile.getContents().get(0).getPeoples() != null && tile.getContents().get(0).getPeoples().getMusicians() != null && !tile.getContents().get(0).getPeoples().getMusicians().isEmpty())
            {
                artistView.setText(tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                artistView.setEllipsize(TextUtils.TruncateAt.END);
                artistView.post(new Runnable() {
                    @Override
                    public void run() {
                        // tile.getContents().get(0) is read when the runnable runs, not when it
                        // was posted.
                        AppUtils.setArtistsText(((TextView) itemView.findViewById(R.id.tile_grid_content_artist)), tile.getContents().get(0), ",");
                    }
                });
            } else {
                artistView.setText("");
            }
        }

        // Loads the tile's formatted image with a placeholder for loading and errors, the holder's
        // transformation, and disk caching of the transformed result.
        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .bitmapTransform(getTransformation())
                .into(pictureView);

        ImageView menuButton = (ImageView) itemView.findViewById(R.id.tile_grid_content_menu);
        menuButton.setTag(tile);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the tile from the tag set at bind time, so a rebound holder acts on its
                // current tile.
                Tile mtile = (Tile)v.getTag();

                if (AppUtils.isTablet(itemView.getContext()))
                {
                    // Tablet path: the controller is anchored to the tapped button and binds its
                    // menu there.
                    ContentMenuController contentMenuController = new ContentMenuController(itemView.getContext(), v, mtile.getContents().get(0));
                    contentMenuController.bindMenu();
                }else {
                    Fragment fragment = new MenuElliptiqueFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();


                    // The first content is passed serialized under BUNDLE_CONTENT, with -1 under
                    // BUNDLE_FROMPUSERPLAYLIST. These keys must match what the menu fragment
                    // reads.
                    Bundle args = new Bundle();
                    args.putSerializable("BUNDLE_CONTENT", mtile.getContents().get(0));
                    args.putLong("BUNDLE_FROMPUSERPLAYLIST", -1);
                    fragment.setArguments(args);

                    // Enter and exit animations come first, then the pair used when the back stack
                    // pops. Back therefore removes the menu fragment.
                    transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                    transaction.add(R.id.container_menu, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Written null-safe: "concert".equals tolerates a null type. A null or empty contents list
        // leaves the button visible, and only a first content of type "concert" hides it.
        if (tile.getContents() != null && !tile.getContents().isEmpty() && "concert".equals(tile.getContents().get(0).getType()))
        {
            menuButton.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Worked example: highlighted, or equal column counts such as 3 and 3, gives
     * tile_grid_content. 3 and 2 with highlighted false gives tile_grid_content_smartphone_big.
     */
    public static int chooseLayout(int tabbedNumberOfColumns, int singleScreenNumberOfColumns, boolean highlighted) {
        if (highlighted || tabbedNumberOfColumns == singleScreenNumberOfColumns) {
            return R.layout.tile_grid_content;
        }
        return R.layout.tile_grid_content_smartphone_big;
    }
}
