// Stand-in for Google ExoPlayer 1.x (not served): caption style (colours and edge) of subtitles.
package com.google.android.exoplayer.text;

import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {

    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK);

    public final int foregroundColor;
    public final int backgroundColor;

    private CaptionStyleCompat(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Copies only the two colours; ExoPlayer's also keeps edge type, window colour and typeface.
     */
    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor);
    }
}
