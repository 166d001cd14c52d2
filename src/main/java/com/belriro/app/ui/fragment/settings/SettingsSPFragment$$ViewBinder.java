/*
 * Fills the stream preference view fields of a SettingsSPFragment from views found under a source
 * root, after the parent binder's fields, and nulls them on unbind. Every lookup is required, so a
 * missing id stops the bind instead of leaving a field null.
 */
package com.belriro.app.ui.fragment.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SettingsSPFragment$$ViewBinder<T extends com.belriro.app.ui.fragment.settings.SettingsSPFragment> extends com.belriro.app.ui.fragment.BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.settings_sp_sc_audio_only, "field 'mSwitchCompatStreamAudioOnly'");
    // castView converts the found view to the field's declared type, SwitchCompat here and SeekBar
    // or TextView below.
    target.mSwitchCompatStreamAudioOnly = finder.castView(view, R.id.settings_sp_sc_audio_only, "field 'mSwitchCompatStreamAudioOnly'");
    view = finder.findRequiredView(source, R.id.settings_sp_acsb_stream_quality, "field 'mSeekBarStream'");
    target.mSeekBarStream = finder.castView(view, R.id.settings_sp_acsb_stream_quality, "field 'mSeekBarStream'");
    view = finder.findRequiredView(source, R.id.settings_sp_tv_low, "field 'mTextViewStreamLow'");
    target.mTextViewStreamLow = finder.castView(view, R.id.settings_sp_tv_low, "field 'mTextViewStreamLow'");
    view = finder.findRequiredView(source, R.id.settings_sp_tv_medium, "field 'mTextViewStreamMedium'");
    target.mTextViewStreamMedium = finder.castView(view, R.id.settings_sp_tv_medium, "field 'mTextViewStreamMedium'");
    view = finder.findRequiredView(source, R.id.settings_sp_tv_high, "field 'mTextViewStreamHigh'");
    target.mTextViewStreamHigh = finder.castView(view, R.id.settings_sp_tv_high, "field 'mTextViewStreamHigh'");
  }

  @Override public void unbind(T target) {
    // The parent releases its fields first. Then each field bound above is cleared so no view
    // reference outlives the fragment's view.
    super.unbind(target);

    target.mSwitchCompatStreamAudioOnly = null;
    target.mSeekBarStream = null;
    target.mTextViewStreamLow = null;
    target.mTextViewStreamMedium = null;
    target.mTextViewStreamHigh = null;
  }
}
