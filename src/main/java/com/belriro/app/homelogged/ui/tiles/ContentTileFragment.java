/*
 * Shows one content tile with a title, the first musician's name, an explicit-rating icon and an
 * image. onCreateView sends taps on both the tile body and its play button to the same
 * SectionListener call with the current tile. onActivityCreated reads the Tile from the "tile"
 * argument and fills the views from its first Content entry. A text view is hidden when its source
 * data is missing, instead of showing old or empty text.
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
import com.belriro.app.utils.ExplicitIconImageView;

public class ContentTileFragment extends Fragment {

    private Tile tile;
    private ImageView playButton;
    private TextView titleView;
    private TextView artistView;
    private ExplicitIconImageView explicitIcon;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_content, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselContentImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field is read when the tap happens, so it is null until
                // onActivityCreated has stored it.
                listener.onSectionAction(tile);
            }
        });

        this.playButton = (ImageView)rootView.findViewById(R.id.tile_carrousel_content_play);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button sends the same event as a tap on the tile, with no separate play
                // action.
                listener.onSectionAction(tile);
            }
        });

        this.titleView = (TextView)rootView.findViewById(R.id.tile_carrousel_content_title);
        this.artistView = (TextView)rootView.findViewById(R.id.tile_carrousel_content_artist);
        this.explicitIcon = (ExplicitIconImageView) rootView.findViewById(R.id.tile_carrousel_content_explicit_status);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            if(this.tile != null) {
                // Only the first Content is used. The explicit icon is only updated on this path,
                // so a tile with no content leaves the icon as inflated.
                if (this.tile.getContents() != null && !this.tile.getContents().isEmpty() && this.tile.getContents().get(0) != null) {
                    this.titleView.setText(this.tile.getContents().get(0).getTitle());
                    this.titleView.setVisibility(View.VISIBLE);
                    this.explicitIcon.setRating(this.tile.getContents().get(0).getExplicitLyricCode(), false);
                } else {
                    this.titleView.setVisibility(View.GONE);
                }

                // Each link in the chain is checked for null or empty before get(0). So content
                // with no peoples, no musicians or a null first musician hides the artist line
                // instead of throwing.
                if (this.tile.getContents() != null && !this.tile.getContents().isEmpty() && this.tile.getContents().get(0) != null &&
                        this.tile.getContents().get(0).getPeoples() != null && this.tile.getContents().get(0).getPeoples().getMusicians() != null &&
                        !this.tile.getContents().get(0).getPeoples().getMusicians().isEmpty() && this.tile.getContents().get(0).getPeoples().getMusicians().get(0) != null) {
                    this.artistView.setText(this.tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                    this.artistView.setVisibility(View.VISIBLE);
                } else {
                    this.artistView.setVisibility(View.GONE);
                }
                int size = StartAppActivity.screenWidth;
                // The image is requested at screen width and, unlike the collection and default
                // tiles, it is loaded without centerCrop.
                Glide.with(getActivity()).load(this.tile.getResizedImageUrl(size))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(imageView);
            }
        }
    }
}
