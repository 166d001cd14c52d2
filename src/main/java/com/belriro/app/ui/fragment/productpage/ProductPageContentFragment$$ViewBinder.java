/*
 * Makes a tap on the content page's overflow view call onClickMenu, once the parent binder has
 * filled the shared view fields. Unbinding only defers to the parent, because this binder stores
 * no field of its own.
 */
package com.belriro.app.ui.fragment.productpage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class ProductPageContentFragment$$ViewBinder<T extends com.belriro.app.ui.fragment.productpage.ProductPageContentFragment> extends com.belriro.app.ui.fragment.productpage.ProductPageFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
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
