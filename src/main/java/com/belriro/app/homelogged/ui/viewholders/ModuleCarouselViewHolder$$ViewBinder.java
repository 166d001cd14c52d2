/*
 * Wires the three view fields of ModuleCarouselViewHolder to the views with matching ids inside
 * the source view, and clears them again. bind finds each id with findRequiredView and then
 * converts it to the field's declared type with castView. unbind nulls the same three fields, so
 * the holder stops holding on to those views.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ModuleCarouselViewHolder$$ViewBinder<T extends com.belriro.app.homelogged.ui.viewholders.ModuleCarouselViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes findRequiredView
   * throw, and the quoted field name appears in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moduleCarrouselViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.moduleCarrouselViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.moduleCarrouselButtonPrevious, "field 'mButtonPrevious'");
    target.mButtonPrevious = finder.castView(view, R.id.moduleCarrouselButtonPrevious, "field 'mButtonPrevious'");
    view = finder.findRequiredView(source, R.id.moduleCarrouselButtonNext, "field 'mButtonNext'");
    target.mButtonNext = finder.castView(view, R.id.moduleCarrouselButtonNext, "field 'mButtonNext'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mButtonPrevious = null;
    target.mButtonNext = null;
  }
}
