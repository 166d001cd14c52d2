/*
 * Binds and unbinds the two @Bind views of SettingsSubscriptionFragment. bind lets the BusFragment
 * binder handle the inherited fields first, then looks up each id in the source view and casts it
 * to the field's type. unbind clears the superclass fields and then these two.
 */
package com.belriro.app.ui.fragment.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class SettingsSubscriptionFragment$$ViewBinder<T extends SettingsSubscriptionFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted field
    // description is what its error message names.
    view = finder.findRequiredView(source, R.id.tv_settings_subscription_manage_button, "field 'btnSubscriptionManageButton'");
    target.btnSubscriptionManageButton = (Button) finder.castView(view, R.id.tv_settings_subscription_manage_button, "field 'btnSubscriptionManageButton'");
    view = finder.findRequiredView(source, R.id.ll_settings_subscription_manage, "field 'mLinearLayoutManageSub'");
    target.mLinearLayoutManageSub = (LinearLayout) finder.castView(view, R.id.ll_settings_subscription_manage, "field 'mLinearLayoutManageSub'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the fragment's references to the views of a layout that is being
    // torn down.
    target.btnSubscriptionManageButton = null;
    target.mLinearLayoutManageSub = null;
  }
}
