// Stand-in for the vendor DRM agent SDK (not served): download-and-play events.
package com.obmelia.drmagent.v2.download;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;

public class DownloadManager {

    public interface DownloadEventListener {
        void started(DRMContent content, int byteOffset, int blockSize, int blocks);

        void stopped(DRMContent content, int totalBytesDownloaded, int totalBlocksDownloaded, int totalBytes);

        void complete(DRMContent content, int totalBytesDownloaded, int totalBlocksDownloaded);

        void segmentDownloaded(DRMContent content, int blockSize, int byteOffset, int totalBytes, int totalBlocks);

        void error(DRMContent content, DRMError error);
    }
}
