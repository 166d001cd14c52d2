// Stand-in for the vendor DRM agent SDK (not served): download-and-play listener with empty defaults.
package com.obmelia.drmagent.v2.download;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;

public abstract class AbstractDownloadEventListener implements DownloadManager.DownloadEventListener {

    public void started(DRMContent content, int byteOffset, int blockSize, int blocks) {}

    public void stopped(DRMContent content, int totalBytesDownloaded, int totalBlocksDownloaded, int totalBytes) {}

    public void complete(DRMContent content, int totalBytesDownloaded, int totalBlocksDownloaded) {}

    public void segmentDownloaded(DRMContent content, int blockSize, int byteOffset, int totalBytes, int totalBlocks) {}

    public void error(DRMContent content, DRMError error) {}
}
