/*
 * Wires the eight view fields of EventPageFragment to views found by id in the inflated layout,
 * after the BusFragment binder has bound its own fields, and unbind clears the same eight fields
 * after the superclass clears its own. Each lookup is required, so a layout missing any of these
 * ids fails at bind time rather than leaving a field null.
 */
package com.belriro.app.ui.fragment.eventpage;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class EventPageFragment$$ViewBinder<T extends EventPageFragment> extends BusFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field name is used only in error messages; findRequiredView throws if the id is
    // absent, and castView checks the view against the field's declared type.
    view = finder.findRequiredView(source, R.id.eventpage_htab_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.eventpage_htab_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.eventpage_htab_collapse_toolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.eventpage_htab_collapse_toolbar, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.eventpage_htab_header, "field 'mIVPicture'");
    target.mIVPicture = finder.castView(view, R.id.eventpage_htab_header, "field 'mIVPicture'");
    view = finder.findRequiredView(source, R.id.eventpage_background_color, "field 'mBackgroundHeader'");
    // mBackgroundHeader is declared as a plain View, so it is assigned without a cast.
    target.mBackgroundHeader = view;
    view = finder.findRequiredView(source, R.id.eventpage_appbarlayout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.eventpage_appbarlayout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.eventpage_loadingview, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.eventpage_loadingview, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.eventpage_recyclerview_modules, "field 'mRVModules'");
    target.mRVModules = finder.castView(view, R.id.eventpage_recyclerview_modules, "field 'mRVModules'");
    view = finder.findRequiredView(source, R.id.eventpage_htab_headerBackground, "field 'mRLBackground'");
    target.mRLBackground = finder.castView(view, R.id.eventpage_htab_headerBackground, "field 'mRLBackground'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields releases the views, so the fragment holds none of them between unbind and
    // the next bind.
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mIVPicture = null;
    target.mBackgroundHeader = null;
    target.mAppBarLayout = null;
    target.mLoadingView = null;
    target.mRVModules = null;
    target.mRLBackground = null;
  }
}
