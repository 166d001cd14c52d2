/*
 * Binds one row of a one-line list for a live tile. It has the same layout logic as the content
 * row: highlight sizing on tablets, mini on phones, and title, duration and artist taken from the
 * first content. Row taps go to the SectionListener. The image prefers the first content's artwork
 * URL and falls back to the tile's formatted URL. The menu icon opens a ContentMenuController on
 * tablets or a MenuElliptiqueFragment on phones. Here the icon's visibility is never changed in
 * code. The view's context must be a RootActivity for the phone path.
 */
package com.belriro.app.homelogged.ui.viewholders.playlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

import java.io.Serializable;

/**
 * Liste oneline Live
 * <p>
 * Affiche un live dans une liste oneline
 */
public class OnelineLiveViewHolder extends TileViewHolder {
    private SectionListener listener;
    private RootActivity activity;
    private boolean highlighted = false;

    public OnelineLiveViewHolder(final View itemView, final SectionListener listener, boolean highlighted) {
        super(itemView);
        this.listener = listener;
        this.highlighted = highlighted;
        // This cast throws ClassCastException if the row's context is not a RootActivity.
        activity = (RootActivity) itemView.getContext();
    }

    @Override
    public void bind(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_oneline_live);

        // Device type alone picks ITEM_HIGHLIGHT or ITEM_MINI for the image.
        if (AppUtils.isTablet(itemView.getContext())) {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_HIGHLIGHT, tileImage);
        } else {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_MINI, tileImage);
        }

        TextView tileTitle = (TextView) itemView.findViewById(R.id.tile_oneline_live_title);
        TextView tileArtist = (TextView) itemView.findViewById(R.id.tile_oneline_live_artist);
        TextView tileDuration = (TextView) itemView.findViewById(R.id.tile_oneline_live_duration);

        // The listener is replaced on every bind so that a recycled row reports its current tile.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });

        // Text fields are cleared first, then set only when a first content exists.
        tileTitle.setText("");
        tileDuration.setText("");
        tileArtist.setText("");
        if (tile != null) {
            if (tile.getContents() != null && !tile.getContents().isEmpty()) {
                tileTitle.setText(tile.getContents().get(0).getTitle());
                tileDuration.setText(tile.getContents().get(0).getDisplayDuration());
                // The artist needs non-null peoples and a non-empty musicians list. The first name
                // shows at once, and a posted runnable later calls AppUtils.setArtistsText with a
                // "," separator on the view found again by id.
                if ((tile.getContents().get(0).getPeoples() != null) && (tile.getContents().get(0).getPeoples().getMusicians() != null) && (!tile.getContents().get(0)
                        .getPeoples()
                        .getMusicians()
                        .isEmpty())) {
                    tileArtist.setText(tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                    tileArtist.setEllipsize(TextUtils.TruncateAt.END);
                    tileArtist.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.setArtistsText((TextView) itemView.findViewById(R.id.tile_oneline_live_artist), tile.getContents().get(0), ",");
                        }
                    });
                }
            }
        }

        // The URL stays null only when tile is null.
        String imageUrl = null;
        if (tile != null) {
            // The first content's artwork wins when it is non-null; otherwise, or with no
            // contents, the tile's formatted URL is used. For example, artwork "x" loads "x", and
            // null artwork loads the tile URL.
            if (!tile.getContents().isEmpty()) {
                if (tile.getContents().get(0).getArtworkUrl() != null) {
                    imageUrl = tile.getContents().get(0).getArtworkUrl();
                } else {
                    imageUrl = tile.getImageUrlFormatted();
                }
            } else {
                imageUrl = tile.getImageUrlFormatted();
            }
        }
        // Glide shows the placeholder while loading and on error, and caches the transformed
        // result on disk.
        Glide.with(itemView.getContext())
           .load(imageUrl)
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .placeholder(R.drawable.placeholder)
           .error(R.drawable.placeholder)
           .transform(getTransformation())
           .into(tileImage);

        ImageView tileMenu = (ImageView) itemView.findViewById(R.id.tile_oneline_live_menu);

        // The menu handler reads the tile back from this tag.
        tileMenu.setTag(tile);
        tileMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tile tileContent = (Tile) v.getTag();
                // On tablets a ContentMenuController is anchored to the tapped view and bindMenu
                // is called. Phones add a fragment instead.
                if (AppUtils.isTablet(itemView.getContext())) {
                    ContentMenuController tileMenu = new ContentMenuController(itemView.getContext(), v, tileContent.getContents().get(0));
                    tileMenu.bindMenu();
                } else {
                    Fragment menuFragment = new MenuElliptiqueFragment();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    // The first content is passed as Serializable under "BUNDLE_CONTENT", with -1
                    // under "BUNDLE_FROMPUSERPLAYLIST", the same as the content row.
                    args.putSerializable("BUNDLE_CONTENT", (Serializable) tileContent.getContents().get(0));
                    args.putLong("BUNDLE_FROMPUSERPLAYLIST", -1L);
                    menuFragment.setArguments(args);
                    // Animations are set before add so that they apply to it; the back stack entry
                    // lets Back remove the menu.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                    fragmentTransaction.add(R.id.container_menu, menuFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
    }
}
