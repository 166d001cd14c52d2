// Stand-in for Google ExoPlayer 1.x (not served): receiver of subtitle cues.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {

    void onCues(List<Cue> cues);
}
