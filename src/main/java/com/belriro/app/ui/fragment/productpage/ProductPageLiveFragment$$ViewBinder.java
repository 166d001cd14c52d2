/*
 * Extends the ProductPageFragment binding for ProductPageLiveFragment. After the superclass binds
 * its views, clicks on the overflow view call onClickMenu through a debouncing listener, and
 * unbind only defers to the superclass.
 */
package com.belriro.app.ui.fragment.productpage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class ProductPageLiveFragment$$ViewBinder<T extends ProductPageLiveFragment> extends ProductPageFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // ButterKnife throws if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.activity_productpage_overflow, "method 'onClickMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
