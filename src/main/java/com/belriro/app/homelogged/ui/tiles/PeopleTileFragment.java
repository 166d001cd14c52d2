/*
 * Shows a person tile with that person's display name in capitals, an on-tour label and a
 * full-width image. onCreateView keeps the views and sends taps to the SectionListener.
 * onActivityCreated reads the Tile from the "tile" argument and fills the views from the first
 * entry of its people list.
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

public class PeopleTileFragment extends Fragment {

    private TextView titleView;
    private TextView artistView;
    private TextView touringTextView;
    private Tile tile;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_people, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselPeopleImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field is read when the tap happens, so a tap before onActivityCreated
                // passes null.
                listener.onSectionAction(tile);
            }
        });

        this.titleView = (TextView)rootView.findViewById(R.id.tile_carrousel_people_title);
        this.artistView = (TextView)rootView.findViewById(R.id.tile_carrousel_people_artist);
        this.touringTextView = (TextView)rootView.findViewById(R.id.tile_carrousel_people_touring_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            if (tile != null) {
                // The artist line is hidden for every people tile, and the name goes in the title
                // instead.
                this.artistView.setVisibility(View.GONE);

                // Only the first person is used. The touring label is shown only when that person
                // reports isOnTour().
                if (this.tile.getPeopleList() != null && !this.tile.getPeopleList().isEmpty() && this.tile.getPeopleList().get(0) != null) {
                    this.titleView.setText(this.tile.getPeopleList().get(0).getDisplayName());
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setAllCaps(true);
                    this.touringTextView.setVisibility(this.tile.getPeopleList().get(0).isOnTour() ? View.VISIBLE : View.GONE);
                } else {
                    // With no person, both the title and the touring label are hidden.
                    this.titleView.setVisibility(View.GONE);
                    this.touringTextView.setVisibility(View.GONE);
                }
                int size = StartAppActivity.screenWidth;
                // The image is scaled from the screen width, with the placeholder for both loading
                // and failure.
                Glide.with(getActivity()).load(this.tile.getResizedImageUrl(size))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(imageView);
            }
        }
    }
}
