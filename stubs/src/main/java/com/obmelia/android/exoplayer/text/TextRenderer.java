// Stand-in for the vendor ExoPlayer fork (not served): receiver of text cues.
package com.obmelia.android.exoplayer.text;

public interface TextRenderer {
}
