/*
 * Looks up the optional loading_spinner view and stores it in the fragment's loadingSpinner field,
 * leaving the field null when the layout has no such view; unbind clears the field again.
 */
package com.belriro.app.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class BusFragment$$ViewBinder<T extends BusFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.loading_spinner, null);
    target.loadingSpinner = finder.castView(view, R.id.loading_spinner, "field 'loadingSpinner'");
  }

  @Override public void unbind(T target) {
    target.loadingSpinner = null;
  }
}
