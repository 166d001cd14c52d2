/*
 * Binds a light tile for live content: a highlight-sized image, the title, duration and musician
 * names of the first content, and an overflow menu. Tapping the item sends the tile to the
 * SectionListener. The menu opens a ContentMenuController popup on tablets or adds a
 * MenuElliptiqueFragment over container_menu on phones, and it stays visible for every content
 * type. The image prefers the first content's artwork URL and falls back to the tile image.
 */
package com.belriro.app.homelogged.ui.viewholders.light;

import android.os.Bundle;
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

import java.io.Serializable;

public class LiveViewHolder extends TileViewHolder {

    private SectionListener listener;
    private boolean compact = false;
    private int layoutRes = R.layout.tile_grid_light_live;
    /**
     * Set from the item view's context, so inflating the holder outside a RootActivity throws
     * ClassCastException; the phone menu uses its fragment manager.
     */
    private RootActivity rootActivity;


    public LiveViewHolder(final View itemView, SectionListener listener, boolean compact, int layoutRes) {
        super(itemView);
        this.listener = listener;
        this.compact = compact;
        this.layoutRes = layoutRes;
        rootActivity = (RootActivity) itemView.getContext();
    }

    @Override
    public void bind(final Tile tile) {

        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_light_live);
        // Highlight sizing on every device; the width and height strings are parsed and throw
        // NumberFormatException if they are not numeric.
        sizeHighlightGridItem(ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));

        TextView titleText = (TextView) itemView.findViewById(R.id.tile_grid_light_live_title);
        TextView otherPeopleText = (TextView) itemView.findViewById(R.id.tile_grid_light_live_artist);
        TextView duration = (TextView) itemView.findViewById(R.id.tile_grid_light_live_duration);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });
        // Text is filled only when at least one content exists; otherwise the views keep whatever
        // they showed before.
        if (tile != null && tile.getContents() != null && !tile.getContents().isEmpty()) {
            titleText.setText(tile.getContents().get(0).getTitle());
            duration.setText(tile.getContents().get(0).getDisplayDuration());
            if (tile.getContents().get(0).getPeoples() != null) {
                if (tile.getContents().get(0).getPeoples().getMusicians() != null) {
                    if (!tile.getContents().get(0).getPeoples().getMusicians().isEmpty()) {
                        // Shows the first musician at once, ellipsized at the end, until the
                        // posted runnable writes the full comma-joined artist list.
                        otherPeopleText.setText(tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                        otherPeopleText.setEllipsize(TextUtils.TruncateAt.END);
                        otherPeopleText.post(new Runnable() {
                            @Override
                            public void run() {
                                // Looks up the artist view again when it runs and writes all
                                // artists of the first content, separated by commas.
                                AppUtils.setArtistsText((TextView) itemView.findViewById(R.id.tile_grid_light_live_artist), tile.getContents().get(0), ",");
                            }
                        });
                    }
                }
            }
        }

        // Prefer the content artwork, else the tile image
        String url = null;
        if (tile != null) {
            // The first content's artwork URL wins when it is non-null; an empty contents list or
            // a null artwork URL falls back to the tile image. For example, contents whose first
            // artworkUrl is null load getImageUrlFormatted.
            if (!tile.getContents().isEmpty() && tile.getContents().get(0).getArtworkUrl() != null) {
                url = tile.getContents().get(0).getArtworkUrl();
            } else {
                url = tile.getImageUrlFormatted();
            }
        }
        // The placeholder covers both loading and failure.
        Glide.with(itemView.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transform(getTransformation()).into(mainImageView);

        final ImageView menuView = (ImageView) itemView.findViewById(R.id.tile_grid_light_live_menu);
        menuView.setTag(tile);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tile is taken from the view tag set during bind.
                Tile t = (Tile) v.getTag();
                if (AppUtils.isTablet(itemView.getContext()))
                    new ContentMenuController(itemView.getContext(), v, t.getContents().get(0)).bindMenu();
                else {
                    MenuElliptiqueFragment fragment = new MenuElliptiqueFragment();
                    FragmentTransaction ft = rootActivity.getSupportFragmentManager().beginTransaction();
                    Bundle arguments = new Bundle();

                    // The first content travels as a Serializable under BUNDLE_CONTENT, together
                    // with a long under BUNDLE_FROMPUSERPLAYLIST.
                    arguments.putSerializable("BUNDLE_CONTENT", (Serializable) t.getContents().get(0));
                    arguments.putLong("BUNDLE_FROMPUSERPLAYLIST", -1L);
                    fragment.setArguments(arguments);
                    ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);

                    ft.add(R.id.container_menu, fragment);
                    // The back stack entry lets Back pop the menu fragment that was added over
                    // container_menu.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
    }
}
