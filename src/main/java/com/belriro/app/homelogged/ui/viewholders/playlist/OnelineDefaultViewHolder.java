/*
 * Binds a plain one-line row. The image is sized as a highlight item on tablets and a mini item on
 * phones, row taps send the tile to the SectionListener, and the tile's formatted image is loaded.
 * The tile's title is shown, except for collection tiles on tablets, where the
 * view_tile_oneline_default view is set to GONE instead.
 */
package com.belriro.app.homelogged.ui.viewholders.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

/**
 * Liste oneline Default
 * <p>
 * Affiche une ligne par d'article
 */
public class OnelineDefaultViewHolder extends TileViewHolder {
    private SectionListener listener;
    private boolean highlighted = false;

    public OnelineDefaultViewHolder(final View itemView, final SectionListener listener, boolean highlighted) {
        super(itemView);
        this.listener = listener;
        this.highlighted = highlighted;
    }

    @Override
    public void bind(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_oneline_default);

        if (AppUtils.isTablet(itemView.getContext())) {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_HIGHLIGHT, tileImage);
        } else {
            sizeListItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_MINI, tileImage);
        }

        TextView tileTitle = (TextView) itemView.findViewById(R.id.tile_oneline_default_title);

        // The listener is replaced on every bind so that the tap always reports the tile now
        // bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });

        // For a collection on a tablet, the title text is not set.
        if (!tile.isCollection()) {
            tileTitle.setText(tile.getTitle());
        } else {
            if (AppUtils.isTablet(itemView.getContext())) {
                itemView.findViewById(R.id.view_tile_oneline_default).setVisibility(View.GONE);
            } else {
                tileTitle.setText(tile.getTitle());
            }
        }

        // The placeholder covers both loading and failure, and the transformed result is cached on
        // disk.
        Glide.with(itemView.getContext())
           .load(tile.getImageUrlFormatted())
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .placeholder(R.drawable.placeholder)
           .error(R.drawable.placeholder)
           .transform(getTransformation())
           .into(tileImage);
    }
}
