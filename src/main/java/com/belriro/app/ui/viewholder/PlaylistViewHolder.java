/*
 * Shows one playlist as a tile. bind, or bindPlaylist with a Tile's first playlist, sizes the
 * picture, sets the title and track count, loads the artwork and wires clicks for the row, the
 * overflow menu and the follow pin. The row click hands the playlist to the PlaylistListener, and
 * the follow pin reports adds and removals to the GenericListener. Network state, visitor mode and
 * the playlist's cached ID decide which controls appear. setShowTrackCount must be called before
 * bind, because bind reads the flag only when it runs.
 */
package com.belriro.app.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;

public class PlaylistViewHolder extends TileViewHolder {

	private final PlaylistListener playlistClickListener;
	private final GenericListener followListener;

	@Bind(R.id.item_playlist_title) TextView name;
	@Bind(R.id.item_artistpage_picture) ImageView picture;
	@Bind(R.id.item_playlist_nbrtrack) TextView nbrTracks;
	@Bind(R.id.item_playlist_menu) ImageView menu;
	@Bind(R.id.item_artistpage_frame) RelativeLayout frame;
	@Bind(R.id.item_playlist_follow) ImageView follow;
	
	private boolean showTrackCount = true;

	public PlaylistViewHolder(View v,
			PlaylistListener playlistClickListener,
			GenericListener followListener) {
		super(v);
		this.playlistClickListener = playlistClickListener;
		ButterKnife.bind(this, v);

		this.followListener = followListener;
	}

	public void bindPlaylist(final ItemType type, final Tile tile) {
		// The tile must hold at least one playlist; an empty list makes get(0) throw.
		final Playlist playlist = tile.getPlaylists().get(0);
		bind(type, playlist);
	}
	
	public void bind(final ItemType type, final Playlist playlist) {
		sizeForView(type, picture);
		if (AppUtils.isTablet(context)) sizeThumbnailLayout(type, frame);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A playlist with no tracks ignores the click.
				if(playlist.getNbTracks() > 0)
					playlistClickListener.onPlaylistAction(playlist);
			}
		});

		name.setText(playlist.getTitle());

		// Counts above one use the plural string, while 0 and 1 both use the singular. So 3 gives
		// BSG_label_Trackss with 3, and 0 gives BSG_label_Tracks with 0.
		nbrTracks.setText(playlist.getNbTracks() > 1 ? itemView.getContext()
				.getString(R.string.BSG_label_Trackss,
						String.valueOf(playlist.getNbTracks())) : itemView
				.getContext().getString(R.string.BSG_label_Tracks,
						String.valueOf(playlist.getNbTracks())));

		if (type == ItemType.ITEM_MINI) {
			name.setVisibility(View.GONE);
			nbrTracks.setVisibility(View.GONE);
		} else {
			name.setVisibility(View.VISIBLE);
			nbrTracks.setVisibility(View.VISIBLE);
		}
		
		// Runs after the item-type check, so a hidden track count overrides the VISIBLE set for
		// non-mini items.
		if(!showTrackCount){
			nbrTracks.setVisibility(View.GONE);
		}

		if (NetworkMonitor.isNetworkConnected()) {
			if (playlist.getFirstArtworkUrl() != null
					&& !playlist.getFirstArtworkUrl().isEmpty()) {
				Glide.with(itemView.getContext())
						.load(playlist.getFirstArtworkUrl())
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.placeholder).centerCrop()
						.transform(getTransformation()).into(picture);
			} else {
				picture.setImageDrawable(itemView.getResources().getDrawable(
						R.drawable.placeholder));
			}
		} else {
			// Offline, the artwork comes from the playlist's stored thumbnail bytes instead of a
			// URL.
			Glide.with(itemView.getContext())
					.load(playlist.getThumbnailBytes())
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder).centerCrop()
					.transform(getTransformation()).into(picture);
		}

		if (playlist.isUserPlaylist()) {
			menu.setVisibility(View.VISIBLE);
			follow.setVisibility(View.GONE);

			// The menu listener is attached only while online; offline the menu is hidden instead.
			if (NetworkMonitor.isNetworkConnected()) {
				menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showPlaylistMenu(menu, playlist);
					}
				});
			} else {
				menu.setVisibility(View.GONE);
			}
		} else {
			menu.setVisibility(View.GONE);
			follow.setVisibility(View.VISIBLE);

			// A cached ID above zero marks the playlist as followed and shows the pressed pin.
			if (playlist.getCachedId() <= 0)
				follow.setImageResource(R.drawable.ic_pin_shadow);
			else
				follow.setImageResource(R.drawable.ic_pin_shadow_pressed);

			follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetworkMonitor.isNetworkConnected()) {
						NoInternetDialog
								.showNoInternetDialog((Activity) context);
					} else {

						if (AppPrefs.isVisitorMode(context)) {
							VisitorDialog.createVisitorDialog(context).show();
						} else if (playlist.getCachedId() <= 0) {
							follow.setImageResource(R.drawable.ic_pin_shadow_pressed);
							followListener.onGenericAdded(playlist);
						} else {
							follow.setImageResource(R.drawable.ic_pin_shadow);
							followListener.onGenericRemoved(playlist);
						}
					}
				}
			});

		}
	}

	public void setShowTrackCount(boolean showTrackCount) {
		this.showTrackCount = showTrackCount;
	}
}
