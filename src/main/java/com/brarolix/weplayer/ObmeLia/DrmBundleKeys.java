/*
 * String keys for Bundle entries that describe the content. The helper reads the subtitle file URI
 * and title keys to find sideloaded subtitles.
 */
package com.brarolix.weplayer.ObmeLia;

public class DrmBundleKeys {
    public static String contentFormatKey = "CONTENT_DRM_CONTENT_FORMAT";
    public static String drmSchemeKey = "CONTENT_DRM_SCHEME";
    public static String uriKey = "CONTENT_URI";
    public static String subtitleFileUriKey = "CONTENT_SUBTITLE_FILE_URI";

    public static String customDataKey = "CONTENT_CUSTOM_DATA";
    public static String licenseAcquisitionUrlOverrideKey = "CONTENT_LICENSE_ACQUISITION_URL_OVERRIDE";
    public static String titleKey = "CONTENT_TITLE";
}
