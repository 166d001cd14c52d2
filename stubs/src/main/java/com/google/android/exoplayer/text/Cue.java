// Stand-in for Google ExoPlayer 1.x (not served): one subtitle cue.
package com.google.android.exoplayer.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
