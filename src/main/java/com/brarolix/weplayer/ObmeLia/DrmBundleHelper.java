/*
 * Reads playback options from an Android Bundle and applies them to a DRM media player, its
 * content object and the agent: audio track and quality, subtitles, video quality levels, HDMI
 * control and a download-and-play request. Every method is static and independent of the others,
 * so callers can apply any subset. Subtitles come from sideloaded files, from a track in the
 * bundle or from closed captions. Sideloaded file paths come from a single file URI or from a
 * lookup by title. A failure while loading one subtitle file is logged and recorded in the shared
 * lastError field rather than thrown.
 */
package com.brarolix.weplayer.ObmeLia;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HDMIControl;
import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrmBundleHelper {

    private static String TAG = "ActivityHelper";

    /**
     * Overwritten by each subtitle failure, so it holds only the latest message.
     */
    private static String lastError;

    /**
     * The audio track changes only when the bundle carries one; a missing quality level falls back
     * to the default level.
     */
    public static void applyAudioTrack(MediaPlayer mediaPlayer, Bundle bundle) {
        DRMContent.AudioTrack track = (DRMContent.AudioTrack) bundle.getSerializable("ENABLED_AUDIO_TRACK");
        DRMContent.AudioQualityLevel level = (DRMContent.AudioQualityLevel) bundle.getSerializable("ENABLED_AUDIO_TRACK_QUALITY_LEVEL");
        if (track != null) {
            level = level == null ? DRMContent.DEFAULT_AUDIO_QUALITY_LEVEL : level;
            mediaPlayer.setAudioTrack(track, level);
        }
    }

    /**
     * Subtitles are cleared first, then at most one source is used, in order: sideloaded files,
     * then a bundled track, then closed captions. With none of these, playback stays without
     * subtitles.
     */
    public static void applySubtitleTrack(DRMContent content, MediaPlayer mediaPlayer, Bundle bundle) {
        mediaPlayer.setSubtitleTrack(DRMContent.NO_SUBTITLE_TRACK);
        DRMContent.SubtitleTrack track = (DRMContent.SubtitleTrack) bundle.getSerializable("ENABLED_SUBTITLE_TRACK");
        // Only the presence of this key matters, not its value.
        if (bundle.getSerializable("ENABLED_SIDELOADEAD_SUBTITLES") != null) {
            // A RuntimeException from the path lookup is not caught here and reaches the caller.
            String[] subtitleFiles = getSideloadedSubtitlePaths(bundle, new String[]{"dfxp", "srt", "sub", "vtt"});
            if (subtitleFiles.length != 0) {
                // Each file is loaded on its own; a failure is logged and the next file is tried
                for (String subtitleFile : subtitleFiles) {
                    try {
                        int i = subtitleFile.lastIndexOf(".");
                        // "movie" has no dot and "movie." ends in one, so both are rejected; for
                        // "a.srt", i is 1 and the extension is "srt".
                        if (i < 0 || i == subtitleFile.length() - 1) {
                            lastError = "Subtitle file with no extension specified";
                            android.util.Log.e(TAG, lastError);
                            throw new DRMAgentException(lastError, DRMError.INVALID_PARAMETER);
                        }
                        String extension = subtitleFile.substring(i + 1);
                        // A null result means the extension maps to no supported subtitle format.
                        DRMContent.FourCC fourCC = DrmUtils.toFourCC(extension);
                        if (fourCC == null) {
                            lastError = "Unsupported subtitle file format: " + extension;
                            android.util.Log.e(TAG, lastError);
                            throw new DRMAgentException(lastError, DRMError.NOT_SUPPORTED);
                        }
                        File file = new File(subtitleFile);

                        try {
                            FileInputStream fileStream = new FileInputStream(file);

                            try {
                                BufferedInputStream is = new BufferedInputStream(fileStream);

                                try {
                                    // The track is labelled with the file's name.
                                    DRMContent.SubtitleTrack sideloadedTrack = new DRMContent.SubtitleTrack("default", file.getName(), DRMContent.SubtitleTrackType.SUBTITLE, Collections.emptyMap(), fourCC);
                                    content.getSideloadedSubtitleManager().addSubtitles(sideloadedTrack, is, 0L);
                                } finally {
                                    // Closing the buffered stream also closes the file stream
                                    // under it.
                                    is.close();
                                }
                            } catch (DRMAgentException agentException) {
                                throw agentException;
                            } catch (Exception readException) {
                                lastError = "Error reading from subtitle file: " + readException.getMessage();
                                android.util.Log.e(TAG, lastError);
                                throw new DRMAgentException(lastError, DRMError.IO_ERROR);
                            }
                        } catch (FileNotFoundException notFoundException) {
                            lastError = "Subtitle file " + subtitleFile + " doesn't exist";
                            android.util.Log.e(TAG, lastError);
                            throw new DRMAgentException(lastError, DRMError.IO_FILE_NOT_FOUND);
                        }
                    } catch (Exception openException) {
                        lastError = "Can\'t open subtitle: " + openException.getMessage();
                        android.util.Log.e(TAG, lastError);
                    }
                }
            }
        } else if (track != null) {
            mediaPlayer.setSubtitleTrack(track);
        } else if (bundle.getSerializable("ENABLED_CLOSED_CAPTIONS") != null) {
            mediaPlayer.enableCloseCaptions();
        }

    }

    /**
     * A subtitle file URI takes precedence over a title lookup. An HTTP URI, a file that does not
     * exist, or a bundle with neither key throws a RuntimeException.
     */
    public static String[] getSideloadedSubtitlePaths(Bundle bundle, String[] extensions) {
        List paths;
        if (bundle.containsKey(DrmBundleKeys.subtitleFileUriKey)) {
            paths = new ArrayList();
            URI uri = (URI) bundle.get(DrmBundleKeys.subtitleFileUriKey);
            if (DrmUtils.isHttpUri(uri)) {
                throw new RuntimeException("Unsupported subtitle file location: " + uri);
            }

            String subtitlesFilePath = uri.getPath();
            File subtitleFile = new File(subtitlesFilePath);
            if (!subtitleFile.exists()) {
                throw new RuntimeException("Subtitle file does not exists: " + subtitleFile);
            }

            paths.add(subtitlesFilePath);
            // The returned array always holds exactly one path in this branch.
            return (String[]) paths.toArray(new String[paths.size()]);
        } else if (bundle.containsKey(DrmBundleKeys.titleKey)) {
            return DrmUtils.getSubtitleFiles(bundle.getString(DrmBundleKeys.titleKey), extensions);
        } else {
            throw new RuntimeException("Could not resolve side-loaded subtitle location");
        }
    }

    /**
     * Only a non-empty list from the bundle replaces the content's video quality levels; otherwise
     * the current ones stay.
     */
    public static void applyVideoTracks(DRMContent content, Bundle bundle) {
        List<DRMContent.VideoQualityLevel> videoTracks = (List<DRMContent.VideoQualityLevel>) bundle
                .getSerializable("ENABLED_VIDEO_TRACKS");
        if (videoTracks != null && !videoTracks.isEmpty()) {
            content.getVideoQualityLevels();
            content.setVideoQualityLevels(videoTracks);
        }
    }

    /**
     * Any exception, including a bad cast from the bundle, is logged. In that case the agent's
     * HDMI control is left unchanged.
     */
    public static void applyHdmiControl(Context context, DRMAgent agent, Bundle bundle) {

        try {
            HDMIControl control = (HDMIControl) bundle.getSerializable("ENABLED_HDMI_CONTROL");
            if (control == null) {
                // Fall back to the stored setting, or the first value when none is available
                int setting = 0;
                try {
                    setting = context != null
                            ? context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE).getInt("HDMI_SETTING", 0)
                            : 0;
                } catch (NullPointerException e)  {
                    setting = 0;
                }

                // The stored integer is used as an index into the enum values; 0 picks the first
                // constant. An out-of-range value throws and is caught below.
                control = HDMIControl.values()[setting];
            }
            agent.setHDMIControl(control);

        } catch ( Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds the request from the content's current selections, overridden by optional lists in
     * the bundle. It then enables download-and-play and registers the listener.
     */
    public static void applyDownloadAndPlay(DRMContent content, DownloadManager.DownloadEventListener downloadAndPlayListener, Bundle bundle) {
        DRMContent.VideoQualityLevel videoQualityLevel = null;
        List selectedVideoQualityLevels = content.getSelectedVideoQualityLevels();
        if (selectedVideoQualityLevels.size() > 1) {
            Log.w(TAG, "More than 1 bit-rate selected for Download & Play playback, will pick first available one");
        }

        // With no selected level, the request's quality level stays null.
        if (selectedVideoQualityLevels.size() > 0) {
            videoQualityLevel = (DRMContent.VideoQualityLevel) selectedVideoQualityLevels.get(0);
        }

        DRMContent.DownloadAndPlayRequest request = new DRMContent.DownloadAndPlayRequest();
        request.mVideoQualityLevel = videoQualityLevel;
        List enabledAudioTracks = (List) bundle.getSerializable("ENABLED_AUDIO_TRACKS");
        DRMContent.AudioTrack enabledAudioTrack = content.getAudioTrack();
        // An audio track list in the bundle overrides; otherwise the request gets a one-element
        // list holding the content's current audio track.
        request.mAudioTracks = enabledAudioTracks == null ? Arrays.asList(new DRMContent.AudioTrack[]{enabledAudioTrack}) : enabledAudioTracks;
        List enabledSubtitleTracks = (List) bundle.getSerializable("ENABLED_SUBTITLE_TRACKS");
        DRMContent.SubtitleTrack enabledSubtitleTrack = content.getSubtitleTrack();
        // Without a bundle list, the current subtitle track is used, unless it is the no-subtitle
        // track, which yields an empty list.
        request.mSubtitleTracks = enabledSubtitleTracks == null ? (enabledSubtitleTrack == DRMContent.NO_SUBTITLE_TRACK ? Collections.emptyList() : Arrays.asList(new DRMContent.SubtitleTrack[]{enabledSubtitleTrack})) : enabledSubtitleTracks;
        content.enableDownloadAndPlay(request);
        content.setDownloadEventListener(downloadAndPlayListener);

    }
}
