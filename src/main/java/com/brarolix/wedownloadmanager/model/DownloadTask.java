/*
 * Serializable record of one download job, held in plain fields with no validation or derived
 * values. It covers sizes and progress in bytes, timing values, file naming and storage location,
 * and request headers such as cookie and referer. It also holds the list of segments the transfer
 * is split into, and getters and setters read and replace each value as is.
 */
package com.brarolix.wedownloadmanager.model;

import com.brarolix.wedownloadmanager.DownloadQueueManager;

import java.io.Serializable;
import java.util.List;

public class DownloadTask implements Serializable {

    /**
     * Every numeric field begins at -1, so a caller reading a size or time before it is set gets
     * -1 rather than zero; for example, getDownloadedBytes returns -1 until setDownloadedBytes is
     * first called.
     */
    private long totalBytes = -1L;
    private long downloadedBytes = -1L;
    private long startTime = -1L;
    private long endTime = -1L;
    private long lastModified = -1L;
    private String fileName = "";
    private String url = "";
    private String filePath = "";
    private String mimeType = "";
    private String saveDirectory = DownloadQueueManager.STATUS_WAITINIT;
    private String cookie = "";
    private String referer = "";
    private boolean resumable = true;
    private boolean cancelled = false;

    /**
     * The list is null until setSegments runs, and getSegments hands back that same list object,
     * so changes made through it alter this task's segments.
     */
    private List<DownloadSegment> segments;

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public String getSaveDirectory() {
        return saveDirectory;
    }

    public void setSaveDirectory(String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List<DownloadSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<DownloadSegment> segments) {
        this.segments = segments;
    }

    public boolean isResumable() {
        return resumable;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * endTime and startTime are plain longs with no unit or order check, so any elapsed time is
     * whatever the caller gets by subtracting one from the other.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
