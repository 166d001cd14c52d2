/*
 * Builds the popup action menu for one content item and attaches it to an anchor view. bindMenu
 * picks a menu resource from the item's type string. For a known type, showMenu inflates it,
 * forces icons, lets configureMenu remove or toggle entries, and makes the anchor open it on
 * click; an unknown type hides the anchor instead. A chosen entry goes through onMenuAction to
 * AppUtils.handleMenuAction, together with the injected managers and playlistId.
 */
package com.belriro.app.ui;

import com.squareup.otto.Bus;
import android.content.Context;
import android.os.Build;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

public class ContentMenuController {

    private View anchorView;
    private Context context;
    private Content item;
    private boolean compact;
    /**
     * When true, configureMenu strips the favorite, playlist, artist-page and play-concert
     * entries, exactly as it does when there is no network connection.
     */
    private boolean restricted;

    Bus bus;

    PlaylistsManager playlistsManager;

    TrackingManager trackingManager;
    /**
     * -1 means the menu is not shown inside a playlist, so the remove-from-playlist entry is
     * dropped; the value is also passed unchanged to handleMenuAction.
     */
    long playlistId;


    /**
     * The shorter constructors chain to the full one with the defaults compact false, playlistId
     * -1 and restricted false.
     */
    public ContentMenuController(Context context, View anchorView, Content item) {
        this(context, anchorView, item, false, -1);
    }

    public ContentMenuController(Context context, View anchorView, Content item, boolean compact) {
        this(context, anchorView, item, compact, -1);
    }

    public ContentMenuController(Context context, View anchorView, Content item, boolean compact, long playlistId) {
        this(context, anchorView, item, compact, playlistId, false);
    }

    public ContentMenuController(Context context, View anchorView, Content item, boolean compact, long playlistId, boolean restricted) {
        this.context = context;
        this.anchorView = anchorView;
        this.item = item;
        this.compact = compact;
        this.playlistId = playlistId;
        this.restricted = restricted;
    }

    public void bindMenu() {
        // Injection runs on every bind, so bus, playlistsManager and trackingManager are set before
        // onMenuAction passes them on.
        BelriRoApplication.getInstance().getAppComponent().inject(ContentMenuController.this);
        // 0 comes back when the type matched none of the four known cases.
        int menuId = getMenuResource(item);

        if (menuId != 0) {
            showMenu(item, menuId);
        } else {
            hideMenu();
        }
    }

    /**
     * Opens the menu from code by firing the anchor's click listener, which showMenu set to
     * menu.show(). After hideMenu the listener is null, so nothing opens.
     */
    public void triggerClick() {
        if(anchorView != null) {
            anchorView.callOnClick();
        }
    }

    /**
     * Maps the type string to a menu resource: "track" gives R.menu.menu_track, and any other
     * string leaves 0. getType() must not return null, since a switch on a null String throws
     * NullPointerException.
     */
    private int getMenuResource(Content item) {
        int id = 0;

        switch (item.getType()) {
          case "movie":
            id = R.menu.menu_movie;
            break;
          case "track":
            id = R.menu.menu_track;
            break;
          case "concert":
            id = R.menu.menu_concert;
            break;
          case "live":
            id = R.menu.menu_live;
            break;
        }

        return id;
    }

