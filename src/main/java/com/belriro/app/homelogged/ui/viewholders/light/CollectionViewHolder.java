/*
 * Binds a wide light tile for a collection: a highlight-sized image, the tile description, and a
 * tap on the item forwarded to the SectionListener. A separate view is hidden for event
 * collections and shown for every other content type. The image URL comes from the collection's
 * first wide artwork, and the tile image is used instead when that URL is absent or blank.
 */
package com.belriro.app.homelogged.ui.viewholders.light;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.Collection;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

public class CollectionViewHolder extends TileViewHolder {

    private SectionListener listener;
    private boolean compact = false;
    private int layoutRes = R.layout.tile_grid_light_collection;
    /**
     * Set by casting the item view's context, so the holder needs a RootActivity context or the
     * constructor throws ClassCastException.
     */
    private RootActivity rootActivity;


    public CollectionViewHolder(final View itemView, SectionListener listener, boolean compact, int layoutRes) {
        super(itemView);
        this.listener = listener;
        this.compact = compact;
        this.layoutRes = layoutRes;
        rootActivity = (RootActivity) itemView.getContext();
    }

    @Override
    public void bind(final Tile tile) {
        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_light_collection);

        // Always uses highlight sizing whatever the device, and parses the width and height
        // strings, so a non-numeric value throws NumberFormatException.
        sizeHighlightGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));

        // Both branches set visibility, so a holder bound first to an event and then to another
        // collection shows the view again.
        if (tile.getCollection().getContentType() == Collection.ContentType.EVENT) {
            itemView.findViewById(R.id.view_tile_grid_light_collection).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.view_tile_grid_light_collection).setVisibility(View.VISIBLE);
        }

        TextView editoText = (TextView) itemView.findViewById(R.id.tile_grid_light_collection_text_edito);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });

        if (tile != null) {
            editoText.setText(tile.getDescription());
        }

        Collection collection = tile.getCollection();
        // Starts empty so that a null artworks object, a null list or an empty list each leave it
        // for the blank check below.
        String url = "";

        if (collection.getArtworks() != null) {
            if (collection.getArtworks().getWideUrls() != null) {
                if (!collection.getArtworks().getWideUrls().isEmpty()) {
                    // Only the first wide URL is used, even when several are listed.
                    url = collection.getArtworks().getWideUrls().get(0);
                }
            }
        }

        // Fall back to the tile image when the collection has no artwork
        if (!AppUtils.isNotBlank(url)) {
            url = tile.getImageUrlFormatted();
        }
        // The placeholder shows while loading and also when the load fails.
        Glide.with(itemView.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transform(getTransformation()).into(mainImageView);
    }

}
