/*
 * Gson model of one download entry: content id, offline id, files, download id, licence details
 * and player log, each mapped from its JSON key. It is read-only, and OfflineDownload copies it
 * into serializable types.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import com.belriro.app.model.api.PlayerLogResponse;
import com.belriro.app.api.VideoSources;

public class Download {
    @SerializedName("content_id")
    private int contentId;
    @SerializedName("offline_id")
    private String offlineId;
    @SerializedName("files")
    private VideoSources files;
    @SerializedName("download_id")
    private String downloadId;
    /**
     * The JSON key is "licences", but the field holds a single LicenceDetails object, not a list.
     */
    @SerializedName("licences")
    private LicenceDetails licences;
    @SerializedName("playerlog")
    private PlayerLogResponse playerLog;

    public int getContentId() {
        return contentId;
    }

    public String getOfflineId() {
        return offlineId;
    }

    public VideoSources getFiles() {
        return files;
    }

    public LicenceDetails getLicences() {
        return licences;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public PlayerLogResponse getPlayerLog() {
        return playerLog;
    }
}
