/*
 * Declares the six playlist tile views as Bind-annotated fields, with the same IDs and types
 * PlaylistViewHolder uses, and a protected no-argument constructor that passes null to the
 * TileViewHolder constructor.
 */
package com.belriro.app.ui.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belriro.app.R;

public class PlaylistTileViewHolder extends TileViewHolder {

	@Bind(R.id.item_playlist_title) TextView name;
	@Bind(R.id.item_artistpage_picture) ImageView picture;
	@Bind(R.id.item_playlist_nbrtrack) TextView nbrTracks;
	@Bind(R.id.item_playlist_menu) ImageView menu;
	@Bind(R.id.item_artistpage_frame) RelativeLayout frame;
	@Bind(R.id.item_playlist_follow) ImageView follow;

	protected PlaylistTileViewHolder() {
		super(null);
	}
}
