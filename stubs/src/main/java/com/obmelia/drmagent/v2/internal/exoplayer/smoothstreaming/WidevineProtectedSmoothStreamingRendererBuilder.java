// Stand-in for the vendor DRM agent SDK (not served): renderer builder for Smooth Streaming contents (builds none).
package com.obmelia.drmagent.v2.internal.exoplayer.smoothstreaming;

import android.content.Context;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseManifestSource;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceProvider;

public class WidevineProtectedSmoothStreamingRendererBuilder extends BaseManifestSource {

    public WidevineProtectedSmoothStreamingRendererBuilder(Context context, DRMContentImpl content,
            HttpDataSourceProvider dataSourceProvider, LoadControl loadControl, int bufferSegments,
            BandwidthMeter bandwidthMeter) {
        super(content, dataSourceProvider);
    }
}
