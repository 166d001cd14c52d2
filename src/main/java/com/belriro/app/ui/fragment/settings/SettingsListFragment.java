/*
 * Shows the settings menu as a list and routes each choice through the event bus. onCreateView
 * fills an adapter with the SettingsOption constants flagged displayed and preselects the first
 * one on tablets. On phones with RootActivity.miniPlayerMode set, it pads the bottom by the mini
 * player's height. A later EmptyEvent from the bus slides the list down by that height and removes
 * the padding. disconnect wipes the stored preferences and returns to the login screen.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.network.model.EmptyEvent;
import com.belriro.app.network.model.SectionHolder;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.SettingsMenuAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;

public class SettingsListFragment
  extends BusFragment
  implements SettingsMenuAdapter.SettingsMenuListener
{
  private SettingsMenuAdapter adapter;
  @Bind({R.id.settings_list_listview})
  RecyclerView mListViewOption;
  @Bind({R.id.settings_list_layout})
  LinearLayout mSettingsListLayout;
  
  public SettingsListFragment() {}
  
  @Override
  public void onItemSelected(SettingsListFragment.SettingsOption option)
  {
    // The selection is not handled here. A SectionHolder carrying the option is posted on the
    // inherited bus for a subscriber to act on.
    this.bus.post(new SectionHolder(option));
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
    BelriRoApplication.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this, view);
    // Declaration order is kept. Every constant is currently marked displayed, so all five are
    // listed.
    ArrayList<SettingsListFragment.SettingsOption> options = new ArrayList<>();
    for (SettingsListFragment.SettingsOption option : SettingsListFragment.SettingsOption.values()) {
      if (option.displayed) {
        options.add(option);
      }
    }
    this.adapter = new SettingsMenuAdapter(options, this);
    this.mListViewOption.setAdapter(this.adapter);
    if (AppUtils.isTablet(getActivity())) {
      // On tablets the first entry is marked selected from the start.
      this.adapter.setSelectedPosition(0);
    }
    if ((!AppUtils.isTablet(getActivity())) && (RootActivity.miniPlayerMode))
    {
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      float widthFraction = getResources().getFraction(R.fraction.miniplayer_width_percentage, 1, 1);
      float ratioFraction = getResources().getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1);
      // The padding equals the mini player's height: screen width times the width fraction,
      // divided by the aspect ratio. For example, a 1080-pixel-wide screen with fractions 0.5 and
      // 1.78 gives about 303 pixels.
      int bottomPadding = (int)(displayMetrics.widthPixels * widthFraction / ratioFraction);
      this.mSettingsListLayout.setPadding(0, 0, 0, bottomPadding);
    }
    return view;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // This top-level list shows no back navigation in its header, and the activity's loading
    // indicator is hidden.
    setHeaderNavigation(false);
    setTitle(R.string.BSG_label_Settings);
    ((BaseActivity)getActivity()).hideLoading();
  }
  
  @OnClick({2131821031})
  public void disconnect()
  {
    // Clears the stored preferences, starts the login screen with an added intent flag, and
    // finishes the current activity so it is removed from the back stack.
    AppPrefs.clearAll(getActivity());
    Intent intent = new Intent(getActivity(), LoginActivity.class);
    intent.addFlags(67108864);
    startActivity(intent);
    getActivity().finish();
  }
  
  /**
   * Lists the menu entries. titleResId is the label, displayed decides whether an entry is listed,
   * offlineEnabled is set only for PERSONNEL_INFO, and position runs from 0 to 4 in declaration
   * order.
   */
  public static enum SettingsOption
  {
    PERSONNEL_INFO(R.string.ACC_head_PersoInfo, true, true, 0),
    STREAMING_PREF(R.string.ACC_head_StreamPreferences, true, false, 1),
    DOWNLOAD_PREF(R.string.ACC_head_DownloadPreferences, true, false, 2),
    SUBSCRIPTION_DETAIL(R.string.ACC_head_SubscriptionDet, true, false, 3),
    MORE_INFO(R.string.ACC_head_MoreInfo, true, false, 4);
    
    public int titleResId;
    public boolean displayed;
    public boolean offlineEnabled;
    public int position;
    
    private SettingsOption(int titleResId, boolean displayed, boolean offlineEnabled, int position)
    {
      this.titleResId = titleResId;
      this.displayed = displayed;
      this.offlineEnabled = offlineEnabled;
      this.position = position;
    }
  }
  
  /**
   * Bus handler for EmptyEvent. On phones it animates the list downward by the mini player's
   * height over 500 ms, then clears the animation and sets the bottom padding to 0. On tablets it
   * does nothing.
   */
  @Subscribe
  public void onEvent(EmptyEvent event)
  {
    if (!AppUtils.isTablet(getActivity()))
    {
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      float widthFraction = getResources().getFraction(R.fraction.miniplayer_width_percentage, 1, 1);
      float ratioFraction = getResources().getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1);
      final int bottomPadding = (int)(displayMetrics.widthPixels * widthFraction / ratioFraction);
      // Moves the layout vertically from 0 to bottomPadding pixels, with no horizontal change.
      TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, bottomPadding);
      animation.setStartOffset(0L);
      animation.setDuration(500L);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationStart(Animation anim) {}
        
        @Override
        public void onAnimationEnd(Animation anim)
        {
          // Once the slide ends, the animation is cleared and the padding removed, leaving the
          // list at rest with no bottom space.
          SettingsListFragment.this.mSettingsListLayout.clearAnimation();
          SettingsListFragment.this.mSettingsListLayout.setPadding(0, 0, 0, 0);
        }
        
        @Override
        public void onAnimationRepeat(Animation anim) {}
      });
      this.mSettingsListLayout.startAnimation(animation);
    }
  }
}
