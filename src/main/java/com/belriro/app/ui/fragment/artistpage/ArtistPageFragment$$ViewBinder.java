/*
 * Wires ten views of the artist page layout into the matching fields of an ArtistPageFragment and
 * sets each of those fields back to null on unbind. The parent binder handles its own fields first
 * in both directions. Each lookup goes through findRequiredView, so a layout without one of these
 * ids fails binding with a message naming the field. castView likewise reports the field name when
 * the view has a different type. The fields must stay package-visible in the fragment for these
 * assignments to compile.
 */
package com.belriro.app.ui.fragment.artistpage;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class ArtistPageFragment$$ViewBinder<T extends ArtistPageFragment> extends BusFragment$$ViewBinder<T> {
  /**
   * source is the inflated layout that the fragment passes to ButterKnife.bind, and every view is
   * looked up in it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so base-class fields are set before this class's.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activity_artistpage_pager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.activity_artistpage_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_tablayout, "field 'tabLayout'");
    target.tabLayout = finder.<TabLayout>castView(view, R.id.activity_artistpage_tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_htab_toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.activity_artistpage_htab_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_htab_collapse_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.<CollapsingToolbarLayout>castView(view, R.id.activity_artistpage_htab_collapse_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_htab_header, "field 'picture'");
    target.picture = finder.<ImageView>castView(view, R.id.activity_artistpage_htab_header, "field 'picture'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_contentscount, "field 'contentsCount'");
    target.contentsCount = finder.<TextView>castView(view, R.id.activity_artistpage_contentscount, "field 'contentsCount'");
    view = finder.findRequiredView(source, R.id.background_color, "field 'mBackgroundHeader'");
    // mBackgroundHeader is declared as a plain View, so the found view is assigned without a cast.
    target.mBackgroundHeader = view;
    view = finder.findRequiredView(source, R.id.activity_artistpage_isFollow, "field 'isFollow'");
    target.isFollow = finder.<ImageView>castView(view, R.id.activity_artistpage_isFollow, "field 'isFollow'");
    view = finder.findRequiredView(source, R.id.activity_artistpage_appbarlayout, "field 'appBarLayout'");
    target.appBarLayout = finder.<AppBarLayout>castView(view, R.id.activity_artistpage_appbarlayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.artist_touring_title, "field 'artistIsTouring'");
    target.artistIsTouring = finder.<TextView>castView(view, R.id.artist_touring_title, "field 'artistIsTouring'");
  }

  @Override public void unbind(T target) {
    // Releases the base-class fields first, then drops each view reference set in bind so the
    // fragment no longer holds the old hierarchy.
    super.unbind(target);

    target.viewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.picture = null;
    target.contentsCount = null;
    target.mBackgroundHeader = null;
    target.isFollow = null;
    target.appBarLayout = null;
    target.artistIsTouring = null;
  }
}
