/*
 * Binds SettingsFragment's version text and detail container as optional views, so layouts without
 * them still bind and the fields stay null. The fragment reads a null mContainer2 as the
 * single-pane layout. unbind clears both fields after the parent binder has run.
 */
package com.belriro.app.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.activity_settings_version, null);
    target.versionTextView = finder.castView(view, R.id.activity_settings_version, "field 'versionTextView'");
    view = finder.findOptionalView(source, R.id.settings_container_detail, null);
    target.mContainer2 = finder.castView(view, R.id.settings_container_detail, "field 'mContainer2'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.versionTextView = null;
    target.mContainer2 = null;
  }
}
