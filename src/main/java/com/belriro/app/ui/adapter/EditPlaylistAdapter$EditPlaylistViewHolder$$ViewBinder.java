/*
 * Attaches the seven views of an editable playlist row to the fields of an EditPlaylistViewHolder
 * by resource id. bind looks up each view in source and casts it to the field's type, and unbind
 * clears the same fields. Each string names the field, so a missing or wrongly typed view fails
 * with a message that says which field could not be filled.
 */
package com.belriro.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class EditPlaylistAdapter$EditPlaylistViewHolder$$ViewBinder<T extends EditPlaylistAdapter.EditPlaylistViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'");
        target.picture = finder.castView(view, R.id.item_artistpage_picture, "field 'picture'");
        view = finder.findRequiredView(source, R.id.item_artistpage_title, "field 'title'");
        target.title = finder.castView(view, R.id.item_artistpage_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.item_artistpage_name, "field 'subTitle'");
        target.subTitle = finder.castView(view, R.id.item_artistpage_name, "field 'subTitle'");
        view = finder.findRequiredView(source, R.id.item_artistpage_duration, "field 'duration'");
        target.duration = finder.castView(view, R.id.item_artistpage_duration, "field 'duration'");
        view = finder.findRequiredView(source, R.id.item_editable_check, "field 'checkBox'");
        target.checkBox = finder.castView(view, R.id.item_editable_check, "field 'checkBox'");
        view = finder.findRequiredView(source, R.id.item_editable_frame, "field 'frame'");
        target.frame = finder.castView(view, R.id.item_editable_frame, "field 'frame'");
        view = finder.findRequiredView(source, R.id.item_artistpage_reorderplaylist, "field 'imageDrag'");
        target.imageDrag = finder.castView(view, R.id.item_artistpage_reorderplaylist, "field 'imageDrag'");
    }

    @Override
    public void unbind(T target) {
        target.picture = null;
        target.title = null;
        target.subTitle = null;
        target.duration = null;
        target.checkBox = null;
        target.frame = null;
        target.imageDrag = null;
    }
}
