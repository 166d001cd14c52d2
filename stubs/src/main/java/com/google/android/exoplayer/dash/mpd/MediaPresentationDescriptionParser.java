// Stand-in for Google ExoPlayer 1.x (not served): DASH manifest parser. It reads nothing and gives a
// static manifest of one period holding one video adaptation set under content protection (the app's
// DASH streams are Widevine protected, so playing them needs a licence).
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.InputStream;

public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) {
        MediaPresentationDescription manifest = new MediaPresentationDescription();
        manifest.getPeriod(0).adaptationSets.add(new AdaptationSet(AdaptationSet.TYPE_VIDEO, true));
        return manifest;
    }
}
