/*
 * Binds the shared product page views to ProductPageFragment's fields after the BusFragment binder
 * has run, and clears them again on unbind. Each lookup is required, so a layout that lacks one of
 * these ids fails during bind with an error naming the field, rather than failing later on a null.
 * The overflow view is stored in menu here, and the content page binder also puts its click
 * listener on it.
 */
package com.belriro.app.ui.fragment.productpage;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ProductPageFragment$$ViewBinder<T extends com.belriro.app.ui.fragment.productpage.ProductPageFragment> extends com.belriro.app.ui.fragment.BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.actitvity_productpage_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.actitvity_productpage_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.actitvity_productpage_appbarlayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.actitvity_productpage_appbarlayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.activity_productpage_title, "field 'title'");
    target.title = finder.castView(view, R.id.activity_productpage_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.activity_productpage_artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.activity_productpage_artist, "field 'artist'");
    view = finder.findRequiredView(source, R.id.activity_productpage_overflow, "field 'menu'");
    target.menu = finder.castView(view, R.id.activity_productpage_overflow, "field 'menu'");
    view = finder.findRequiredView(source, R.id.imgPlayerAudioOnlyy, "field 'imgPlayerAudioOnlyy'");
    target.imgPlayerAudioOnlyy = finder.castView(view, R.id.imgPlayerAudioOnlyy, "field 'imgPlayerAudioOnlyy'");
  }

  /**
   * After unbinding, the fields are null, so code that touches the views later sees null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.viewPager = null;
    target.appBarLayout = null;
    target.title = null;
    target.artist = null;
    target.menu = null;
    target.imgPlayerAudioOnlyy = null;
  }
}
