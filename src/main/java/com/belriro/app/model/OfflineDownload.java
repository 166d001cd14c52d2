/*
 * Serializable snapshot built from a Download. The ids are copied, and the files, licences and
 * player log are each converted into their own serializable type in the constructor.
 */
package com.belriro.app.model;

import java.io.Serializable;

public class OfflineDownload implements Serializable {
    private int contentId;
    private String offlineId;
    private OfflineFiles files;
    private String downloadId;
    private LicenceInfo licences;
    private PlayerLog playerLog;

    /**
     * The download must not be null and must carry licences and a player log, because LicenceInfo
     * and PlayerLog call getters on them directly.
     */
    public OfflineDownload(Download download) {
        this.contentId = download.getContentId();
        this.offlineId = download.getOfflineId();
        this.files = new OfflineFiles(download.getFiles());
        this.downloadId = download.getDownloadId();
        this.licences = new LicenceInfo(download.getLicences());
        this.playerLog = new PlayerLog(download.getPlayerLog());

    }

    public final int getContentId() {
        return contentId;
    }
    public final OfflineFiles getFiles() {
        return files;
    }

    public final String getDownloadId() {
        return downloadId;
    }

    public final LicenceInfo getLicences() {
        return licences;
    }

    public final PlayerLog getPlayerLog() {
        return playerLog;
    }

}
