/*
 * Fills the view fields of a SettingsPIFragment from the views found under a source root, after
 * the parent binder has done its own fields, and clears all of them again on unbind. Each lookup
 * uses findRequiredView, so a missing id stops the bind instead of leaving a field null. The
 * quoted field name is the text used in that failure.
 */
package com.belriro.app.ui.fragment.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SettingsPIFragment$$ViewBinder<T extends com.belriro.app.ui.fragment.settings.SettingsPIFragment> extends com.belriro.app.ui.fragment.BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tvSettingsPIFullnameValue, "field 'mTxtFullName'");
    // castView converts the found view to the field's declared type, TextView here, before it is
    // assigned.
    target.mTxtFullName = finder.castView(view, R.id.tvSettingsPIFullnameValue, "field 'mTxtFullName'");
    view = finder.findRequiredView(source, R.id.tvSettingsPIDateBirthValue, "field 'mTxtDateBirth'");
    target.mTxtDateBirth = finder.castView(view, R.id.tvSettingsPIDateBirthValue, "field 'mTxtDateBirth'");
    view = finder.findRequiredView(source, R.id.tvSettingsPIEmailValue, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.tvSettingsPIEmailValue, "field 'mTxtEmail'");
    view = finder.findRequiredView(source, R.id.viewhidden1, "field 'mHiddenButton1'");
    // mHiddenButton1, mHiddenButton2 and mAzureLayout are declared as plain View, so the found
    // view is stored without castView.
    target.mHiddenButton1 = view;
    view = finder.findRequiredView(source, R.id.viewhidden2, "field 'mHiddenButton2'");
    target.mHiddenButton2 = view;
    view = finder.findRequiredView(source, R.id.azureId, "field 'mViewAzureId'");
    target.mViewAzureId = finder.castView(view, R.id.azureId, "field 'mViewAzureId'");
    view = finder.findRequiredView(source, R.id.azureIdLayout, "field 'mAzureLayout'");
    target.mAzureLayout = view;
    view = finder.findRequiredView(source, R.id.tvSettingsPIPhoneNumberValue, "field 'mTxtPhoneNumber'");
    target.mTxtPhoneNumber = finder.castView(view, R.id.tvSettingsPIPhoneNumberValue, "field 'mTxtPhoneNumber'");
  }

  @Override public void unbind(T target) {
    // The parent's fields are released first. Then every field set in bind is nulled so the
    // fragment keeps no reference to views it no longer shows.
    super.unbind(target);

    target.mTxtFullName = null;
    target.mTxtDateBirth = null;
    target.mTxtEmail = null;
    target.mHiddenButton1 = null;
    target.mHiddenButton2 = null;
    target.mViewAzureId = null;
    target.mAzureLayout = null;
    target.mTxtPhoneNumber = null;
  }
}
