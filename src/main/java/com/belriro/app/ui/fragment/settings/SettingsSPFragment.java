/*
 * Edits the streaming preferences: an audio-only switch and a quality seek bar with low, medium
 * and high labels. Stored values are loaded from AppPrefs in onActivityCreated. onEmpty saves the
 * current state and sends the same values to EngagementAgent. It runs on every switch change,
 * every label tap and every onPause. Dragging the seek bar only snaps the thumb when released, so
 * a drag is saved at the next switch change, label tap or pause.
 */
package com.belriro.app.ui.fragment.settings;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microsoft.azure.engagement.EngagementAgent;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;

public class SettingsSPFragment extends BusFragment {
    @Bind(R.id.settings_sp_sc_audio_only)
    SwitchCompat mSwitchCompatStreamAudioOnly;

    @Bind(R.id.settings_sp_acsb_stream_quality)
    SeekBar mSeekBarStream;

    @Bind(R.id.settings_sp_tv_low)
    TextView mTextViewStreamLow;

    @Bind(R.id.settings_sp_tv_medium)
    TextView mTextViewStreamMedium;

    @Bind(R.id.settings_sp_tv_high)
    TextView mTextViewStreamHigh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_stream_pref, container, false);

        // Inject dependencies
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Inject view
        ButterKnife.bind(this, view);

        // Listeners are attached before onActivityCreated applies the stored values. If the stored
        // audio-only flag differs from the switch, setChecked there already runs onEmpty.
        this.setupListeners();

        // Offline when the view is created, the switch ignores taps and the seek bar is disabled.
        if (!NetworkMonitor.isNetworkConnected()) {
            mSwitchCompatStreamAudioOnly.setClickable(false);
            mSeekBarStream.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SETTINGS_STREAMING_PREFERENCE);
    }

    @Override
    public void onPause() {
        // Runs before super.onPause, while the views are still bound, so the last seek bar
        // position is saved.
        onEmpty();

        super.onPause();
    }

    private void setupListeners() {
        mSeekBarStream.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Snaps the thumb on release. With a max of 200: 40 goes to 0 (below 50), 60 and
                // 149 go to 100, and 150 goes to 200.
                if (progress < seekBar.getMax() / 4) {
                    seekBar.setProgress(0);
                } else if (progress < seekBar.getMax() / 2) {
                    seekBar.setProgress(seekBar.getMax() / 2);
                } else if (progress < (seekBar.getMax() * 3) / 4) {
                    // Both middle bands snap to half, so only 0, max/2 and max remain after a
                    // drag.
                    seekBar.setProgress(seekBar.getMax() / 2);
                } else {
                    seekBar.setProgress(seekBar.getMax());
                }
            }
        });

        mSwitchCompatStreamAudioOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onEmpty();
            }
        });

        mTextViewStreamLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label taps set 0, 100 and 200 directly and save at once. These match the snap
                // points only when the max is 200.
                mSeekBarStream.setProgress(0);
                onEmpty();
            }
        });

        mTextViewStreamMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBarStream.setProgress(100);
                onEmpty();
            }
        });

        mTextViewStreamHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBarStream.setProgress(200);
                onEmpty();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!AppUtils.isTablet(getContext())) {
            setTitle(R.string.ACC_head_StreamPreferences);
            setHeaderNavigation(true);
        }

        HashMap<String, Object> settings = AppPrefs.getStreamSettings(getActivity());
        // The map must hold an Integer under STREAM_QUALITY and a Boolean under STREAM_AUDIO_ONLY.
        // A missing key makes the unboxing throw. Progress is set before setChecked, so a save
        // triggered by the switch writes the stored quality.
        mSeekBarStream.setProgress(((Integer) settings.get("STREAM_QUALITY")).intValue());
        mSwitchCompatStreamAudioOnly.setChecked(((Boolean) settings.get("STREAM_AUDIO_ONLY")).booleanValue());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings_info_stream, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings_stream_pref_show_info) {
            // Info popup that closes on a touch outside it or on its close icon.
            final View viewDialog = getActivity().getLayoutInflater().inflate(R.layout.popup_settings_info_stream_quality, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(viewDialog);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            ImageView imgClose = (ImageView) viewDialog.findViewById(R.id.close_dialog);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // false is returned for every item, including after the dialog is shown.
        return false;
    }

    public void onEmpty() {
        boolean isAudioOnly = mSwitchCompatStreamAudioOnly.isChecked();

        int streamQuality = mSeekBarStream.getProgress();

        // The first flag is always saved as false, matching the stream_wifi_only value sent below.
        AppPrefs.saveStreamSettings(BelriRoApplication.getInstance(), false, isAudioOnly, streamQuality);

        Bundle metadata = new Bundle();
        // The reported quality is read back from AppPrefs after the save, not taken from the raw
        // progress.
        metadata.putString("stream_quality", AppPrefs.getStreamQuality(BelriRoApplication.getInstance()).toString());
        metadata.putBoolean("stream_wifi_only", false);
        metadata.putBoolean("stream_audio_only", isAudioOnly);
        EngagementAgent.getInstance(getActivity()).sendAppInfo(metadata);
    }
}
