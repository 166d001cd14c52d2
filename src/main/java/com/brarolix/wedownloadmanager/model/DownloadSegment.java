/*
 * Holds one serializable slice of a download: its byte offsets, source URL, target file path,
 * expected checksum text, a status string and an enabled flag, each kept in a plain field with
 * accessors for most of them.
 */
package com.brarolix.wedownloadmanager.model;

import com.brarolix.wedownloadmanager.DownloadQueueManager;

import java.io.Serializable;

public class DownloadSegment implements Serializable {

    /**
     * Both offsets default to -1, a value that no real byte position takes.
     */
    private long startOffset = -1L;
    private long endOffset = -1L;
    private String url = "";
    /**
     * A new segment starts with the manager's pending status constant, and setStatus replaces it
     * with any string without checking it.
     */
    private String status = DownloadQueueManager.STATUS_PENDING;
    private String md5 = "";
    private String filePath = "";
    private boolean enabled = true;

    /**
     * The no-argument constructor keeps every default above, including enabled set to true.
     */
    public DownloadSegment() {}

    public DownloadSegment(long startOffset, String url, String filePath, String md5) {
        this.endOffset = startOffset;
        this.url = url;
        this.filePath = filePath;
        this.md5 = md5;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMd5() {
        return md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
