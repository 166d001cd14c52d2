/*
 * Binds MyMusicFragment's title text and image, pager, tab layout, grey line and header background
 * from the inflated layout. It runs on top of the fields bound by MainDrawerFragment's binder and
 * nulls all of them on unbind.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.MainDrawerFragment$$ViewBinder;
import com.belriro.app.ui.view.CustomViewPager;

public class MyMusicFragment$$ViewBinder<T extends MyMusicFragment> extends MainDrawerFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activity_main_page_title, "field 'pageTitleTextView'");
    target.pageTitleTextView = finder.castView(view, R.id.activity_main_page_title, "field 'pageTitleTextView'");
    view = finder.findRequiredView(source, R.id.activity_main_page_image_title, "field 'pageTitleImageView'");
    target.pageTitleImageView = finder.castView(view, R.id.activity_main_page_image_title, "field 'pageTitleImageView'");
    view = finder.findRequiredView(source, R.id.activity_base_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.activity_base_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.activity_base_tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.activity_base_tablayout, "field 'tabLayout'");
    // mLine is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.line_grey, "field 'mLine'");
    target.mLine = view;
    // findOptionalView leaves headerBackground null when the layout has no such id instead of
    // failing, which is why MyMusicFragment checks it before use.
    view = finder.findOptionalView(source, R.id.header_background, null);
    target.headerBackground = view;
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.pageTitleTextView = null;
    target.pageTitleImageView = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.mLine = null;
    target.headerBackground = null;
  }
}
