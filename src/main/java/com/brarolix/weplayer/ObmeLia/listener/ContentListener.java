/*
 * Callback through which a finished DRM content load hands over its result.
 */
package com.brarolix.weplayer.ObmeLia.listener;

import com.obmelia.drmagent.v2.DRMContent;

/**
 * ContentListener interface
 */
public interface ContentListener {

    void onContentLoaded(DRMContent content);

}
