/*
 * Binds a plain grid tile: the picture is sized as a highlight item from the tile's width and
 * height and loaded with Glide, and tapping the cell passes the tile to the section listener.
 */
package com.belriro.app.homelogged.ui.viewholders.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;

public class GridDefaultViewHolder extends TileViewHolder {

    private SectionListener clickListener;
    private boolean highlighted = false;

    public GridDefaultViewHolder(View itemView, SectionListener clickListener, boolean highlighted) {
        super(itemView);
        this.clickListener = clickListener;
        this.highlighted = highlighted;
    }


    public void bindGridDefault(Tile tile) {
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_default);
        // Every device gets highlight sizing here. Width and height are strings parsed with
        // Integer.parseInt, so a null or non-numeric value throws.
        sizeGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));

        TextView titleView = (TextView) itemView.findViewById(R.id.tile_grid_default_title);

        // The listener captures the tile passed to this call and is replaced on each rebind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });

        // Loads the formatted image, showing the placeholder while loading and on failure, and
        // caches the transformed result on disk.
        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .bitmapTransform(getTransformation())
                .into(pictureView);
    }


}
