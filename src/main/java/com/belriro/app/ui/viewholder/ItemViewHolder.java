/*
 * Sizes and adds menus for items shown in RecyclerView lists. Each holder builds one
 * rounded-corner Glide transformation from its context when it is created, for binding code to
 * reuse. applyItemSize takes its sizes from static fields on StartAppActivity, so those fields
 * must be set before any item is bound. Tablets get an anchored popup menu. Phones get a
 * MenuElliptiqueFragment slid over the root container of a RootActivity.
 */
package com.belriro.app.ui.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public final BitmapTransformation transform;
    int margin;
    /**
     * Corner radius in pixels, read from the item_radius dimension. The margin above is always 0,
     * so the transformation only rounds corners.
     */
    int radius;

    public static enum ItemType {
        ITEM_HIGHLIGHT,
        ITEM_THUMBNAIL,
        ITEM_MINI,
        ITEM_MEDIUM,
        ITEM_EXPLORE
    }

    public ItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.item_radius);
        margin = 0;
        transform = new RoundedCornersTransform(this.context, radius, margin);
    }

    /**
     * Changes the existing layout params in place. MINI, THUMBNAIL and MEDIUM resize the
     * thumbnail. HIGHLIGHT resizes the whole itemView instead. ITEM_EXPLORE matches no branch, so
     * nothing changes for it.
     */
    public void applyItemSize(ItemType itemType, ImageView thumbnail){
        if(itemType.equals(ItemType.ITEM_MINI) || itemType.equals(ItemType.ITEM_THUMBNAIL)){
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.width = StartAppActivity.thumbnailWidth;
            layoutParams.height = StartAppActivity.thumbnailHeight;
        }
        else if(itemType.equals(ItemType.ITEM_HIGHLIGHT)){
            if(AppUtils.isTablet(context)) {
                int spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing);
                // The cast assumes the list uses a StaggeredGridLayoutManager on tablets. Other
                // params types throw ClassCastException.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                // Shrinks both sides by one spacing, e.g. movieWidth 300 and spacing 16 give 284.
                layoutParams.width = StartAppActivity.movieWidth * 1 - spacing;
                layoutParams.height = 1 * StartAppActivity.movieHeight - spacing;
            }
            else {
                // On phones the whole item gets the screen size, minus the status bar in
                // height.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = StartAppActivity.screenWidth;
                layoutParams.height = StartAppActivity.screenHeight - StartAppActivity.statusBarHeight;
            }

        }
        else if(itemType.equals(ItemType.ITEM_MEDIUM)){
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.width =StartAppActivity.movieWidth;
            layoutParams.height = StartAppActivity.movieHeight;
        }
    }

    /**
     * On phones, nothing happens unless the context is a RootActivity.
     */
    protected void showPlaylistMenu(ImageView menu, Playlist playlist) {
        if(AppUtils.isTablet(context)) {
            new PlaylistMenuController(context, menu, playlist).show();
        }
        else {
            if(context instanceof RootActivity) {
                MenuElliptiqueFragment menuElliptiqueFragment = new MenuElliptiqueFragment();
                FragmentTransaction fragmentTransaction = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // The fragment reads the playlist back from its arguments under this key. Playlist
                // must be Serializable to go into the Bundle.
                bundle.putSerializable("BUNDLE_PLAYLIST", playlist);
                menuElliptiqueFragment.setArguments(bundle);

                // Sets the enter, exit, pop-enter and pop-exit animations, in that order, so the
                // menu slides in and slides back out when popped.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                fragmentTransaction.add(R.id.container_root, menuElliptiqueFragment);
                // Adding to the back stack lets the Back button remove the menu instead of leaving
                // the screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Works like showPlaylistMenu, but passes a Content under BUNDLE_CONTENT. On tablets it uses a
     * ContentMenuController built with an extra true flag and calls bindMenu.
     */
    protected void showContentMenu(ImageView menu, Content content) {
        if(AppUtils.isTablet(context)) {
            new ContentMenuController(context, menu, content, true).bindMenu();
        }
        else {
            if(context instanceof RootActivity) {
                MenuElliptiqueFragment menuElliptiqueFragment = new MenuElliptiqueFragment();
                FragmentTransaction fragmentTransaction = ((RootActivity) context).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_CONTENT", content);
                menuElliptiqueFragment.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                fragmentTransaction.add(R.id.container_root, menuElliptiqueFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }
}
