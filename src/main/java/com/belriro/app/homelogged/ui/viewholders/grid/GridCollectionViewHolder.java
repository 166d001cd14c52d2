/*
 * Binds a collection tile in a grid. It sizes the cover from the tile's declared width and height,
 * shows the title and editorial text, and loads the collection's first wide artwork, falling back
 * to the tile's own image. Clicking the cell passes the tile to the section listener. chooseLayout
 * picks the layout resource; when that same value is passed to the constructor, it decides the
 * phone sizing in bindCollection.
 */
package com.belriro.app.homelogged.ui.viewholders.grid;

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

public class GridCollectionViewHolder extends TileViewHolder {

    private SectionListener clickListener;
    private boolean highlighted = false;
    private int layoutRes = R.layout.tile_grid_collection;
    private RootActivity activity;

    /**
     * layoutRes is compared with tile_grid_collection in bindCollection, so it should be the value
     * chooseLayout returned for this cell.
     */
    public GridCollectionViewHolder(View itemView, SectionListener clickListener, boolean highlighted, int layoutRes) {
        super(itemView);
        this.clickListener = clickListener;
        this.highlighted = highlighted;
        this.layoutRes = layoutRes;
        this.activity = (RootActivity) itemView.getContext();
    }


    public void bindCollection(Tile tile) {
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_collection);

        if (AppUtils.isTablet(itemView.getContext()))
        {
            // Width and height are strings parsed with Integer.parseInt; a null or non-numeric
            // value throws NumberFormatException.
            sizeGridItem(ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }else {
            // On phones the standard layout gives a mini item and any other layout a highlight
            // item.
            sizeGridItem(layoutRes == R.layout.tile_grid_collection ? ItemType.ITEM_MINI : ItemType.ITEM_HIGHLIGHT, pictureView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }


        TextView titleView = (TextView) itemView.findViewById(R.id.tile_grid_collection_title);
        TextView textEditoView = (TextView) itemView.findViewById(R.id.tile_grid_collection_text_edito);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });


        if (tile != null) {
            // The title view may be missing from the inflated layout, so it is set only when
            // found. The editorial text view has no such check.
            if (titleView != null) {
                titleView.setText(tile.getTitle());
            }

            textEditoView.setText(tile.getDescription());
        }

        Collection collection = tile.getCollection();
        // Worked example: with wide URLs ["a","b"] the cover is "a". With no artworks, a null list
        // or an empty list, cover stays "", and the blank check below swaps in the tile's
        // formatted image URL.
        String cover = "";
        if (collection.getArtworks() != null && collection.getArtworks().getWideUrls() != null && !collection.getArtworks().getWideUrls().isEmpty())
        {
            cover = collection.getArtworks().getWideUrls().get(0);
        }

        if (!AppUtils.isNotBlank(cover))
        {
            cover = tile.getImageUrlFormatted();
        }

        Glide.with(itemView.getContext()).load(cover)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .bitmapTransform(getTransformation())
                .into(pictureView);
    }

    /**
     * Worked example: highlighted true gives tile_grid_collection, as do 2 tabbed and 2
     * single-screen columns. 2 and 1 with highlighted false gives
     * tile_grid_collection_smartphone_big.
     */
    public static int chooseLayout(int tabbedNumberOfColumns, int singleScreenNumberOfColumns, boolean highlighted) {
        if (highlighted || tabbedNumberOfColumns == singleScreenNumberOfColumns) {
            return R.layout.tile_grid_collection;
        }
        return R.layout.tile_grid_collection_smartphone_big;
    }
}
