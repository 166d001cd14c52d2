// Stand-in for the vendor DRM agent SDK (not served): a content opened by the agent. Clear content plays at once; protected
// (PlayReady) content finds no rights, since the stand-in never holds a licence, and gives no player.
package com.obmelia.drmagent.v2;

import android.content.Context;

import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DRMContent {

    public static class AudioQualityLevel implements Serializable {
        public int mBitRate;
    }

    public static class AudioTrack implements Serializable {
        private final String id;

        public AudioTrack(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public enum SubtitleTrackType { SUBTITLE }

    public enum FourCC { TTML, SRT, SUB }

    public static class SubtitleTrack implements Serializable {
        private final String id;
        private final String name;
        private final SubtitleTrackType type;
        private final FourCC fourCC;

        public SubtitleTrack(String id, String name, SubtitleTrackType type, Map attributes, FourCC fourCC) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.fourCC = fourCC;
        }
    }

    public enum VideoCodec { H264, H265 }

    public static class VideoQualityLevel implements Serializable {
        public int mBitRate;
        public VideoCodec mVideoCodec;

        public VideoQualityLevel(int bitRate, VideoCodec codec) {
            mBitRate = bitRate;
            mVideoCodec = codec;
        }
    }

    public static class DownloadAndPlayRequest {
        public VideoQualityLevel mVideoQualityLevel;
        public List mAudioTracks;
        public List mSubtitleTracks;
    }

    /** Side-loaded subtitle files of a content */
    public static class SideloadedSubtitleManager {
        private final List<SubtitleTrack> tracks = new ArrayList<>();

        public void addSubtitles(SubtitleTrack track, InputStream stream, long offsetMs) {
            tracks.add(track);
        }

        public boolean hasSideloadedSubtitleTracks() {
            return !tracks.isEmpty();
        }
    }

    public static final AudioQualityLevel DEFAULT_AUDIO_QUALITY_LEVEL = new AudioQualityLevel();
    public static final AudioTrack DEFAULT_AUDIO_TRACK = new AudioTrack("default");
    public static final SubtitleTrack NO_SUBTITLE_TRACK = new SubtitleTrack("none", "none", SubtitleTrackType.SUBTITLE, null, null);
    public static final VideoQualityLevel SINGLE_VIDEO_QUALITY_LEVEL = new VideoQualityLevel(0, VideoCodec.H264);

    private final URI uri;
    private final DRMContentFormat format;
    private final DRMScheme scheme;
    private DRMContentState state = DRMContentState.OPENED;
    private String customData;
    private String laUrlOverride;
    private List<VideoQualityLevel> videoQualityLevels = Collections.singletonList(SINGLE_VIDEO_QUALITY_LEVEL);
    private List<VideoQualityLevel> selectedVideoQualityLevels = videoQualityLevels;
    private AudioTrack audioTrack = DEFAULT_AUDIO_TRACK;
    private SubtitleTrack subtitleTrack = NO_SUBTITLE_TRACK;
    private final SideloadedSubtitleManager sideloadedSubtitleManager = new SideloadedSubtitleManager();
    private DownloadAndPlayRequest downloadAndPlayRequest;
    private DownloadManager.DownloadEventListener downloadEventListener;

    protected DRMContent(URI uri, DRMContentFormat format, DRMScheme scheme) {
        this.uri = uri;
        this.format = format;
        this.scheme = scheme;
    }

    public boolean isProtected() {
        return scheme != DRMScheme.CLEARTEXT;
    }

    /** No licence is ever installed, so no rights are found */
    public DRMRights getDRMRights() {
        return new DRMRights(DRMRights.DRMRightsType.NO_RIGHTS);
    }

    public DRMContentFormat getDRMContentFormat() {
        return format;
    }

    public URI getOriginalContentURI() {
        return uri;
    }

    public void embedLicenses() {
        throw new DRMAgentException("No licence to embed", DRMError.NO_RIGHTS);
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setLaUrlOverride(String laUrlOverride) {
        this.laUrlOverride = laUrlOverride;
    }

    public DRMContentState getDRMContentState() {
        return state;
    }

    public void release() {
        state = DRMContentState.RELEASED;
    }

    /** A player for clear content; protected content has no rights and is refused */
    public MediaPlayer retrieveMediaPlayer(Context context) {
        if (state == DRMContentState.RELEASED) {
            throw new DRMAgentException("Content released", DRMError.DRM_INVALID_OPERATION);
        }
        if (isProtected()) {
            throw new DRMAgentException("No rights to play the content", DRMError.NO_RIGHTS);
        }
        return new MediaPlayer(this);
    }

    public DRMCacheInfo getDRMCacheInfo() {
        return new DRMCacheInfo(0);
    }

    public SideloadedSubtitleManager getSideloadedSubtitleManager() {
        return sideloadedSubtitleManager;
    }

    public List<VideoQualityLevel> getVideoQualityLevels() {
        return videoQualityLevels;
    }

    public void setVideoQualityLevels(List<VideoQualityLevel> levels) {
        this.selectedVideoQualityLevels = levels;
    }

    public List<VideoQualityLevel> getSelectedVideoQualityLevels() {
        return selectedVideoQualityLevels;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    public void enableDownloadAndPlay(DownloadAndPlayRequest request) {
        this.downloadAndPlayRequest = request;
    }

    public void setDownloadEventListener(DownloadManager.DownloadEventListener listener) {
        this.downloadEventListener = listener;
    }

    protected boolean isDownloadAndPlayEnabled() {
        return downloadAndPlayRequest != null;
    }
}
