/*
 * Holds shared static settings and builds the app's download folder on external storage, creating
 * the folder when it is missing.
 */
package com.brarolix.wedownloadmanager.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadStorage {

    /**
     * These fields are public and non-final, so any caller can change them for every later reader.
     */
    public static int timeoutMillis = 5000;

    public static String identityKey = "com.brarolix.studio.utils.who";

    public static String stateNone = "offline_read_none";
    public static String stateStart = "offline_read_start";
    public static String stateDone = "offline_read_done";

    /**
     * Returns the path of Android/data/<package>/files/download on external storage, or null when
     * storage is not mounted or the folder neither exists nor can be created.
     */
    public static String getDownloadDir(Context context) {
        String dirPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String extraDir = "/download";
            String completeDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName() + "/files" + extraDir;
            File dir = new File(completeDirPath);
            if (dir.exists() || dir.mkdirs()) dirPath = dir.getPath();
        }
        return dirPath;
    }

}
