/*
 * Tracking parameter set, mapped to short JSON keys by Gson and held inside TrackingConfig. Every
 * field is a String or a boxed number, so null means unset. The constructor sets seven numeric
 * fields to zero. With Gson's default settings, null fields are left out of serialized JSON while
 * zeros are written. The first eight fields have getters and setters; the later fields have no
 * getters.
 */
package com.belriro.app.tracking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackingParams implements Serializable {
    @SerializedName("sqi")
    private String streamQualityIndex;
    /**
     * Double rather than double so a setter can store null; the constructor starts this field at
     * 0.0.
     */
    @SerializedName("sqs")
    private Double streamQualityScore;
    @SerializedName("si")
    private Double sessionInterval;
    @SerializedName("ac")
    private String adClicks;
    @SerializedName("cc")
    private String clickCount;
    @SerializedName("ai")
    private Integer adIndex;
    @SerializedName("fc")
    private String frequencyCap;
    /**
     * Starts at 0 from the constructor, unlike sessionTimeInterval and contentPosition, which
     * start null.
     */
    @SerializedName("ci")
    private Integer contentIndex;
    @SerializedName("sti")
    private Integer sessionTimeInterval;
    @SerializedName("a")
    private String adSlotId;
    /**
     * Boxed Long set to 0L by the constructor, so a fresh instance holds 0 here rather than null.
     */
    @SerializedName("ad")
    private Long adTimestamp;
    @SerializedName("av")
    private String appVersion;
    @SerializedName("ip")
    private String ipAddress;
    @SerializedName("vmi")
    private String videoMediaId;
    @SerializedName("ua")
    private String userAgent;
    @SerializedName("vid")
    private String videoId;
    @SerializedName("cp")
    private Integer contentPosition;
    @SerializedName("vt")
    private Integer videoType;
    @SerializedName("nt")
    private String networkType;
    @SerializedName("vqa")
    private String videoQualityAlert;
    @SerializedName("aqa")
    private String audioQualityAlert;
    @SerializedName("air")
    private String airPlayStatus;
    @SerializedName("off")
    private String offset;
    @SerializedName("rfc")
    private String refreshCount;
    @SerializedName("pi")
    private Integer pageIndex;
    @SerializedName("rv")
    private String rewardedVideoId;
    @SerializedName("rvdi")
    private String rewardedVideoDisplayId;
    @SerializedName("rcdi")
    private String rewardedCardDisplayId;
    @SerializedName("rua")
    private String rewardedUserAgent;

    /**
     * Gson calls this no-argument constructor before filling fields, so keys absent from the JSON
     * keep these zeros, and objects built in code start from the same values. Fields not assigned
     * here start null.
     */
    public TrackingParams() {
        streamQualityScore = 0.0;
        sessionInterval = 0.0;
        adIndex = 0;
        pageIndex = 0;
        contentIndex = 0;
        adTimestamp = 0L;
        videoType = 0;

    }

    public String getStreamQualityIndex() {
        return streamQualityIndex;
    }

    public void setStreamQualityIndex(String streamQualityIndex) {
        this.streamQualityIndex = streamQualityIndex;
    }

    /**
     * Returns the boxed value; unboxing it into a primitive throws NullPointerException if a
     * setter stored null.
     */
    public Double getStreamQualityScore() {
        return streamQualityScore;
    }

    public void setStreamQualityScore(Double streamQualityScore) {
        this.streamQualityScore = streamQualityScore;
    }

    public Double getSessionInterval() {
        return sessionInterval;
    }

    public void setSessionInterval(Double sessionInterval) {
        this.sessionInterval = sessionInterval;
    }

    public String getAdClicks() {
        return adClicks;
    }

    public void setAdClicks(String adClicks) {
        this.adClicks = adClicks;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public Integer getAdIndex() {
        return adIndex;
    }

    /**
     * Replaces the constructor's 0; passing null makes getAdIndex return null.
     */
    public void setAdIndex(Integer adIndex) {
        this.adIndex = adIndex;
    }

    public String getFrequencyCap() {
        return frequencyCap;
    }

    public void setFrequencyCap(String frequencyCap) {
        this.frequencyCap = frequencyCap;
    }

    public Integer getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(Integer contentIndex) {
        this.contentIndex = contentIndex;
    }

    /**
     * Setters without matching getters: these values can be read back only by serializing the
     * object or through reflection.
     */
    public void setSessionTimeInterval(Integer sessionTimeInterval) {
        this.sessionTimeInterval = sessionTimeInterval;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    /**
     * Accepts null, which overwrites the constructor's 0L.
     */
    public void setAdTimestamp(Long adTimestamp) {
        this.adTimestamp = adTimestamp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setVideoMediaId(String videoMediaId) {
        this.videoMediaId = videoMediaId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * No range or sign checks; any Integer, including null, is stored as given.
     */
    public void setContentPosition(Integer contentPosition) {
        this.contentPosition = contentPosition;
    }

    /**
     * Accepts null, which overwrites the constructor's 0.
     */
    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setVideoQualityAlert(String videoQualityAlert) {
        this.videoQualityAlert = videoQualityAlert;
    }

    public void setAudioQualityAlert(String audioQualityAlert) {
        this.audioQualityAlert = audioQualityAlert;
    }

    public void setAirPlayStatus(String airPlayStatus) {
        this.airPlayStatus = airPlayStatus;
    }

    /**
     * Kept as a String and stored as given, with no parsing or validation.
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRefreshCount(String refreshCount) {
        this.refreshCount = refreshCount;
    }

    public void setRewardedVideoId(String rewardedVideoId) {
        this.rewardedVideoId = rewardedVideoId;
    }

    public void setRewardedVideoDisplayId(String rewardedVideoDisplayId) {
        this.rewardedVideoDisplayId = rewardedVideoDisplayId;
    }

    public void setRewardedCardDisplayId(String rewardedCardDisplayId) {
        this.rewardedCardDisplayId = rewardedCardDisplayId;
    }

    public void setRewardedUserAgent(String rewardedUserAgent) {
        this.rewardedUserAgent = rewardedUserAgent;
    }
}
