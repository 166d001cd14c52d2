/*
 * Binds HomeFragment's view fields: bind lets the MainDrawerFragment binder run first, then finds
 * each view by id in the source and assigns it, and unbind clears the same fields after the
 * parent's unbind.
 */
package com.belriro.app.ui.fragment.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.MainDrawerFragment$$ViewBinder;

public class HomeFragment$$ViewBinder<T extends HomeFragment> extends MainDrawerFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing, naming the field in the message; castView
    // then casts to the field's type.
    view = finder.findRequiredView(source, R.id.activity_main_page_title, "field 'pageTitleTextView'");
    target.pageTitleTextView = finder.castView(view, R.id.activity_main_page_title, "field 'pageTitleTextView'");
    view = finder.findRequiredView(source, R.id.activity_main_page_image_title, "field 'pageTitleImageView'");
    target.pageTitleImageView = finder.castView(view, R.id.activity_main_page_image_title, "field 'pageTitleImageView'");
    // The header background is optional, so the field is null when the layout lacks it, which
    // HomeFragment checks before use.
    view = finder.findOptionalView(source, R.id.header_background, null);
    target.headerBackground = view;
    view = finder.findRequiredView(source, R.id.activity_base_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.activity_base_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.activity_base_tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.activity_base_tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.line_grey, "field 'mLine'");
    target.mLine = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops references to the old view hierarchy.
    target.pageTitleTextView = null;
    target.pageTitleImageView = null;
    target.headerBackground = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.mLine = null;
  }
}
