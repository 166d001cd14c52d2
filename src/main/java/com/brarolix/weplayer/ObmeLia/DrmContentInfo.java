package com.brarolix.weplayer.ObmeLia;

import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;

import java.net.URI;
import java.net.URL;

/** Parameters of the content to open with the DRM agent, stored into the player bundle */
public class DrmContentInfo {

    /** Stream format and DRM scheme of the content */
    public DRMContentFormat drmContentFormat;
    public DRMScheme drmScheme;

    /** Where the content is read from (stream URL or local file URI) */
    public URI contentLocation;

    /** Custom data sent with the licence request */
    public String customDataParameters;

    /** Licence acquisition URL that replaces the one in the content header */
    public URL laUrlOverride;

    /** Title of the content */
    public String title;

    /** URI of a side-loaded subtitle file */
    public URI subtitleFileUri;
}
