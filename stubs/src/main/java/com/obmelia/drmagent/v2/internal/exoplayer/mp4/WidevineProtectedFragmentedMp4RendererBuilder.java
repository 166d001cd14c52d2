// Stand-in for the vendor DRM agent SDK (not served): renderer builder for MP4/PIFF/CFF contents (builds none).
package com.obmelia.drmagent.v2.internal.exoplayer.mp4;

import android.content.Context;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseManifestSource;

public class WidevineProtectedFragmentedMp4RendererBuilder extends BaseManifestSource {

    public WidevineProtectedFragmentedMp4RendererBuilder(Context context, DRMContentImpl content,
            LoadControl loadControl) {
        super(content, null);
    }
}
