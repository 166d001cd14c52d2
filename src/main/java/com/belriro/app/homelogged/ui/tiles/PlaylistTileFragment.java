/*
 * Shows a playlist tile with the first playlist's title and a full-width image. onCreateView sends
 * taps on both the tile body and its play button to the SectionListener with the current tile.
 * onActivityCreated reads the Tile from the "tile" argument and fills the views.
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

public class PlaylistTileFragment extends Fragment {

    private Tile tile;
    private ImageView playButton;
    private TextView titleView;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_playlist, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselPlaylistImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field is read when the tap happens, so it is null until
                // onActivityCreated has stored it.
                listener.onSectionAction(tile);
            }
        });

        this.playButton = (ImageView)rootView.findViewById(R.id.tile_carrousel_playlist_play);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button sends the same event as a tap on the tile body.
                listener.onSectionAction(tile);
            }
        });

        this.titleView = (TextView)rootView.findViewById(R.id.tile_carrousel_playlist_title);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            if(this.tile != null) {
                // Only the first playlist gives the title. A missing, empty or null-first list
                // hides the title view.
                if (this.tile.getPlaylists() != null && !this.tile.getPlaylists().isEmpty() && this.tile.getPlaylists().get(0) != null) {
                    this.titleView.setText(this.tile.getPlaylists().get(0).getTitle());
                    this.titleView.setVisibility(View.VISIBLE);
                } else {
                    this.titleView.setVisibility(View.GONE);
                }
                int size = StartAppActivity.screenWidth;
                // The image is loaded at screen width with no crop, and the placeholder covers
                // both loading and failure.
                Glide.with(getActivity()).load(this.tile.getResizedImageUrl(size))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(imageView);
            }
        }
    }
}
