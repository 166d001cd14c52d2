/*
 * Builds and wires the overflow popup menu for a playlist's "more" button. show() first injects
 * the tracking, playlists and bus dependencies, then picks a menu resource by whether the playlist
 * belongs to the user and hands it to showPopup. showPopup inflates the menu, forces icons to
 * display, adjusts item visibility through configureMenuItems, and makes the button open the menu
 * on click. Every item selection is routed to AppUtils.handleMenuAction together with the injected
 * dependencies.
 */
package com.belriro.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.otto.Bus;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.lang.reflect.Field;

import javax.inject.Inject;

public class PlaylistMenuController {

    private Context context;
    private ImageView moreButton;
    private Playlist playlist;
    private boolean showMenuAlways;

    /**
     * These three fields are filled only by the injection in show(), so handleMenuItem passes null
     * dependencies if it runs before show().
     */
    @Inject
    TrackingManager service;
    @Inject
    PlaylistsManager session;
    @Inject
    Bus bus;

    public PlaylistMenuController(Context context, ImageView moreButton, Playlist playlist) {
        this(context, moreButton, playlist, false);
    }

    public PlaylistMenuController(Context context, final ImageView moreButton, final Playlist playlist, boolean showMenuAlways) {
        this.context = context;
        this.moreButton = moreButton;
        this.playlist = playlist;
        this.showMenuAlways = showMenuAlways;
    }

    public void show() {
        // Injection runs on each call to show(), so calling show() again re-populates the injected
        // fields before a new popup is built.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        int menuResource = getMenuResource(playlist);
        showPopup(playlist, menuResource);
    }

    /**
     * User playlists get the user menu and all others get the curated menu, so the two resources
     * may not contain the same item ids.
     */
    private int getMenuResource(final Playlist playlist) {
        return playlist.isUserPlaylist() ? R.menu.menu_user_playlist : R.menu.menu_curated_playlist;
    }

    private void showPopup(final Playlist playlist, int menuResource) {
        final PopupMenu menu = new PopupMenu(context, moreButton);
        menu.inflate(menuResource);

        // In order to make icons be visible from the popup menu
        try {
            // PopupMenu offers no public switch for showing icons, so its private helper field is
            // read through reflection to turn icons on.
            Field popupField = menu.getClass().getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ((MenuPopupHelper) popupField.get(menu)).setForceShowIcon(true);
        } catch (Exception e) {
            // A failed lookup is only logged, and the menu still works without icons.
            Log.e("test", "error reflection : " + e.getMessage());
        }


        configureMenuItems(menu);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item, playlist);
                return true;
            }
        });


        // A fresh listener replaces any earlier one, so after a repeated show() the button opens
        // only the newest popup.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu.show();
            }
        });

        moreButton.setVisibility(View.VISIBLE);

        // If the button is already pressed when the popup is built, the menu opens right away
        // instead of waiting for the next click.
        if (moreButton.isPressed())
            menu.show();
    }

    private void configureMenuItems(final PopupMenu menu) {
        // Up to API 19 (KitKat), each item title is wrapped in a white foreground span so the text
        // stands out against the popup background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            for (int i = 0; i < menu.getMenu().size(); i++) {
                SpannableString spanString = new SpannableString(menu.getMenu().getItem(i).getTitle());
                spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                menu.getMenu().getItem(i).setTitle(spanString);
            }
        }

        // Each lookup is null-checked because the inflated resource may lack the item, and
        // download-all is always hidden when present.
        MenuItem action_download_all = menu.getMenu().findItem(R.id.action_download_all);
        if (action_download_all != null) action_download_all.setVisible(false);


        MenuItem action_edit_playlist = menu.getMenu().findItem(R.id.action_edit_playlist);
        if (action_edit_playlist != null) {
            action_edit_playlist.setVisible(playlist.isUserPlaylist());
            // Visitor mode overrides the ownership check, so edit, rename and delete are hidden
            // even on the user's own playlists.
            if(AppPrefs.isVisitorMode(context)) action_edit_playlist.setVisible(false);
        }

        MenuItem action_rename_playlist = menu.getMenu().findItem(R.id.action_rename_playlist);
        if (action_rename_playlist != null) {
            action_rename_playlist.setVisible(playlist.isUserPlaylist());
            if(AppPrefs.isVisitorMode(context)) action_rename_playlist.setVisible(false);
        }

        MenuItem action_delete_playlist = menu.getMenu().findItem(R.id.action_delete_playlist);
        if (action_delete_playlist != null) {
            action_delete_playlist.setVisible(playlist.isUserPlaylist());
            if(AppPrefs.isVisitorMode(context)) action_delete_playlist.setVisible(false);
        }


        // For non-user playlists the cached id picks exactly one of follow and unfollow: an id of
        // 5 shows unfollow and hides follow, while an id of 0 or below shows follow.
        if (!playlist.isUserPlaylist()) {
            MenuItem action_follow = menu.getMenu().findItem(R.id.action_follow);
            if (action_follow != null)
                action_follow.setVisible(playlist.getCachedId() > 0 ? false : true);

            MenuItem action_unfollow = menu.getMenu().findItem(R.id.action_unfollow);
            if (action_unfollow != null)
                action_unfollow.setVisible(playlist.getCachedId() > 0 ? true : false);
        }


        // Share and launch-station are hidden for every playlist whenever the resource contains
        // them.
        MenuItem action_share = menu.getMenu().findItem(R.id.action_share);
        if (action_share != null)
            action_share.setVisible(false);

        MenuItem action_launch_station = menu.getMenu().findItem(R.id.action_launch_station);
        if (action_launch_station != null)
            action_launch_station.setVisible(false);

    }


    public void handleMenuItem(MenuItem item, Playlist playlist) {
        // The null argument and -1L are passed as fixed values, so the shared handler acts on the
        // playlist alone.
        AppUtils.handleMenuAction(item.getItemId(), context, bus, service, session, null, playlist, -1L);
    }

}
