/*
 * Binds the login screen's views to LoginActivity fields and routes their events to its methods.
 * bind first lets BaseActivity$$ViewBinder do its own binding. It then looks up each required view
 * in the source and casts it to the field's type. It attaches text watchers to the e-mail and
 * password fields and debounced click listeners to the register, forgot-password and validate
 * views. unbind also defers to the parent first, then clears the nine fields that bind assigned.
 */
package com.belriro.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent from the source, so every view listed here must
    // exist in the inflated login layout. The quoted text only names the field or method in that
    // failure message.
    view = finder.findRequiredView(source, R.id.activity_login_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.activity_login_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.activity_login_email, "field 'mailEditText' and method 'onEmailEditTextChanged'");
    target.mailEditText = finder.castView(view, R.id.activity_login_email, "field 'mailEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEmailEditTextChanged();
      }
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
      public void afterTextChanged(Editable editable) {
      }
    });
    // Same wiring as the e-mail field: each change to the password text calls
    // onPasswordEditTextChanged, and the before/after callbacks do nothing.
    view = finder.findRequiredView(source, R.id.activity_login_password, "field 'passwordEditText' and method 'onPasswordEditTextChanged'");
    target.passwordEditText = finder.castView(view, R.id.activity_login_password, "field 'passwordEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onPasswordEditTextChanged();
      }
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
      public void afterTextChanged(Editable editable) {
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.activity_login_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.activity_login_ErrorMsg, "field 'errorMessageTextView'");
    target.errorMessageTextView = finder.castView(view, R.id.activity_login_ErrorMsg, "field 'errorMessageTextView'");
    view = finder.findRequiredView(source, R.id.transitions_container_log, "field 'mTransitionContainer'");
    target.mTransitionContainer = finder.castView(view, R.id.transitions_container_log, "field 'mTransitionContainer'");
    view = finder.findRequiredView(source, R.id.bar_status_connection_log, "field 'mStatusBarConnection'");
    // mStatusBarConnection is declared as a plain View, so the found view is stored without a
    // castView call. The same holds for mProgressBarConnection below.
    target.mStatusBarConnection = view;
    view = finder.findRequiredView(source, R.id.text_status_connection_log, "field 'mStatusBarTextConnection'");
    target.mStatusBarTextConnection = finder.castView(view, R.id.text_status_connection_log, "field 'mStatusBarTextConnection'");
    view = finder.findRequiredView(source, R.id.progress_status_connection_log, "field 'mProgressBarConnection'");
    target.mProgressBarConnection = view;
    // The register, forgot-password and validate views are not stored as fields. Only their click
    // listeners keep a reference to the target.
    view = finder.findRequiredView(source, R.id.activity_login_register, "method 'register'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession. A
    // double tap therefore reaches register, forgotPassword or login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_forgot_password, "method 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.forgotPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_validate, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.login();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared here. The text watchers and click listeners added in bind are
    // not removed.
    target.layout = null;
    target.mailEditText = null;
    target.passwordEditText = null;
    target.picture = null;
    target.errorMessageTextView = null;
    target.mTransitionContainer = null;
    target.mStatusBarConnection = null;
    target.mStatusBarTextConnection = null;
    target.mProgressBarConnection = null;
  }
}
