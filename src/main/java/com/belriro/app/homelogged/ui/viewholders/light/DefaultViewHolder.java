/*
 * Binds a light tile that carries no type-specific data: it sizes the image as a highlight, loads
 * the tile image through Glide with a placeholder shown while loading and on error, and forwards a
 * tap on the item to the SectionListener.
 */
package com.belriro.app.homelogged.ui.viewholders.light;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;

public class DefaultViewHolder extends TileViewHolder {

    /**
     * Receives the tile when the item is tapped.
     */
    private SectionListener listener;
    private boolean compact = false;

    public DefaultViewHolder(final View itemView, SectionListener listener, boolean compact) {
        super(itemView);
        this.listener = listener;
        this.compact = compact;


    }

    @Override
    public void bind(final Tile tile) {

        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_light_default);
        // Always uses highlight sizing; the width and height strings go through Integer.parseInt,
        // so a non-numeric value throws NumberFormatException.
        sizeHighlightGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        TextView title = (TextView) itemView.findViewById(R.id.tile_grid_light_default_title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });


        // DiskCacheStrategy.RESULT caches the transformed image on disk, and the same placeholder
        // drawable covers both loading and failure.
        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transform(getTransformation()).into(mainImageView);


    }
}
