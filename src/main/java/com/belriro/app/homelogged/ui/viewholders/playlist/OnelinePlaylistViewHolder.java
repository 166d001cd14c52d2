/*
 * Binds a playlist tile into a reused list row, reading every value from the tile's first
 * playlist. It sizes and loads the cover, forwards row taps to the SectionListener, and shows
 * either an overflow menu for the user's own playlists or a follow pin for others. The menu opens
 * as a popup controller on tablets and as a fragment in the RootActivity's menu container on
 * phones. Pin taps pass connectivity and visitor-mode checks before GenericListener is told to add
 * or remove the playlist.
 */
package com.belriro.app.homelogged.ui.viewholders.playlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;

import java.io.Serializable;

public class OnelinePlaylistViewHolder extends TileViewHolder {
    private SectionListener clickListener;
    private boolean showFollowButton = false;
    private RootActivity rootActivity;

    final GenericListener followActions;
    /**
     * A ViewHolder that shows a playlist tile
     *
     * @param layoutView    the layout of this item
     * @param clickListener So the parent activity can listen to clicks from children views
     */
    public OnelinePlaylistViewHolder(View layoutView, SectionListener clickListener, boolean showFollowButton, GenericListener followActions) {
        super(layoutView);
        this.clickListener = clickListener;
        this.showFollowButton = showFollowButton;
        // The cast requires the row to be inflated with a RootActivity context; any other context
        // throws ClassCastException here, and the phone menu path needs this activity's fragment
        // manager.
        this.rootActivity = (RootActivity) layoutView.getContext();
        this.followActions = followActions;
    }

    /**
     * Binds a playlist tile to be shown in this ViewHolder
     *
     * @param tile the tile to show
     */
    public void bindPlaylist(final Tile tile) {
        ImageView tileImage = (ImageView) itemView.findViewById(R.id.imageview_tile_playlist_content);

        // Runs on every bind, so a reused row is resized (highlight on tablets, mini on phones)
        // before the image loads into it.
        if (AppUtils.isTablet(itemView.getContext()))
            sizeListItem(ItemType.ITEM_HIGHLIGHT, tileImage);
        else
            sizeListItem(ItemType.ITEM_MINI, tileImage);

        TextView title = (TextView) itemView.findViewById(R.id.tile_oneline_playlist_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSectionAction(tile);
            }
        });

        // Requires tile.getPlaylists() to hold at least one entry, since get(0) throws on an empty
        // list; every later branch reads the same first playlist.
        title.setText(tile.getPlaylists().get(0).getTitle());
        Glide.with(itemView.getContext())
                .load(tile.getImageUrlFormatted())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .transform(getTransformation())
                .into(tileImage);

        final ImageView menuButton = (ImageView) itemView.findViewById(R.id.tile_oneline_playlist_menu);
        final ImageView followButton = (ImageView) itemView.findViewById(R.id.tile_oneline_playlist_follow);

        // Both branches set both buttons' visibility because rows are reused: a row that last
        // showed another user's playlist must hide its pin when it now shows one of the user's
        // own, and the reverse.
        if (tile.getPlaylists().get(0).isUserPlaylist()) {
            menuButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            // The tile is stored as the button's tag and read back in onClick, so the handler acts
            // on whatever tile the button carries at tap time.
            menuButton.setTag(tile);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tile tileInside = (Tile) view.getTag();
                    if (AppUtils.isTablet(itemView.getContext())) {
                        new PlaylistMenuController(itemView.getContext(), (ImageView) view, tileInside.getPlaylists().get(0)).show();

                    } else {
                        // On phones the menu is a MenuElliptiqueFragment added on top in
                        // container_menu; addToBackStack lets Back remove it, and the four
                        // animations cover enter, exit, pop-enter and pop-exit.
                        Fragment elliptiqueFragment = new MenuElliptiqueFragment();
                        FragmentTransaction ft = rootActivity.getSupportFragmentManager().beginTransaction();

                        Bundle bundle = new Bundle();
                        // The cast requires the playlist type to implement Serializable, otherwise
                        // it throws ClassCastException before the fragment is shown.
                        bundle.putSerializable("BUNDLE_PLAYLIST", (Serializable) tileInside.getPlaylists().get(0));

                        elliptiqueFragment.setArguments(bundle);
                        ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
                                R.anim.enter_from_up, R.anim.exit_from_down);
                        ft.add(R.id.container_menu, elliptiqueFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            });
        } else {
            menuButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);

            // A cachedId of zero or less is treated as not followed and shows the plain pin; a
            // positive id shows the pressed pin.
            if (tile.getPlaylists().get(0).getCachedId() <= 0) {
                followButton.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps show the no-internet dialog and visitor-mode taps show the
                    // visitor dialog; neither changes the icon or calls followActions.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else if (AppPrefs.isVisitorMode(context)) {
                        VisitorDialog.createVisitorDialog(context).show();
                    } else {
                        // The icon flips before the listener runs; the branch rereads getCachedId
                        // on each tap and nothing here changes it, so repeated taps take the same
                        // branch until that id changes.
                        if (tile.getPlaylists().get(0).getCachedId() <= 0) {
                            followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                            followActions.onGenericAdded(tile.getPlaylists().get(0));
                        } else {
                            followButton.setImageResource(R.drawable.ic_pin_shadow);
                            followActions.onGenericRemoved(tile.getPlaylists().get(0));
                        }
                    }
                }
            });
        }
    }
}
