/*
 * Binds the four connection-status views of BaseActivity from a view source into its annotated
 * fields, and clears them again. bind looks up each id as a required view and casts only where the
 * field type is narrower than View; unbind nulls the same four fields.
 */
package com.belriro.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class BaseActivity$$ViewBinder<T extends com.belriro.app.ui.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, so every layout bound this
    // way must contain all four ids.
    view = finder.findRequiredView(source, R.id.transitions_container_abs, "field 'mTransitionContainernBase'");
    target.mTransitionContainernBase = finder.castView(view, R.id.transitions_container_abs, "field 'mTransitionContainernBase'");
    view = finder.findRequiredView(source, R.id.bar_status_connection_abs, "field 'mStatusBarConnectionBase'");
    target.mStatusBarConnectionBase = view;
    view = finder.findRequiredView(source, R.id.text_status_connection_abs, "field 'mStatusBarTextConnectionBase'");
    target.mStatusBarTextConnectionBase = finder.castView(view, R.id.text_status_connection_abs, "field 'mStatusBarTextConnectionBase'");
    view = finder.findRequiredView(source, R.id.progress_status_connection_abs, "field 'mProgressBarConnectionnBase'");
    target.mProgressBarConnectionnBase = view;
  }

  @Override public void unbind(T target) {
    target.mTransitionContainernBase = null;
    target.mStatusBarConnectionBase = null;
    target.mStatusBarTextConnectionBase = null;
    target.mProgressBarConnectionnBase = null;
  }
}
