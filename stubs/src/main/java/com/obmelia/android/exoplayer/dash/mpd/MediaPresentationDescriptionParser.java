// Stand-in for the vendor ExoPlayer fork (not served): DASH manifest parser; it reads nothing and gives a manifest with one empty period.
package com.obmelia.android.exoplayer.dash.mpd;

import com.obmelia.android.exoplayer.upstream.UriLoadable;

import java.io.InputStream;

public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) {
        return new MediaPresentationDescription();
    }
}
