/*
 * Binds one playlist tile in a grid: it sizes and loads the image, shows the first playlist's
 * title and sends item taps to the SectionListener. The first playlist also decides which control
 * is shown. A user playlist gets a menu icon, which opens a PlaylistMenuController on tablets or
 * adds a MenuElliptiqueFragment into R.id.container_menu on phones. Any other playlist gets a pin
 * icon that calls followListener's add or remove method, chosen by the playlist's cached id. The
 * item view's context must be a RootActivity, because the constructor casts it for fragment
 * transactions.
 */
package com.belriro.app.homelogged.ui.viewholders.light;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;

import java.io.Serializable;

/**
 * Grid Playlist
 * <p>
 * Display a playlist grid item
 */
public class GridPlaylistViewHolder extends TileViewHolder {
    private SectionListener listener;
    private boolean highlighted = false;
    private int layoutRes = R.layout.tile_grid_light_playlist;
    /**
     * Set from the constructor's cast; only the phone menu path uses it, for its support fragment
     * manager.
     */
    private RootActivity activity;
    /**
     * Receives add and remove calls from the pin of non-user playlists.
     */
    private final GenericListener followListener;

    public GridPlaylistViewHolder(final View itemView, final SectionListener listener, boolean highlighted, int layoutRes,
                                  GenericListener followListener) {
        super(itemView);
        this.listener = listener;
        this.highlighted = highlighted;
        this.layoutRes = layoutRes;
        // If the item view was inflated with a context that is not a RootActivity, this cast
        // throws ClassCastException when the holder is created.
        activity = (RootActivity) itemView.getContext();
        this.followListener = followListener;
    }

    @Override
    public void bind(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_light_playlist);
        // Width and height must be decimal strings for parseInt. They are passed to
        // sizeHighlightGridItem, whereas the people grid holder uses sizeGridItem.
        sizeHighlightGridItem(com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_HIGHLIGHT, tileImage, Integer.parseInt(tile.getWidth()), Integer
                .parseInt(tile.getHeight()));

        final TextView tileTitle = (TextView) itemView.findViewById(R.id.tile_grid_light_playlist_title);

        // The item tap always passes the full tile, whichever control is shown below.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });
        // The title, the control choice and both click handlers all use get(0), so the tile needs
        // at least one playlist.
        tileTitle.setText(tile.getPlaylists().get(0).getTitle());

        Glide.with(itemView.getContext())
           .load(tile.getImageUrlFormatted())
           .diskCacheStrategy(DiskCacheStrategy.RESULT)
           .placeholder(R.drawable.placeholder)
           .error(R.drawable.placeholder)
           .transform(getTransformation())
           .into(tileImage);

        final ImageView tileMenu = (ImageView) itemView.findViewById(R.id.tile_grid_light_playlist_menu);
        final ImageView tileFollow = (ImageView) itemView.findViewById(R.id.tile_grid_light_playlist_follow);

        // Both controls exist in the layout. Each branch shows one and sets the other to GONE,
        // which also resets a recycled holder that last showed the other kind.
        if (tile.getPlaylists().get(0).isUserPlaylist()) {
            tileFollow.setVisibility(View.GONE);
            tileMenu.setVisibility(View.VISIBLE);
            // The menu handler reads the tile back from this tag.
            tileMenu.setTag(tile);
            tileMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tile tileContent = (Tile) v.getTag();
                    // On tablets a popup controller is built around the tapped ImageView and
                    // shown. Phones go through the fragment path below.
                    if (AppUtils.isTablet(itemView.getContext())) {
                        PlaylistMenuController menuController = new PlaylistMenuController(itemView.getContext(), (ImageView) v, tileContent
                                .getPlaylists()
                                .get(0));
                        menuController.show();

                    } else {

                        Fragment menuFragment = new MenuElliptiqueFragment();
                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        // The playlist is put into the Bundle under "BUNDLE_PLAYLIST" through a
                        // Serializable cast, so a playlist object that does not implement
                        // Serializable throws ClassCastException here.
                        args.putSerializable("BUNDLE_PLAYLIST", (Serializable) tileContent.getPlaylists().get(0));
                        menuFragment.setArguments(args);
                        // Custom animations must be set before add, because they apply only to
                        // operations added after the call. The last two animations play when the
                        // back stack pops.
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                        fragmentTransaction.add(R.id.container_menu, menuFragment);
                        // Adding to the back stack lets Back remove the menu fragment and play the
                        // pop animations.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
        } else {
            tileMenu.setVisibility(View.GONE);
            tileFollow.setVisibility(View.VISIBLE);

            // A cached id of 0 or less shows the plain pin; for example, -1 and 0 both give
            // ic_pin_shadow, while 7 gives the pressed pin.
            if (tile.getPlaylists().get(0).getCachedId() <= 0) {
                tileFollow.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                tileFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }

            // Unlike the menu, this handler uses the tile captured by bind, because tileFollow has
            // no tag.
            tileFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        if (AppPrefs.isVisitorMode(context)) {
                            VisitorDialog.createVisitorDialog(context).show();
                        } else {
                            // This handler changes only the icon. Whether the next tap adds or
                            // removes depends on the cached id that followListener leaves on the
                            // playlist.
                            if (tile.getPlaylists().get(0).getCachedId() <= 0) {
                                tileFollow.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                followListener.onGenericAdded(tile.getPlaylists().get(0));
                            } else {
                                tileFollow.setImageResource(R.drawable.ic_pin_shadow);
                                followListener.onGenericRemoved(tile.getPlaylists().get(0));
                            }
                        }
                    }
                }
            });
        }
    }
}
