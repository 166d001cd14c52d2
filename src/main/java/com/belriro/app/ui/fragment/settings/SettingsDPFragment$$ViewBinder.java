/*
 * Binds SettingsDPFragment's views after its BusFragment parent has bound its own. Each view is
 * looked up by id in the given source and cast to the field's type. The clear button is looked up
 * once and serves both its field and a debounced click listener that calls
 * onClearLocalContenttButtonClick. unbind reverses the field assignments so the fragment stops
 * referencing these views.
 */
package com.belriro.app.ui.fragment.settings;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class SettingsDPFragment$$ViewBinder<T extends SettingsDPFragment>
  extends BusFragment$$ViewBinder<T>
{
  public SettingsDPFragment$$ViewBinder() {}
  
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The parent bindings run first, so the inherited view fields are set before this fragment's
    // own.
    super.bind(finder, target, source);
    // findRequiredView fails when the id is absent from the source, and castView checks the view's
    // type. The quoted field text names the member in the resulting error message.
    target.mSeekBar = ((AppCompatSeekBar)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_acsb_stream_quality, "field 'mSeekBar'"), R.id.settings_dp_acsb_stream_quality, "field 'mSeekBar'"));
    target.mTextViewLow = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_tv_low, "field 'mTextViewLow'"), R.id.settings_dp_tv_low, "field 'mTextViewLow'"));
    target.mTextViewMedium = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_tv_medium, "field 'mTextViewMedium'"), R.id.settings_dp_tv_medium, "field 'mTextViewMedium'"));
    target.mTextViewHigh = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_tv_high, "field 'mTextViewHigh'"), R.id.settings_dp_tv_high, "field 'mTextViewHigh'"));
    target.mTextViewSpaceUsed = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_tv_space_used, "field 'mTextViewSpaceUsed'"), R.id.settings_dp_tv_space_used, "field 'mTextViewSpaceUsed'"));
    target.mTextViewSpaceTotal = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.settings_dp_tv_space_total, "field 'mTextViewSpaceTotal'"), R.id.settings_dp_tv_space_total, "field 'mTextViewSpaceTotal'"));
    // These two fields are plain View, so they are assigned without a castView step.
    target.mViewSpaceUsed = ((View)finder.findRequiredView(source, R.id.view_space_used, "field 'mViewSpaceUsed'"));
    target.mViewSpaceTotal = ((View)finder.findRequiredView(source, R.id.view_space_total, "field 'mViewSpaceTotal'"));
    // One lookup serves both the Button field and the click hookup, which is why the description
    // names both the field and the method.
    View clearButton = (View)finder.findRequiredView(source, R.id.settings_dp_button_clear, "field 'mButtonClearLocalData' and method 'onClearLocalContenttButtonClick'");
    target.mButtonClearLocalData = ((Button)finder.castView(clearButton, R.id.settings_dp_button_clear, "field 'mButtonClearLocalData'"));
    // The debouncing listener ignores further clicks until it re-enables itself, which guards
    // against a rapid double tap opening the delete dialog twice.
    clearButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onClearLocalContenttButtonClick();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // The parent clears its own fields first, then every view field set in bind is nulled. The
    // click listener stays on the button view itself.
    super.unbind(target);
    target.mSeekBar = null;
    target.mTextViewLow = null;
    target.mTextViewMedium = null;
    target.mTextViewHigh = null;
    target.mTextViewSpaceUsed = null;
    target.mTextViewSpaceTotal = null;
    target.mViewSpaceUsed = null;
    target.mViewSpaceTotal = null;
    target.mButtonClearLocalData = null;
  }
}
