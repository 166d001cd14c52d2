// Stand-in for the vendor DRM agent SDK (not served): the agent's own view of an opened content.
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.MediaManifest;
import com.obmelia.drmagent.v2.internal.media.manifest.Manifest;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public class DRMContentImpl extends DRMContent {

    private final Manifest manifest = new Manifest();

    public DRMContentImpl(URI uri, DRMContentFormat format, DRMScheme scheme) {
        super(uri, format, scheme);
    }

    public boolean isDownloadAndPlay() {
        return isDownloadAndPlayEnabled();
    }

    public List<AudioTrack> getAudioTracks() {
        return Collections.singletonList(DEFAULT_AUDIO_TRACK);
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return Collections.emptyList();
    }

    /** The parsed manifest of the content, seen as the type the caller needs */
    @SuppressWarnings("unchecked")
    public <T extends Manifest> T getManifest() {
        return (T) manifest;
    }

    public MediaManifest.MediaManifestUpdateListener getMediaManifestUpdateListener() {
        return null;
    }

    public MediaManifest getMediaManifest() {
        return null;
    }

    public String getContentId() {
        return getOriginalContentURI().toString();
    }

    public boolean hasClosedCaptions() {
        return false;
    }
}
