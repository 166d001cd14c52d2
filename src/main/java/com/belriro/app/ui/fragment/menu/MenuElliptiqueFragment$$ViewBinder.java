/*
 * Connects a MenuElliptiqueFragment to its inflated layout through ButterKnife. bind first lets
 * BusFragment$$ViewBinder handle the inherited views, then looks up each view by resource id,
 * casts it to the field's declared type and stores it on the target. unbind does the reverse,
 * clearing the superclass bindings first and then setting every field bound here back to null, so
 * the fragment holds no views once its layout is gone.
 */
package com.belriro.app.ui.fragment.menu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class MenuElliptiqueFragment$$ViewBinder<T extends MenuElliptiqueFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder runs first so the inherited fields are set before the subclass ones.
    super.bind(finder, target, source);

    View view;
    // Every lookup is required: the quoted field text goes into the error ButterKnife raises when
    // an id is absent from source, so a layout without one of these seven ids fails here.
    view = finder.findRequiredView(source, R.id.menu_container, "field 'menuContainer'");
    target.menuContainer = finder.castView(view, R.id.menu_container, "field 'menuContainer'");
    view = finder.findRequiredView(source, R.id.menu_info_container, "field 'containerInfo'");
    target.containerInfo = finder.castView(view, R.id.menu_info_container, "field 'containerInfo'");
    view = finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_artistpage_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_artistpage_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_artistpage_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_artistpage_name, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.item_artistpage_name, "field 'subTitle'");
    view = finder.findRequiredView(source, R.id.item_artistpage_duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.item_artistpage_duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.menu_elliptique_title, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.menu_elliptique_title, "field 'subtitle'");
  }

  /**
   * Clearing these references after the layout is destroyed keeps the fragment from holding
   * detached views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.menuContainer = null;
    target.containerInfo = null;
    target.picture = null;
    target.title = null;
    target.subTitle = null;
    target.duration = null;
    target.subtitle = null;
  }
}
