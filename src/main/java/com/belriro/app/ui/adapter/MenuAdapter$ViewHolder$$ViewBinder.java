/*
 * Wires MenuAdapter.ViewHolder's four fields to views in a menu row. bind looks up each view by id
 * in the source view and casts it to the field's type, and unbind nulls the fields so the holder
 * no longer references the views. ButterKnife.bind in the holder's constructor is what runs bind.
 */
package com.belriro.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class MenuAdapter$ViewHolder$$ViewBinder<T extends MenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so each id must
    // exist in the item_following_fragment_menu layout.
    view = finder.findRequiredView(source, R.id.item_fol_name, "field 'name'");
    target.name = finder.castView(view, R.id.item_fol_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_fol_touring, "field 'touring'");
    target.touring = finder.castView(view, R.id.item_fol_touring, "field 'touring'");
    view = finder.findRequiredView(source, R.id.item_fol_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_fol_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_following_fragment_menu_frame, "field 'frame'");
    target.frame = finder.castView(view, R.id.item_following_fragment_menu_frame, "field 'frame'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.touring = null;
    target.picture = null;
    target.frame = null;
  }
}
