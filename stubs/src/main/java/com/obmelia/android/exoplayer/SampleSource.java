// Stand-in for the vendor ExoPlayer fork (not served): a source of media samples.
package com.obmelia.android.exoplayer;

public interface SampleSource {
}
