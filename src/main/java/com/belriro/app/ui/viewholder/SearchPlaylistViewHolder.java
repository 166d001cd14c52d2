/*
 * Shows one playlist as a search result row and routes taps on it. The constructor binds the
 * annotated views through ButterKnife and keeps two listeners: playlistListener receives taps on
 * the whole row, and playlistActionListener receives follow and unfollow taps. bindPlaylist fills
 * in the title and artwork. It then shows the three-dot menu for the user's own playlists or the
 * follow pin for all others, and attaches click handlers that capture the playlist bound at that
 * moment.
 */
package com.belriro.app.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;

public class SearchPlaylistViewHolder extends ItemViewHolder {

    @Bind(R.id.item_playlist_title)
    TextView name;
    @Bind(R.id.item_artistpage_picture)
    ImageView picture;
    @Bind(R.id.item_playlist_nbrtrack)
    TextView nbrTracks;
    @Bind(R.id.item_playlist_menu)
    ImageView menu;
    @Bind(R.id.item_artistpage_frame)
    RelativeLayout frame;
    @Bind(R.id.item_playlist_follow)
    ImageView follow;
    private final PlaylistListener playlistListener;
    private final GenericListener playlistActionListener;


    public SearchPlaylistViewHolder(GenericListener playlistActionListener, View itemView, PlaylistListener playlistListener) {
        super(itemView);
        this.playlistListener = playlistListener;
        // Binding must happen before bindPlaylist runs, because every @Bind field stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, itemView);
        this.playlistActionListener = playlistActionListener;
    }

    public void bindPlaylist(final ItemType type, final Playlist playlist) {
        //set the thumbnail for tablet case only
        if (AppUtils.isTablet(context)) {
            super.applyItemSize(type, picture);
            // Tablet rows take the fixed item size held in StartAppActivity.tileWidth and
            // tileHeight.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = StartAppActivity.tileWidth;
            lp.height = StartAppActivity.tileHeight;
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistListener.onPlaylistAction(playlist);
            }
        });
        name.setText(playlist.getTitle());
        // Only the first wide artwork URL is used. A null artworks object, a null list or an empty
        // list all fall through to the placeholder.
        if (playlist.getArtworks() != null && playlist.getArtworks().getWideUrls() != null && !playlist.getArtworks().getWideUrls().isEmpty()) {
            Glide.with(itemView.getContext()).load((String) playlist.getArtworks().getWideUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().transform(transform).into(picture);
        } else {
            // Clearing first cancels any Glide request still aimed at picture, so an earlier load
            // cannot replace the placeholder after it is set.
            Glide.clear(picture);
            picture.setImageDrawable(itemView.getResources().getDrawable(R.drawable.placeholder));
        }
        //hide 3 dot menu if playlist is not user's
        if (playlist.isUserPlaylist()) {
            menu.setVisibility(View.VISIBLE);
            follow.setVisibility(View.GONE);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlaylistMenu(menu, playlist);
                }
            });
        } else {
            menu.setVisibility(View.GONE);
            follow.setVisibility(View.VISIBLE);
            //update follow icon
            if (playlist.getCachedId() <= 0) {
                follow.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                follow.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No connection and visitor mode are checked in that order. Either one shows
                    // its dialog and returns without touching the icon or the listener.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                        return;
                    }
                    if (AppPrefs.isVisitorMode(context)) {
                        VisitorDialog.createVisitorDialog(context).show();
                        return;
                    }

                    // The icon is swapped before the listener call, using the same cachedId test
                    // as the initial icon. A playlist at 0 turns pressed and is reported as added;
                    // one at 7 turns plain and is reported as removed.
                    if (playlist.getCachedId() <= 0) {
                        follow.setImageResource(R.drawable.ic_pin_shadow_pressed);
                        playlistActionListener.onGenericAdded(playlist);
                    } else {
                        follow.setImageResource(R.drawable.ic_pin_shadow);
                        playlistActionListener.onGenericRemoved(playlist);
                    }
                }
            });
        }
    }
}
