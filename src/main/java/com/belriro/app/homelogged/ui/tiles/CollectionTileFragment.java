/*
 * Shows one collection tile in a carousel. onCreateView inflates the layout, keeps its views and
 * sends taps on the whole tile to the SectionListener. onActivityCreated then reads the Tile from
 * the "tile" argument and fills in the title, the description and a full-width image. setListener
 * must be called before the first tap, because the click handler calls the listener with no null
 * check.
 */
package com.belriro.app.homelogged.ui.tiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.utils.AppUtils;

public class CollectionTileFragment extends Fragment {

    private Tile tile;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_collection, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselCollectionImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field is read when the tap happens, so a tap before onActivityCreated
                // passes null.
                listener.onSectionAction(tile);
            }
        });

        this.titleView = (TextView)rootView.findViewById(R.id.tile_carrousel_collection_title);
        this.subtitleView = (TextView) rootView.findViewById(R.id.tile_carrousel_collection_edito_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            // Tiles with no collection leave every view as inflated, with no text and no image
            // request.
            if (tile != null && tile.getCollection() != null) {
                this.titleView.setText(this.tile.getTitle());
                // When the description is blank, the view is hidden and its text cleared, so a
                // blank line takes no space.
                if (AppUtils.isNotBlank(tile.getDescription())) {
                    this.subtitleView.setText(tile.getDescription());
                    this.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    this.subtitleView.setText("");
                    this.subtitleView.setVisibility(View.GONE);
                }
                int size = StartAppActivity.screenWidth;
                String imageUrl = "";
                if (tile.getCollection().getArtworks() != null &&
                        tile.getCollection().getArtworks().getWideUrls() != null &&
                        !tile.getCollection().getArtworks().getWideUrls().isEmpty()) {

                    // The wide image height is the width divided by 1.77, rounded down by the int
                    // cast, e.g. a 1080 px screen asks for 1080 x 610.
                    int imageSize = (int) (size/1.77);
                    imageUrl = AppUtils.buildImageUrl(tile.getCollection().getArtworks().getWideUrls().get(0), size, imageSize);
                }
                // Falls back to the tile's own resized image whenever no wide URL was built,
                // including when buildImageUrl returns blank text.
                if (!AppUtils.isNotBlank(imageUrl)) {
                    imageUrl = tile.getResizedImageUrl(size);
                }
                // The placeholder shows while loading and again if the load fails. centerCrop
                // fills the view and trims the overflow.
                Glide.with(getActivity()).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }
}
