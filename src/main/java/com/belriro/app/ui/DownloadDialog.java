/*
 * Shows a download-quality chooser for a single content item or a whole playlist, reading its
 * inputs from the fragment arguments. A seek bar holds the quality. Three labels jump it to 0, 100
 * or 200, and releasing the thumb snaps it to a fixed step. The saved quality is loaded into the
 * bar when the dialog is built. Pressing continue saves the bar's value, sends a tracking event
 * and then calls the host activity through DownloadDialogListener before the dialog is dismissed.
 */
package com.belriro.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;
import com.microsoft.azure.engagement.EngagementAgent;

/**
 * The Dialog Fragment
 */
public class DownloadDialog extends DialogFragment {

    /**
     * The host activity, cast in onAttach; the continue button only calls it when it is non-null.
     */
    DownloadDialogListener listener;

    // Views
    private View dialogView;
    /**
     * Kept as a field because the label click handlers and applyQualityAndTrack read or move the
     * same bar after onCreateDialog has built it.
     */
    private AppCompatSeekBar qualitySeekBar;

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement the interface in order to receive event callbacks.
     */
    public interface DownloadDialogListener {
        /**
         * Only one of the two callbacks runs per continue press: onDownloadContent when a Content
         * argument was given, otherwise onDownloadPlaylist.
         */
        void onDownloadPlaylist(int nbFiles, long playlistId, boolean isMyPlaylist);

        void onDownloadContent(Content russiaContent);
    }

    /**
     * The dialog can only be attached to an activity that implements DownloadDialogListener; any
     * other host fails here with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (DownloadDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DownloadDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments fall back to one file, playlist id 0 and a user playlist; a missing
        // content argument leaves content null, which selects the playlist path.
        final int downloadNbFiles = getArguments().getInt("DOWNLOAD_NB_FILES", 1);
        final Content content = (Content) (getArguments().getSerializable("CONTENT_TO_DOWNLOAD"));
        final long playlistId = getArguments().getLong("PLAYLIST_TO_DOWNLOAD_ID", 0);
        final boolean isMyPlaylist = getArguments().getBoolean("PLAYLIST_USER_PLAYLIST", true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        dialogView = View.inflate(getActivity(), R.layout.dialog_layout_download, null);
        Button continueButton = (Button) dialogView.findViewById(R.id.downloadContinue);
        qualitySeekBar = (AppCompatSeekBar) dialogView.findViewById(R.id.seekBarQuality);

        // set seekbar quality
        qualitySeekBar.setEnabled(true);
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released thumb to 0, the middle or the maximum. With a maximum of 200:
                // progress 40 is below 50 and goes to 0, 70 and 140 both go to 100, and 160 goes
                // to 200. Everything from a quarter up to three quarters lands on the middle.
                int progress = seekBar.getProgress();
                if (progress < seekBar.getMax() / 4) {
                    seekBar.setProgress(0);
                } else if (progress < seekBar.getMax() / 2) {
                    seekBar.setProgress(seekBar.getMax() / 2);
                } else if (progress < 3 * seekBar.getMax() / 4) {
                    seekBar.setProgress(seekBar.getMax() / 2);
                } else {
                    seekBar.setProgress(seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        ((TextView) dialogView.findViewById(R.id.dialog_download_tv_low)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qualitySeekBar.setProgress(0);
            }
        });
        ((TextView) dialogView.findViewById(R.id.dialog_download_tv_medium)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The medium and high labels use the same values, 100 and 200, that
                // applyQualityAndTrack maps to "Medium" and "High".
                qualitySeekBar.setProgress(100);
            }
        });
        ((TextView) dialogView.findViewById(R.id.dialog_download_tv_high)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qualitySeekBar.setProgress(200);
            }
        });

        String.format(getResources().getString(R.string.OFF_label_QualityTuto1), downloadNbFiles + "");
        String.format(getResources().getString(R.string.OFF_label_QualityTuto1s), downloadNbFiles + "");

        // restoring last parameters
        // download audio quality
        HashMap<String, Object> settings = AppPrefs.getDownloadSettings(getActivity());
        // The settings map must hold an Integer under DL_QUALITY, because it is cast and unboxed
        // with no default.
        qualitySeekBar.setProgress(((Integer) settings.get("DL_QUALITY")).intValue());

        // set the OK button
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving and tracking come before the listener call, so the chosen quality is
                // already stored when the host handles the download request.
                applyQualityAndTrack();
                if (listener != null) {
                    // A Content argument takes priority; the playlist values are only used when no
                    // content was passed.
                    if (content != null) {
                        listener.onDownloadContent(content);
                    } else {
                        listener.onDownloadPlaylist(downloadNbFiles, playlistId, isMyPlaylist);
                    }
                }
                dismiss();
            }
        });

        alertDialogBuilder.setView(dialogView);

        return alertDialogBuilder.create();
    }

    @Override
    public void onResume() {
        if (AppUtils.isTablet(getActivity())) {
            // On tablets the dialog width is fixed to a dimension and the height wraps the
            // content. This is done before super.onResume, once the dialog window exists.
            getDialog().getWindow().setLayout((int) getResources().getDimension(R.dimen.max_width_popup_on_tablet), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        super.onResume();
    }

    /**
     * Persists the bar's current progress as the download quality and reports it as an app-info
     * event. It needs qualitySeekBar, so it only works after onCreateDialog has run.
     */
    public void applyQualityAndTrack() {
        int quality = qualitySeekBar.getProgress();
        AppPrefs.saveDownloadSettings(BelriRoApplication.getInstance(), false, false, quality);
        // track quality
        Bundle properties = new Bundle();
        String qual;
        // Only the exact values 0, 100 and 200 get their own label; any other progress, such as
        // 50, is reported as "Medium".
        switch (quality) {
            case 0:
                qual = "Low";
                break;
            case 100:
                qual = "Medium";
                break;
            case 200:
                qual = "High";
                break;
            default:
                qual = "Medium";
                break;
        }
        properties.putString("download_quality", qual);
        // Both tracked flags are always false here, whatever the stored settings hold.
        properties.putBoolean("download_wifi_only", false);
        properties.putBoolean("download_audio_only", false);
        EngagementAgent.getInstance(getActivity()).sendAppInfo(properties);
    }

}
