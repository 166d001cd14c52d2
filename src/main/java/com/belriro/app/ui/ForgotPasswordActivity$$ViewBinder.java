/*
 * Binds the forgot-password screen's views into the activity's fields by id. It wires the back,
 * send-password and register buttons to debounced click handlers that call the matching activity
 * methods. bind lets the superclass bind its own views first. unbind clears the same five fields
 * after the superclass unbinds, so the activity holds no view references afterwards.
 */
package com.belriro.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

// Generated code from Butter Knife. Do not modify!
public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception that quotes the description string when the id is
    // missing from the layout. The same view is then cast into the field and given the listener.
    view = finder.findRequiredView(source, R.id.activity_forgotpassword_btn_back, "field 'mButtonBack' and method 'back'");
    target.mButtonBack = finder.castView(view, R.id.activity_forgotpassword_btn_back, "field 'mButtonBack'");
    // The debouncing listener collapses rapid repeated taps into one call of back(); the
    // send-password and register buttons get the same treatment.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    target.mEditTextLogin = finder.castView(finder.findRequiredView(source, R.id.activity_forgotpassword_login, "field 'mEditTextLogin'"), R.id.activity_forgotpassword_login, "field 'mEditTextLogin'");
    view = finder.findRequiredView(source, R.id.activity_forgotpassword_sendpassword, "field 'mButtonSendPassword' and method 'sendPassword'");
    target.mButtonSendPassword = finder.castView(view, R.id.activity_forgotpassword_sendpassword, "field 'mButtonSendPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.sendPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_forgotpassword_register, "field 'mButtonNotRegisterYet' and method 'register'");
    target.mButtonNotRegisterYet = finder.castView(view, R.id.activity_forgotpassword_register, "field 'mButtonNotRegisterYet'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.register();
        }
      });
    target.mMainBloc = finder.castView(finder.findRequiredView(source, R.id.activity_forgotpassword_main_bloc, "field 'mMainBloc'"), R.id.activity_forgotpassword_main_bloc, "field 'mMainBloc'");
  }

  /**
   * Must run only after bind, because it assumes the superclass and these five fields were set by
   * it.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mButtonBack = null;
    target.mEditTextLogin = null;
    target.mButtonSendPassword = null;
    target.mButtonNotRegisterYet = null;
    target.mMainBloc = null;
  }
}
