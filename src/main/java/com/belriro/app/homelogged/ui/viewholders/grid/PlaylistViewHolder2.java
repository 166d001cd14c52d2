/*
 * Binds a grid tile that shows one playlist: it sizes the image, sets the first playlist's title
 * and image, and forwards a tap on the item to the SectionListener. The first playlist decides
 * which action icon appears. The user's own playlists get an overflow menu, opened as a popup on
 * tablets or as a MenuElliptiqueFragment added over container_menu on phones. Other playlists get
 * a follow pin, which switches its icon at once and reports the change through the GenericListener
 * favoriteHandler, guarded by network and visitor checks. pickLayout picks the layout before the
 * holder is built.
 */
package com.belriro.app.homelogged.ui.viewholders.grid;

import android.app.Activity;
import android.os.Bundle;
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

public class PlaylistViewHolder2 extends TileViewHolder {

    private SectionListener listener;
    private boolean compact = false;
    private int layoutRes = R.layout.tile_grid_playlist;
    /**
     * Set by casting the item view's context, so the holder must be inflated with a RootActivity
     * context or the constructor throws ClassCastException; the phone menu uses its fragment
     * manager.
     */
    private RootActivity rootActivity;
    /**
     * Receives follow and unfollow for playlists that are not the user's own; this class never
     * changes cachedId itself.
     */
    private final GenericListener favoriteHandler;


    public PlaylistViewHolder2(final View itemView, SectionListener listener, boolean compact, int layoutRes, GenericListener favoriteHandler) {
        super(itemView);
        this.listener = listener;
        this.compact = compact;
        this.layoutRes = layoutRes;
        rootActivity = (RootActivity) itemView.getContext();
        this.favoriteHandler = favoriteHandler;
    }

    /**
     * Returns the big phone layout only when not on a tablet and personNumber differs from
     * templateNumber. For example, (2, 3, false) gives the big layout, while (3, 3, false) gives
     * the default.
     */
    public static int pickLayout(int personNumber, int templateNumber, boolean isTablet) {

        int layout = R.layout.tile_grid_playlist;
        if (!isTablet && personNumber != templateNumber) {
            {
                layout = R.layout.tile_grid_playlist_smartphone_big;
            }
        }
        return layout;
    }

    @Override
    public void bind(final Tile tile) {

        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.imageview_tile_grid_playlist);
        // Tablets always use highlight sizing, and phones use mini only for the default playlist
        // layout. Non-numeric width or height strings throw NumberFormatException.
        if (AppUtils.isTablet(itemView.getContext())) {
            sizeGridItem(TileViewHolder.ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        } else {
            sizeGridItem(layoutRes == R.layout.tile_grid_playlist ? ItemType.ITEM_MINI : TileViewHolder.ItemType.ITEM_HIGHLIGHT, mainImageView, Integer.parseInt(tile.getWidth()), Integer.parseInt(tile.getHeight()));
        }

        TextView title = (TextView) itemView.findViewById(R.id.tile_grid_playlist_title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionAction(tile);
            }
        });
        // Only the first playlist is read, so an empty list throws IndexOutOfBoundsException.
        title.setText(tile.getPlaylists().get(0).getTitle());

        Glide.with(itemView.getContext()).load(tile.getImageUrlFormatted()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).transform(getTransformation()).into(mainImageView);


        final ImageView menuView = (ImageView) itemView.findViewById(R.id.tile_grid_playlist_menu);
        final ImageView followView = (ImageView) itemView.findViewById(R.id.tile_grid_playlist_follow);
        // Both icons get an explicit visibility in each branch, so binding this holder again to
        // another kind of playlist never leaves the other icon showing.
        if (tile.getPlaylists().get(0).isUserPlaylist()) {
            followView.setVisibility(View.GONE);
            menuView.setVisibility(View.VISIBLE);
            menuView.setTag(tile);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile comes from the view tag set during bind.
                    Tile t = (Tile) v.getTag();
                    if (AppUtils.isTablet(itemView.getContext())) {
                        new PlaylistMenuController(itemView.getContext(), (ImageView) v, t.getPlaylists().get(0)).show();
                        // Records the id of the playlist whose tablet popup was opened last.
                        lastPlaylistId = t.getPlaylists().get(0).getId();
                    } else {

                        MenuElliptiqueFragment fragment = new MenuElliptiqueFragment();
                        FragmentTransaction ft = rootActivity.getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();

                        // The playlist travels under BUNDLE_PLAYLIST through a Serializable cast,
                        // which throws ClassCastException if the playlist type does not implement
                        // it.
                        arguments.putSerializable("BUNDLE_PLAYLIST", (Serializable) t.getPlaylists().get(0));
                        fragment.setArguments(arguments);
                        // Sets the enter and exit slides along with their pop counterparts;
                        // addToBackStack lets Back remove the menu fragment again.
                        ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                        ft.add(R.id.container_menu, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            });
        } else {
            menuView.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);

            // A cached id above zero means the playlist is already followed
            if (tile.getPlaylists().get(0).getCachedId() <= 0) {
                followView.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                followView.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Network is checked before visitor mode here, so an offline visitor sees the
                    // no-internet dialog rather than the visitor dialog.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        if (AppPrefs.isVisitorMode(context)) {
                            VisitorDialog.createVisitorDialog(context).show();
                        } else {

                            // cachedId is read again at click time rather than taken from bind, so
                            // each toggle follows the value the playlist holds at that moment.
                            if (tile.getPlaylists().get(0).getCachedId() <= 0) {

                                followView.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                favoriteHandler.onGenericAdded(tile.getPlaylists().get(0));
                            } else {

                                followView.setImageResource(R.drawable.ic_pin_shadow);
                                favoriteHandler.onGenericRemoved(tile.getPlaylists().get(0));
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Id of the playlist whose tablet popup was opened last; it is assigned only in the menu click
     * handler.
     */
    private long lastPlaylistId;
}
