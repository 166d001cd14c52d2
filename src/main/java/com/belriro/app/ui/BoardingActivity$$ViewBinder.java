/*
 * Extends the base binder for BoardingActivity. It runs the base bindings first, then binds the
 * required footer and wires the next button to onClickNextBtn; unbind clears the base fields and
 * then the footer.
 */
package com.belriro.app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class BoardingActivity$$ViewBinder<T extends com.belriro.app.ui.BoardingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.activity_onboarding_footer, "field 'footer'");
    target.footer = finder.castView(view, R.id.activity_onboarding_footer, "field 'footer'");
    view = finder.findRequiredView(source, R.id.activity_onboarding_next_btn, "method 'onClickNextBtn'");
    // The debouncing listener drops repeated clicks that arrive before the next posted frame, so a
    // quick double tap calls onClickNextBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickNextBtn();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.footer = null;
  }
}
