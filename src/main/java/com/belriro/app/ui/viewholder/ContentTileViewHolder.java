/*
 * Holds six views of a content tile, namely title, duration, picture, artist name, frame and menu,
 * as package-visible fields that ButterKnife fills by id; its only constructor is protected and
 * passes null to TileViewHolder.
 */
package com.belriro.app.ui.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belriro.app.R;

public class ContentTileViewHolder extends TileViewHolder {

    @Bind(R.id.item_discover_title)
    TextView title;

    @Bind(R.id.item_discover_duration)
    TextView duration;

    @Bind(R.id.item_discover_picture)
    ImageView picture;

    @Bind(R.id.item_discover_artist)
    TextView name;

    @Bind(R.id.item_discover_frame)
    RelativeLayout frame;

    @Bind(R.id.item_discover_menu)
    ImageView menu;

    protected ContentTileViewHolder() {
        super(null);
    }

}
