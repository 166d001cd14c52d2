/*
 * Connects a ThumbnailTextViewHolder's fields to the views of its item layout, and later releases
 * them. bind looks up each id in source through the ButterKnife Finder and casts the view to the
 * field's type, while unbind sets the same twelve fields back to null. The ids here must match the
 * @Bind fields of the holder, and bind has to run before any of those fields is read.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.utils.ExplicitIconImageView;

/**
 * T may be the holder or a subclass of it; the holder's bound fields have no access modifier, so
 * this class, in the same package, can assign them directly.
 */
public class ThumbnailTextViewHolder$$ViewBinder<T extends ThumbnailTextViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each required lookup fails with an error naming the field when its id is absent, so a
        // layout missing any of these views stops binding at the first one missing.
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.item_artistpage_title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_duration, "field 'duration'");
        target.duration = (TextView) finder.castView(view, R.id.item_artistpage_duration, "field 'duration'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'");
        target.picture = (ImageView) finder.castView(view, R.id.item_artistpage_picture, "field 'picture'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.item_artistpage_name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.item_artist_menu, "field 'menu'");
        target.menu = (ImageView) finder.castView(view, R.id.item_artist_menu, "field 'menu'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_border, "field 'border'");
        // border needs no cast because its field is a plain View.
        target.border = view;
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_playing, "field 'nowPlaying'");
        target.nowPlaying = (ProgressBar) finder.castView(view, R.id.item_artistpage_playing, "field 'nowPlaying'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_pause, "field 'pauseItem'");
        target.pauseItem = (ImageView) finder.castView(view, R.id.item_artistpage_pause, "field 'pauseItem'");
        // frame is the only optional view: when the layout lacks this id it stays null, which
        // matches its @Nullable field and the null check the holder makes before sizing it.
        view = (View) finder.findOptionalView(source, R.id.item_artistpage_frame, null);
        target.frame = (RelativeLayout) finder.castView(view, R.id.item_artistpage_frame, "field 'frame'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_download, "field 'downloadStatus'");
        target.downloadStatus = (ImageView) finder.castView(view, R.id.item_artistpage_download, "field 'downloadStatus'");
        view = (View) finder.findRequiredView(source, R.id.item_artist_filter, "field 'filter'");
        target.filter = (ImageView) finder.castView(view, R.id.item_artist_filter, "field 'filter'");
        view = (View) finder.findRequiredView(source, R.id.item_artistpage_explicit_status, "field 'explicitIcon'");
        target.explicitIcon = (ExplicitIconImageView) finder.castView(view, R.id.item_artistpage_explicit_status, "field 'explicitIcon'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference lets the views be collected once the holder is unbound; any use
        // of these fields after this finds null until bind runs again.
        target.title = null;
        target.duration = null;
        target.picture = null;
        target.name = null;
        target.menu = null;
        target.border = null;
        target.nowPlaying = null;
        target.pauseItem = null;
        target.frame = null;
        target.downloadStatus = null;
        target.filter = null;
        target.explicitIcon = null;
    }
}
