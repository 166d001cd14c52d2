/*
 * Binds views from a layout source to fields of a RootActivity and clears those fields again. bind
 * first lets the base binder fill the inherited fields, then looks up each view by resource id and
 * casts it to the field's type. Drawer layout, menu fragment and player frame are looked up as
 * optional, so they stay null when the layout lacks them. All other lookups are required, and
 * unbind sets to null every field that bind assigned.
 */
package com.belriro.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class RootActivity$$ViewBinder<T extends RootActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base fields are bound first, so the activity's inherited views are ready before the
    // views below are assigned.
    super.bind(finder, target, source);

    View view;
    // An optional lookup returns null when the id is missing, and the cast then leaves the drawer
    // field null instead of failing.
    view = finder.findOptionalView(source, R.id.activity_base_drawer_layout, null);
    target.mDrawerLayout = finder.castView(view, R.id.activity_base_drawer_layout, "field 'mDrawerLayout'");
    // The menu fragment container is kept as a plain View, so no cast is applied.
    target.menuFragment = finder.findOptionalView(source, R.id.activity_base_menu_fragment, null);
    view = finder.findOptionalView(source, R.id.player, null);
    target.playerFrame = finder.castView(view, R.id.player, "field 'playerFrame'");
    // Required lookups fail when the id is missing, and the quoted field name is used in the error
    // message to show which binding broke.
    view = finder.findRequiredView(source, R.id.activity_root_include_player, "field 'miniPlayerInclude'");
    target.miniPlayerInclude = finder.castView(view, R.id.activity_root_include_player, "field 'miniPlayerInclude'");
    view = finder.findRequiredView(source, R.id.fragment_player_miniplayer, "field 'playerInclude'");
    target.playerInclude = finder.castView(view, R.id.fragment_player_miniplayer, "field 'playerInclude'");
    view = finder.findRequiredView(source, R.id.miniplayer_artistname, "field 'miniplayerArtistName'");
    target.miniplayerArtistName = finder.castView(view, R.id.miniplayer_artistname, "field 'miniplayerArtistName'");
    view = finder.findRequiredView(source, R.id.miniplayer_title, "field 'miniplayerTitle'");
    target.miniplayerTitle = finder.castView(view, R.id.miniplayer_title, "field 'miniplayerTitle'");
    view = finder.findRequiredView(source, R.id.miniplayer_close, "field 'miniplayerclose'");
    target.miniplayerclose = finder.castView(view, R.id.miniplayer_close, "field 'miniplayerclose'");
    view = finder.findRequiredView(source, R.id.mini_player_placeholder, "field 'holderAudioOnlyMiniplayer'");
    target.holderAudioOnlyMiniplayer = finder.castView(view, R.id.mini_player_placeholder, "field 'holderAudioOnlyMiniplayer'");
    view = finder.findRequiredView(source, R.id.mini_player_layout, "field 'backgroundMiniplayer'");
    target.backgroundMiniplayer = finder.castView(view, R.id.mini_player_layout, "field 'backgroundMiniplayer'");
    view = finder.findRequiredView(source, R.id.miniplayer_info, "field 'miniplayerInfo'");
    target.miniplayerInfo = finder.castView(view, R.id.miniplayer_info, "field 'miniplayerInfo'");
    view = finder.findRequiredView(source, R.id.miniplayer_progress, "field 'mMiniplayerProgress'");
    target.mMiniplayerProgress = finder.castView(view, R.id.miniplayer_progress, "field 'mMiniplayerProgress'");
    view = finder.findRequiredView(source, R.id.miniplayer_progress_tablet, "field 'mMiniplayerProgressTab'");
    target.mMiniplayerProgressTab = finder.castView(view, R.id.miniplayer_progress_tablet, "field 'mMiniplayerProgressTab'");
    view = finder.findRequiredView(source, R.id.transitions_container, "field 'mTransitionContainer'");
    target.mTransitionContainer = finder.castView(view, R.id.transitions_container, "field 'mTransitionContainer'");
    view = finder.findRequiredView(source, R.id.bar_status_connection, "field 'mStatusBarConnection'");
    // The connection bar, connection progress and subscribe layout are assigned as plain Views
    // without a cast, so their fields must accept a View.
    target.mStatusBarConnection = view;
    view = finder.findRequiredView(source, R.id.text_status_connection, "field 'mStatusBarTextConnection'");
    target.mStatusBarTextConnection = finder.castView(view, R.id.text_status_connection, "field 'mStatusBarTextConnection'");
    view = finder.findRequiredView(source, R.id.progress_status_connection, "field 'mProgressBarConnection'");
    target.mProgressBarConnection = view;
    view = finder.findRequiredView(source, R.id.subscribe_layout, "field 'visitorButton'");
    target.visitorButton = view;
  }

  @Override public void unbind(T target) {
    // Base fields are cleared first, then each field set in bind is nulled, so the activity does
    // not keep references to views after unbinding.
    super.unbind(target);

    // Adding a field to bind without clearing it here would leave that view referenced after
    // unbind.
    target.mDrawerLayout = null;
    target.menuFragment = null;
    target.playerFrame = null;
    target.miniPlayerInclude = null;
    target.playerInclude = null;
    target.miniplayerArtistName = null;
    target.miniplayerTitle = null;
    target.miniplayerclose = null;
    target.holderAudioOnlyMiniplayer = null;
    target.backgroundMiniplayer = null;
    target.miniplayerInfo = null;
    target.mMiniplayerProgress = null;
    target.mMiniplayerProgressTab = null;
    target.mTransitionContainer = null;
    target.mStatusBarConnection = null;
    target.mStatusBarTextConnection = null;
    target.mProgressBarConnection = null;
    target.visitorButton = null;
  }
}
