/*
 * Connects StartAppActivity's annotated view fields to the inflated layout and later lets go of
 * them. bind looks up each of nine views by resource id in the given source, casts it to the
 * field's declared type and stores it on the target. unbind sets the same nine fields back to
 * null. bind has to run after the activity's content view is set, because every lookup is
 * required.
 */
package com.belriro.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class StartAppActivity$$ViewBinder<T extends StartAppActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView raises an error carrying the quoted field
   * description when the id is absent from source. A layout missing any of these ids therefore
   * stops binding at that field, and the later fields stay unset. castView turns the found View
   * into the type of the field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_startapp_picture, "field 'startAppPicture'");
    target.startAppPicture = finder.castView(view, R.id.activity_startapp_picture, "field 'startAppPicture'");
    view = finder.findRequiredView(source, R.id.visitor_layout, "field 'frameVisitor'");
    target.frameVisitor = finder.castView(view, R.id.visitor_layout, "field 'frameVisitor'");
    view = finder.findRequiredView(source, R.id.activity_login_layout, "field 'llLoginLayout'");
    target.llLoginLayout = finder.castView(view, R.id.activity_login_layout, "field 'llLoginLayout'");
    view = finder.findRequiredView(source, R.id.videotextureview, "field 'textureView'");
    target.textureView = finder.castView(view, R.id.videotextureview, "field 'textureView'");
    view = finder.findRequiredView(source, R.id.activity_startapp_register, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.activity_startapp_register, "field 'registerButton'");
    view = finder.findRequiredView(source, R.id.activity_startapp_free_tour, "field 'freeTourButton'");
    target.freeTourButton = finder.castView(view, R.id.activity_startapp_free_tour, "field 'freeTourButton'");
    view = finder.findRequiredView(source, R.id.activity_startapp_signin, "field 'signInButton'");
    target.signInButton = finder.castView(view, R.id.activity_startapp_signin, "field 'signInButton'");
    view = finder.findRequiredView(source, R.id.start_activity_speaker, "field 'speakerButton'");
    target.speakerButton = finder.castView(view, R.id.start_activity_speaker, "field 'speakerButton'");
    view = finder.findRequiredView(source, R.id.start_app_loading, "field 'mLoader'");
    target.mLoader = finder.castView(view, R.id.start_app_loading, "field 'mLoader'");
  }

  /**
   * Clears exactly the fields bind set, so the target holds no view references afterwards and any
   * later access to them sees null.
   */
  @Override public void unbind(T target) {
    target.startAppPicture = null;
    target.frameVisitor = null;
    target.llLoginLayout = null;
    target.textureView = null;
    target.registerButton = null;
    target.freeTourButton = null;
    target.signInButton = null;
    target.speakerButton = null;
    target.mLoader = null;
  }
}
