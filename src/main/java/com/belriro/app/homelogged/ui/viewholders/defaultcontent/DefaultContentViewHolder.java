/*
 * Binds a tile as a list row from the tile's first content: artwork, title, artist, duration, an
 * explicit badge and an overflow menu button. A row click passes the tile to the section listener.
 * The menu button opens a ContentMenuController on tablets, or slides a MenuElliptiqueFragment
 * into the activity's menu container on phones. The holder casts its item view's context to
 * RootActivity, so it must be inflated with that activity. Each bindContent call looks the views
 * up again and replaces every listener, so one holder can be rebound to new tiles.
 */
package com.belriro.app.homelogged.ui.viewholders.defaultcontent;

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
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;

public class DefaultContentViewHolder extends TileViewHolder {

    private SectionListener clickListener;
    private boolean highlighted = false;
    private RootActivity activity;

    public DefaultContentViewHolder(View itemView, SectionListener clickListener, boolean highlighted) {
        super(itemView);
        this.clickListener = clickListener;
        this.highlighted = highlighted;
        // The cast throws a ClassCastException if the item view's context is not a RootActivity.
        this.activity = (RootActivity) itemView.getContext();
    }


    public void bindContent(Tile tile) {
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.imageview_tile_default_content);

        // Tablets size the image as a highlight item and phones as a mini item; the sizing itself
        // is done in TileViewHolder.
        if (AppUtils.isTablet(itemView.getContext()))
        {
            sizeListItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, pictureView);
        }else {
            sizeListItem(ItemType.ITEM_MINI, pictureView);
        }

        TextView titleView = (TextView) itemView.findViewById(R.id.tile_default_content_title);
        TextView artistView = (TextView) itemView.findViewById(R.id.tile_default_content_artist);
        TextView durationView = (TextView) itemView.findViewById(R.id.tile_default_content_duration);
        ExplicitIconImageView explicitIconImageView = (ExplicitIconImageView) itemView.findViewById(R.id.tile_default_content_explicit_status);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });


        // The text views are set only when the tile has at least one content; otherwise they keep
        // whatever an earlier bind left in them.
        if (tile != null && tile.getContents() != null && !tile.getContents().isEmpty()) {
            titleView.setText(tile.getContents().get(0).getTitle());
            // artist view is set below

            durationView.setText(tile.getContents().get(0).getDisplayDuration());
            String exp = tile.getContents().get(0).getExplicitLyricCode();
            explicitIconImageView.setRating(exp, true);

            // The first musician's name is shown at once. The posted runnable then runs later on
            // the UI thread and rewrites the text through AppUtils.setArtistsText, passing a comma
            // as the separator. With no musicians, the text is cleared instead.
            if (tile.getContents().get(0).getPeoples() != null && tile.getContents().get(0).getPeoples().getMusicians() != null && !tile.getContents().get(0).getPeoples().getMusicians().isEmpty())
            {
                // Held in a final local so the anonymous Runnable can capture it.
                final Content content = tile.getContents().get(0);
                artistView.setText(content.getPeoples().getMusicians().get(0).getName());
                artistView.setEllipsize(TextUtils.TruncateAt.END);
                artistView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setArtistsText(((TextView) itemView.findViewById(R.id.tile_default_content_artist)), content, ",");
                    }
                });
            } else {
                artistView.setText("");
            }
        }

        // Shows the placeholder while loading and on failure, applies the holder's transformation,
        // and caches the transformed result on disk.
        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .bitmapTransform(getTransformation())
                .into(pictureView);

        ImageView menuButton = (ImageView) itemView.findViewById(R.id.tile_default_content_menu);
        // The tile is stored in the tag so the click handler reads the tile bound last rather than
        // a captured one.
        menuButton.setTag(tile);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tile tile = (Tile) v.getTag();

                if (AppUtils.isTablet(itemView.getContext()))
                {
                    // Tablet path: the controller is anchored to the tapped button, its menu is
                    // bound, and triggerClick opens it straight away.
                    ContentMenuController contentMenuController = new ContentMenuController(itemView.getContext(), v, tile.getContents().get(0));
                    contentMenuController.bindMenu();
                    contentMenuController.triggerClick();
                }else {
                    Fragment fragment = new MenuElliptiqueFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();


                    // The first content travels serialized under BUNDLE_CONTENT, with -1 stored
                    // under BUNDLE_FROMPUSERPLAYLIST. These keys must match what
                    // MenuElliptiqueFragment reads.
                    Bundle args = new Bundle();
                    args.putSerializable("BUNDLE_CONTENT", tile.getContents().get(0));
                    args.putLong("BUNDLE_FROMPUSERPLAYLIST", -1);
                    fragment.setArguments(args);

                    // The first two animations play on add and the last two when the back stack
                    // pops. Adding to the back stack lets Back remove the menu fragment.
                    transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                    transaction.add(R.id.container_menu, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // The emptiness check comes first so get(0) is never reached on an empty list. For
        // example, an empty list or a content of type "concert" hides the button, and any other
        // type shows it.
        if (tile.getContents().isEmpty() || tile.getContents().get(0).getType().equals("concert"))
        {
            menuButton.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
        }

    }
}
