/*
 * Base holder for tiles and modules, supplying shared sizing, an image transform and overflow
 * menus. The sizing methods switch on ItemType and on AppUtils.isTablet and write widths and
 * heights from static StartAppActivity dimensions into the existing layout params. Several cast
 * those params to one layout manager or parent type, so each method fits only one kind of
 * container. Subclasses call them from their bind methods, and call showContentMenu or
 * showPlaylistMenu from menu clicks, which open a popup controller on tablets and a slide-in
 * fragment on phones.
 */
package com.belriro.app.ui.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belriro.app.R;
import com.belriro.app.model.Module;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;

public class TileViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field initializers run after super(itemView) returns, so itemView is set; the phone menu
     * paths cast this context to RootActivity.
     */
    public Context context = itemView.getContext();

    /**
     * Final and set to 0 in the only constructor, so it is always 0.
     */
    private final int position;

    /**
     * Corner radius in pixels; it has to come before roundedTransform, which reads it, because
     * Java runs these initializers in declaration order.
     */
    private final int itemRadius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.item_radius);

    /**
     * One transform per holder, reused for every image this holder loads.
     */
    private final BitmapTransformation roundedTransform = new RoundedCornersTransform(context, itemRadius, 0);

    public TileViewHolder(View itemView) {
        super(itemView);
        position = 0;
    }

    /**
     * ITEM_EXPLORE matches no branch in the sizing methods below, so they leave sizes unchanged
     * for it.
     */
    public enum ItemType {
        ITEM_HIGHLIGHT,
        ITEM_THUMBNAIL,
        ITEM_MINI,
        ITEM_MEDIUM,
        ITEM_EXPLORE
    }

    /**
     * Passed to Glide's transform by subclasses so every thumbnail gets the same rounded corners.
     */
    public BitmapTransformation getTransformation() {
        return roundedTransform;
    }

    /**
     * Shows one tile. Each tile holder binds its own views.
     */
    public void bind(Tile tile) {
    }

    /**
     * Shows one module of the home feed. Each module holder binds its own views.
     */
    public void bindModule(ItemType itemType, Module module, boolean requestFullScreen) {
    }

    public void sizeForView(ItemType type, ImageView thumbnail) {
        if (type.equals(ItemType.ITEM_MINI)) {
            int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.tile_grid_spacing);
            // The params object is edited in place, so the new size takes effect when the view is
            // next laid out; for MINI, tileWidth 300 and spacing 16 give width 284.
            ViewGroup.LayoutParams thumbnailParams = thumbnail.getLayoutParams();
            thumbnailParams.width = StartAppActivity.tileWidth - itemPadding;
            thumbnailParams.height = StartAppActivity.tileHeight - itemPadding;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            if (AppUtils.isTablet(context)) {
                int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.spacing);
                // The tablet branch needs itemView inside a StaggeredGridLayoutManager, and the
                // phone branch inside a RecyclerView, or the cast throws.
                StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                itemParams.width = StartAppActivity.movieWidth * 1 - itemPadding;
                itemParams.height = StartAppActivity.movieHeight * 1 - itemPadding;
            } else {
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Phone highlights fill the screen below the status bar, e.g. screenHeight 1920
                // and statusBarHeight 72 give height 1848.
                itemParams.width = StartAppActivity.screenWidth;
                itemParams.height = StartAppActivity.screenHeight - StartAppActivity.statusBarHeight;
            }
        } else if (type.equals(ItemType.ITEM_MEDIUM) || type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams thumbnailParams = thumbnail.getLayoutParams();
                thumbnailParams.width = StartAppActivity.gridMovieWidth;
                thumbnailParams.height = StartAppActivity.gridMovieHeight;
            } else {
                ViewGroup.LayoutParams thumbnailParams = thumbnail.getLayoutParams();
                thumbnailParams.width = StartAppActivity.thumbnailWidth;
                thumbnailParams.height = StartAppActivity.thumbnailHeight;
            }
        }
    }

    /**
     * Static variant for callers with a view but no holder; MINI, MEDIUM and THUMBNAIL resize
     * itemSize, while HIGHLIGHT resizes itemView and needs it inside a LinearLayout.
     */
    public static void sizeItemView(Context context, ItemType type, View itemView, View itemSize, int gridW, int gridH) {
        if (type.equals(ItemType.ITEM_MINI)) {
            ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
            thumbnailParams.width = StartAppActivity.tileWidth;
            thumbnailParams.height = StartAppActivity.tileHeight;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.spacing);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Multiplying by 1 leaves movieWidth as is, so movieWidth 500 and spacing 20 give
            // width 480.
            itemParams.width = StartAppActivity.movieWidth * 1 - itemPadding;
            itemParams.height = StartAppActivity.movieHeight * 1 - itemPadding;
        } else if (type.equals(ItemType.ITEM_MEDIUM) || type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.tileWidth;
                thumbnailParams.height = StartAppActivity.tileHeight;
            } else {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.thumbnailWidth;
                thumbnailParams.height = StartAppActivity.thumbnailHeight;
            }
        }
    }

    /**
     * For grid containers, HIGHLIGHT items span gridW by gridH cells, so gridMovieWidth 200 and
     * gridW 2 give width 400; itemView must be inside a GridLayout for the cast.
     */
    public void sizeGridItem(ItemType type, View itemSize, int gridW, int gridH) {
        if (type.equals(ItemType.ITEM_MINI)) {
            ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
            thumbnailParams.width = StartAppActivity.tileWidth;
            thumbnailParams.height = StartAppActivity.tileHeight;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            if (AppUtils.isTablet(context)) {
                GridLayout.LayoutParams itemParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
                itemParams.width = StartAppActivity.gridMovieWidth * gridW;
                itemParams.height = StartAppActivity.gridMovieHeight * gridH;
            } else {
                GridLayout.LayoutParams itemParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
                itemParams.width = StartAppActivity.lightGridWidth * gridW;
                itemParams.height = StartAppActivity.lightGridHeight * gridH;
            }
        } else if (type.equals(ItemType.ITEM_MEDIUM) || type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.tileWidth;
                thumbnailParams.height = StartAppActivity.tileHeight;
            } else {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.thumbnailWidth;
                thumbnailParams.height = StartAppActivity.thumbnailHeight;
            }
        }
    }

    /**
     * Same as sizeGridItem, except that HIGHLIGHT always uses the light grid cell size, on tablets
     * too.
     */
    public void sizeHighlightGridItem(ItemType type, View itemSize, int gridW, int gridH) {
        if (type.equals(ItemType.ITEM_MINI)) {
            ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
            thumbnailParams.width = StartAppActivity.tileWidth;
            thumbnailParams.height = StartAppActivity.tileHeight;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            GridLayout.LayoutParams itemParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
            itemParams.width = StartAppActivity.lightGridWidth * gridW;
            itemParams.height = StartAppActivity.lightGridHeight * gridH;
        } else if (type.equals(ItemType.ITEM_MEDIUM) || type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.tileWidth;
                thumbnailParams.height = StartAppActivity.tileHeight;
            } else {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.thumbnailWidth;
                thumbnailParams.height = StartAppActivity.thumbnailHeight;
            }
        }
    }

    /**
     * List variant: HIGHLIGHT items get the tile size on tablets and fill the screen below the
     * status bar on phones, and itemView must sit in a RecyclerView.
     */
    public void sizeListItem(ItemType type, View itemSize) {
        if (type.equals(ItemType.ITEM_MINI)) {
            ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
            thumbnailParams.width = StartAppActivity.tileWidth;
            thumbnailParams.height = StartAppActivity.tileHeight;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            if (AppUtils.isTablet(context)) {
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                itemParams.width = StartAppActivity.tileWidth;
                itemParams.height = StartAppActivity.tileHeight;
            } else {
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                itemParams.width = StartAppActivity.screenWidth;
                itemParams.height = StartAppActivity.screenHeight - StartAppActivity.statusBarHeight;
            }
        } else if (type.equals(ItemType.ITEM_MEDIUM) || type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.tileWidth;
                thumbnailParams.height = StartAppActivity.tileHeight;
            } else {
                ViewGroup.LayoutParams thumbnailParams = itemSize.getLayoutParams();
                thumbnailParams.width = StartAppActivity.thumbnailWidth;
                thumbnailParams.height = StartAppActivity.thumbnailHeight;
            }
        }
    }

    /**
     * The height is the screen width divided by 1.77 and truncated, e.g. 1080 / 1.77 = 610.17
     * becomes 610; itemView must be inside a GridLayoutManager.
     */
    public void sizeFullWidthBanner() {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (StartAppActivity.screenWidth / 1.77);
    }

    /**
     * THUMBNAIL and MEDIUM are handled apart here: MEDIUM casts itemSize's own params to
     * StaggeredGridLayoutManager.LayoutParams, and HIGHLIGHT resizes itemView rather than
     * itemSize.
     */
    public void sizeThumbnailLayout(ItemType type, RelativeLayout itemSize) {
        if (type.equals(ItemType.ITEM_MINI)) {
            ViewGroup.LayoutParams itemParams = itemSize.getLayoutParams();
            itemParams.width = StartAppActivity.tileWidth;
            itemParams.height = StartAppActivity.tileHeight;
        } else if (type.equals(ItemType.ITEM_HIGHLIGHT)) {
            int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.spacing);
            StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            itemParams.width = StartAppActivity.movieWidth * 1 - itemPadding;
            itemParams.height = StartAppActivity.movieHeight * 1 - itemPadding;
        } else if (type.equals(ItemType.ITEM_THUMBNAIL)) {
            if (AppUtils.isTablet(context)) {
                ViewGroup.LayoutParams itemParams = itemSize.getLayoutParams();
                itemParams.width = StartAppActivity.tileWidth;
                itemParams.height = StartAppActivity.tileHeight;
            } else {
                ViewGroup.LayoutParams itemParams = itemSize.getLayoutParams();
                itemParams.width = StartAppActivity.thumbnailWidth;
                itemParams.height = StartAppActivity.thumbnailHeight;
            }
        } else if (type.equals(ItemType.ITEM_MEDIUM)) {
            StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams) itemSize.getLayoutParams();
            itemParams.width = StartAppActivity.movieWidth;
            itemParams.height = StartAppActivity.movieHeight;
        }
    }

    /**
     * Tablets show a popup anchored to menuView; phones add a MenuElliptiqueFragment to
     * R.id.container_menu with the playlist in its arguments under BUNDLE_PLAYLIST.
     */
    protected void showPlaylistMenu(ImageView menuView, Playlist playlist) {
        if (AppUtils.isTablet(context)) {
            new PlaylistMenuController(context, menuView, playlist).show();
        } else {
            Fragment menu = new MenuElliptiqueFragment();
            // context must be a RootActivity here or the cast throws ClassCastException.
            FragmentTransaction transaction = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_PLAYLIST", playlist);
            menu.setArguments(bundle);
            // The first two animations play when the menu is added, and the last two when the back
            // stack pops it.
            transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            transaction.add(R.id.container_menu, menu);
            // Adding to the back stack lets Back remove the menu; commit throws
            // IllegalStateException if the activity has already saved its state.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Same tablet and phone split as showPlaylistMenu; the phone fragment receives the content,
     * the source playlist id and the offline flag under the three keys below, which must match the
     * keys the fragment reads.
     */
    protected void showContentMenu(ImageView menuView, Content content, final long fromPlaylistId, final boolean isOffline) {
        if (AppUtils.isTablet(context)) {
            new ContentMenuController(context, menuView, content, true, fromPlaylistId, isOffline).bindMenu();
        } else {
            Fragment menu = new MenuElliptiqueFragment();
            FragmentTransaction transaction = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_CONTENT", content);
            bundle.putLong("BUNDLE_FROMPUSERPLAYLIST", fromPlaylistId);
            bundle.putBoolean("BUNDLE_IS_OFFLINE", isOffline);
            menu.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            transaction.add(R.id.container_menu, menu);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
