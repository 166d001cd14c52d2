/*
 * Shows a live-event tile with a title and the first musician from the first Content, a start
 * date, and a full-width image. onCreateView keeps the views and sends taps on the tile or its
 * play button to the SectionListener with the current tile. onActivityCreated loads the Tile from
 * the "tile" argument and fills each view, hiding any view whose data is missing.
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

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LiveTileFragment extends Fragment {

    private Tile tile;
    private ImageView playButton;
    private TextView titleView;
    private TextView artistView;
    private TextView dateView;
    private ImageView imageView;
    private SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tile_carrousel_live, container, false);
        this.imageView = (ImageView)rootView.findViewById(R.id.tileCarrouselLiveImageView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile field is read when the tap happens, so it is null until
                // onActivityCreated has run.
                listener.onSectionAction(tile);
            }
        });

        this.playButton = (ImageView)rootView.findViewById(R.id.tile_carrousel_live_play);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button sends the same event as a tap on the tile body.
                listener.onSectionAction(tile);
            }
        });

        this.dateView = (TextView)rootView.findViewById(R.id.tile_carrousel_live_date);

        this.titleView = (TextView)rootView.findViewById(R.id.tile_carrousel_live_title);
        this.artistView = (TextView)rootView.findViewById(R.id.tile_carrousel_live_artist);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.tile = (Tile) getArguments().get("tile");

            if(this.tile != null) {
                // Only the first Content entry gives the title. A missing or null entry hides the
                // title view.
                if (this.tile.getContents() != null && !this.tile.getContents().isEmpty() && this.tile.getContents().get(0) != null) {
                    this.titleView.setText(this.tile.getContents().get(0).getTitle());
                    this.titleView.setVisibility(View.VISIBLE);
                } else {
                    this.titleView.setVisibility(View.GONE);
                }

                // Each step is checked for null or empty before get(0), so a missing musician
                // hides the artist line instead of throwing.
                if (this.tile.getContents() != null && !this.tile.getContents().isEmpty() && this.tile.getContents().get(0) != null &&
                        this.tile.getContents().get(0).getPeoples() != null && this.tile.getContents().get(0).getPeoples().getMusicians() != null &&
                        !this.tile.getContents().get(0).getPeoples().getMusicians().isEmpty() && this.tile.getContents().get(0).getPeoples().getMusicians().get(0) != null) {
                    this.artistView.setText(this.tile.getContents().get(0).getPeoples().getMusicians().get(0).getName());
                    this.artistView.setVisibility(View.VISIBLE);
                } else {
                    this.artistView.setVisibility(View.GONE);
                }

                // Formatting is tried only when the first Content has a non-blank live start date.
                // If parseTimestamp returns null, the view is hidden as well.
                if (this.tile.getContents() != null && !this.tile.getContents().isEmpty()
                        && this.tile.getContents().get(0) != null && AppUtils.isNotBlank(this.tile.getContents().get(0).getLiveStartDate())) {

                    Calendar startTime = AppUtils.parseTimestamp(this.tile.getContents().get(0).getLiveStartDate());
                    if (startTime == null) {
                        this.dateView.setVisibility(View.GONE);
                    } else {
                        // getDateInstance takes a style constant as its first argument. YEAR_FIELD
                        // has the int value 1, the same as DateFormat.LONG, so the date uses the
                        // default locale's long style.
                        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.YEAR_FIELD, Locale.getDefault());

                        this.dateView.setVisibility(View.VISIBLE);
                        this.dateView.setText(dateFormat.format(startTime.getTime()));
                    }
                } else {
                    this.dateView.setVisibility(View.GONE);
                }
                // The date view is always hidden in the end.
                this.dateView.setVisibility(View.GONE);

                // The image is loaded at screen width with the placeholder for both loading and
                // failure, and no crop.
                int size = StartAppActivity.screenWidth;
                Glide.with(getActivity()).load(this.tile.getResizedImageUrl(size))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(imageView);
            }
        }
    }
}
