/*
 * Implements ButterKnife's ViewBinder for ContentTileViewHolder: bind finds the title, duration,
 * picture, artist name, frame and menu views by id in source and casts each into the holder's
 * matching field. unbind sets all six back to null.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ContentTileViewHolder$$ViewBinder<T extends ContentTileViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when an id is absent, so every
        // one of these six ids must exist in the bound layout.
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_title, "field 'title'"), R.id.item_discover_title, "field 'title'");
        target.duration = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_duration, "field 'duration'"), R.id.item_discover_duration, "field 'duration'");
        target.picture = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_picture, "field 'picture'"), R.id.item_discover_picture, "field 'picture'");
        target.name = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_artist, "field 'name'"), R.id.item_discover_artist, "field 'name'");
        target.frame = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_frame, "field 'frame'"), R.id.item_discover_frame, "field 'frame'");
        target.menu = finder.castView((View) finder.findRequiredView(source, R.id.item_discover_menu, "field 'menu'"), R.id.item_discover_menu, "field 'menu'");
    }

    /**
     * Once nulled, the holder holds no view references until bind runs again.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.duration = null;
        target.picture = null;
        target.name = null;
        target.frame = null;
        target.menu = null;
    }
}
