/*
 * Static helpers for app version text, date parsing, filling image URL templates, device and
 * network checks, and writing a Bitmap to a file. The methods share no state, and each works only
 * from its arguments. Several of them turn failure into an empty string, a null, an unchanged
 * calendar or false instead of throwing.
 */
package com.brarolix.wedownloadmanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonUtils {

    public static String PNG_EXTENSION = "png";
    public static String JPG_EXTENSION = "jpg";

    public static final String getVersionTag(Context c) {
        try {
            // A null context goes through the same catch as an unknown package name, so both cases
            // yield an empty string.
            if (c == null) throw new PackageManager.NameNotFoundException();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            // Joins versionName and versionCode with an underscore, so versionName 2.1 with
            // versionCode 15 gives 2.1_15.
            return String.format("%s_%d", info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    public static Calendar parseCalendar(String toFormat) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        try {
            // Blank input returns null, while text that fails to parse falls through the empty
            // catch and returns the calendar still set to the current time.
            if (isBlank(toFormat)) return null;
            // Turns text of the form yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss so the
            // space-separated pattern below can read it; the zone letter is dropped, so the time
            // is read in the device's default time zone.
            toFormat = toFormat.replace("T", " ").replace("Z", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            calendar.setTime(dateFormat.parse(toFormat));
        } catch (ParseException ignored) {}
        return calendar;
    }

    /**
     * Fills the [w], [h] and [e] placeholders of an image URL with a size capped at 1536 pixels
     * per side and the given extension; a null or empty url is returned unchanged.
     */
    public static String resolveUrlTemplate(String url, int sourceWidth, int sourceHeight, String extension) {

        int deviceResMaxDimension = 1536;

        // Each step keeps the aspect ratio using truncating integer division, so 3072x2048 becomes
        // 1536x1024; the height check runs second, so 3000x6000 ends at 768x1536 with both sides
        // at or under the cap.
        if (sourceWidth > deviceResMaxDimension) {
            sourceHeight = Math.round(sourceHeight * deviceResMaxDimension / sourceWidth);
            sourceWidth = deviceResMaxDimension;
        }

        if (sourceHeight > deviceResMaxDimension) {
            sourceWidth = Math.round(sourceWidth * deviceResMaxDimension / sourceHeight);
            sourceHeight = deviceResMaxDimension;
        }

        if (url != null && !url.isEmpty()) {
            url = url.replace("[w]", String.valueOf(sourceWidth));
            url = url.replace("[h]", String.valueOf(sourceHeight));
            // Every occurrence of each placeholder is replaced; extension must not be null when
            // url is non-empty, because String.replace rejects a null replacement.
            url = url.replace("[e]", extension);
        }
        return url;
    }

    public static final boolean isTablet(Context c) {
        // A smallest width of 600dp or more counts as a tablet, so a 360dp phone screen returns
        // false.
        return c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNetworkConnected(Context c) {
        ConnectivityManager conMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // Returns false both when no network is active and when the active network is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Writes the encoded bitmap to dirPath/filename.extension and returns true only after a
     * non-empty byte array has been written and the stream closed.
     */
    public static boolean saveBitmap(String dirPath, String filename, Bitmap bitmap, String extension) {
        try {
            String fileNameWithExtension = filename + "." + extension;
            File file = new File(dirPath, fileNameWithExtension);
            // The file is created before encoding, so an extension other than png, jpg or jpeg
            // leaves an empty file behind while the method returns false.
            file.createNewFile();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            
            // PNG is lossless, so Bitmap.compress ignores the quality value 0 there; JPEG is
            // written at full quality 100.
            if (extension.equalsIgnoreCase("png")) bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
            else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            
            byte[] bitmapData = bytes.toByteArray();
            if (bitmapData.length > 0) {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bitmapData);
                    fos.flush();
                } finally {
                    // Closing in finally releases the file even when write or flush throws; that
                    // IOException then reaches the outer catch and the method returns false.
                    fos.close();
                }
                return true;
            }
        } catch (IOException ignored) {}
        return false;
    }

}
