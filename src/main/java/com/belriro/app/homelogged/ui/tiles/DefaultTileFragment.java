/*
 * Shows a carousel tile with an optional title over a full-width, center-cropped image, and sends
 * taps to the SectionListener. onCreateView looks up the views first, then onActivityCreated reads
 * the Tile from the "tile" argument and fills them.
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

public class DefaultTileFragment extends Fragment {

    private Tile tile;
    private TextView titleView;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_default, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselDefaultImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field stays null until onActivityCreated runs, so a tap before then
                // passes null.
                listener.onSectionAction(tile);
            }
        });

        this.titleView = (TextView) rootView.findViewById(R.id.tile_carrousel_default_title);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            if (tile != null) {
                // A blank title hides the view, so an empty line takes no space.
                if (AppUtils.isNotBlank(tile.getTitle())) {
                    this.titleView.setText(this.tile.getTitle());
                    this.titleView.setVisibility(View.VISIBLE);
                } else {
                    this.titleView.setVisibility(View.GONE);
                }
                int size = StartAppActivity.screenWidth;
                // The placeholder covers both loading and failure, and the image is scaled from
                // the screen width.
                Glide.with(getActivity()).load(this.tile.getResizedImageUrl(size))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }
}