    private void showMenu(final Content item, int menuId) {

        final PopupMenu menu = new PopupMenu(context, anchorView);

        //Inflating the Popup using xml file
        menu.inflate(menuId);

        // Force the popup to show item icons through its private helper
        java.lang.reflect.Field mFieldPopup;
        // Reads the private mPopup field of the support PopupMenu. If the field is missing or has
        // another type, the exception is only logged and the menu still works, just without forced
        // icons.
        try {
            mFieldPopup = menu.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(menu);
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
            Log.e("test", "error reflection : " + e.getMessage());
        }

        // Runs after inflate so that findItem and removeItem see the inflated entries.
        configureMenu(item, menu);

        //               registering popup with OnMenuItemClickListener
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onMenuAction(menuItem, item);

                return true;
            }
        });

        // Replaces any earlier listener, so rebinding a reused anchor switches it to the newest
        // menu.
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();

            }
        });

        anchorView.setVisibility(View.VISIBLE);

        // If the anchor is already held down while binding, the menu opens at once instead of
        // waiting for the click.
        if(anchorView.isPressed()) {
            menu.show();
        }
    }

    /**
     * Clearing the listener also makes triggerClick do nothing for this anchor.
     */
    private void hideMenu() {
        anchorView.setOnClickListener(null);
        anchorView.setVisibility(View.GONE);

    }

    private void configureMenu(final Content item, PopupMenu menu) {
        // On API 19 and below, every title is wrapped in an opaque white (ARGB 0xFFFFFFFF)
        // foreground span covering its whole length.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            for (int i = 0; i < menu.getMenu().size(); i++) {
                SpannableString spanString = new SpannableString(menu.getMenu().getItem(i).getTitle());
                spanString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, spanString.length(), 0);

                menu.getMenu().getItem(i).setTitle(spanString);
            }
        }

        // Exactly one of favorite and unfavorite survives: a non-null tracking id keeps
        // unfavorite, and a null one keeps favorite.
        if (item.getTrackingId() != null) {
            menu.getMenu().removeItem(R.id.action_favorite);
        } else {
            menu.getMenu().removeItem(R.id.action_unfavorite);
        }
        if(playlistId == -1 || AppPrefs.isVisitorMode(context)) {
            menu.getMenu().removeItem(R.id.action_remove_from_playlist);
        }
        // Dropped for concerts and when no musician is listed. The null checks short-circuit in
        // order, so getMusicians() is never called on a null peoples object.
        if(item.getType().equals("concert") || item.getPeoples() == null
                || item.getPeoples().getMusicians() == null || item.getPeoples().getMusicians().isEmpty() ) {
            menu.getMenu().removeItem(R.id.action_go_to_artist_page);
        }
        // findItem returns null when the entry was removed above or is absent from this type's
        // menu. Otherwise its visibility follows StartAppActivity.playlistEditable, and visitor
        // mode forces it hidden.
        final MenuItem removeItem = menu.getMenu().findItem(R.id.action_remove_from_playlist);
        if(removeItem != null) {
            removeItem.setVisible(StartAppActivity.playlistEditable);
            if(AppPrefs.isVisitorMode(context)) {
                removeItem.setVisible(false);
            }
        }

            // Looks up the stored download for this content and the current user's id as a string,
            // so getUserAccount must not return null here.
            ContentDetails downloadLocalFile = OfflineDownloads.getDownloadByContent(context, item.getContentId(), String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
            // Default when no record exists. It matches no queue status, so it falls into the last
            // branch and shows only the download entry.
            String currentFileStatus = "CONTENT_NOT_DOWNLOADED";

            if (downloadLocalFile != null) {
                currentFileStatus = downloadLocalFile.getReleaseDate();
            }

            MenuItem downloadItem = menu.getMenu().findItem(R.id.action_download);
            MenuItem cancelItem = menu.getMenu().findItem(R.id.action_cancel_download);
            MenuItem removeFromOfflineItem = menu.getMenu().findItem(R.id.action_remove_from_offline);

            // Picks exactly one visible entry. Success shows remove-from-offline; init, pending,
            // running or pause show cancel; any other value shows download. Each lookup is
            // null-checked because not every menu resource holds these entries.
            if (currentFileStatus.equals(DownloadQueueManager.STATUS_SUCCESS)) {
                if (downloadItem != null) {
                    downloadItem.setVisible(false);
                }
                if (cancelItem != null) {
                    cancelItem.setVisible(false);
                }
                if (removeFromOfflineItem != null) {
                    removeFromOfflineItem.setVisible(true);
                }
            } else {
                if ((currentFileStatus.equals(DownloadQueueManager.STATUS_INIT))
                        || (currentFileStatus.equals(DownloadQueueManager.STATUS_PENDING))
                        || (currentFileStatus.equals(DownloadQueueManager.STATUS_RUNNING))
                        || (currentFileStatus.equals(DownloadQueueManager.STATUS_PAUSE))) {
                    if (downloadItem != null) {
                        downloadItem.setVisible(false);
                    }
                    if (cancelItem != null) {
                        cancelItem.setVisible(true);
                    }
                    if (removeFromOfflineItem != null) {
                        removeFromOfflineItem.setVisible(false);
                    }

                } else {
                    if (downloadItem != null) {
                        downloadItem.setVisible(true);
                    }
                    if (cancelItem != null) {
                        cancelItem.setVisible(false);
                    }
                    if (removeFromOfflineItem != null) {
                        removeFromOfflineItem.setVisible(false);
                    }
                }
            }

            // Overrides the choice above for non-downloadable content by hiding download and
            // cancel. Remove-from-offline keeps whatever visibility the status gave it.
            if (!item.getPersonalization().isDownloadable()) {
                if (downloadItem != null) {
                    downloadItem.setVisible(false);
                }
                if (cancelItem != null) {
                    cancelItem.setVisible(false);
                }
            }

            // Share and launch-station are hidden for every item whose menu has them.
            MenuItem shareItem = menu.getMenu().findItem(R.id.action_share);
            if (shareItem != null) {
                shareItem.setVisible(false);
            }
            MenuItem launchStationItem = menu.getMenu().findItem(R.id.action_launch_station);
            if (launchStationItem != null) {
                launchStationItem.setVisible(false);
            }



        // Placed last so it wins over all the visibility and removal rules above, whichever of
        // them ran.
        if(!NetworkMonitor.isNetworkConnected() || restricted) {
            menu.getMenu().removeItem(R.id.action_favorite);
            menu.getMenu().removeItem(R.id.action_unfavorite);
            menu.getMenu().removeItem(R.id.action_add_to_playlist);
            menu.getMenu().removeItem(R.id.action_remove_from_playlist);
            menu.getMenu().removeItem(R.id.action_go_to_artist_page);
            menu.getMenu().removeItem(R.id.action_play_concert);
        }
    }



    /**
     * Public so callers can dispatch an entry directly. It relies on bus, trackingManager and
     * playlistsManager having been injected by an earlier bindMenu, and it passes null for the
     * argument after item.
     */
    public void onMenuAction(MenuItem menuItem, Content item) {
        AppUtils.handleMenuAction(menuItem.getItemId(), context, bus, trackingManager, playlistsManager, item, null, playlistId);
    }
}
