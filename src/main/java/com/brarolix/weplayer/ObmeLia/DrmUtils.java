/*
 * Static helpers for the DRM player: copying streams, a null check, saving a resume position to
 * shared preferences, finding subtitle files under "/we/is/", mapping subtitle extensions to agent
 * FourCC codes, and capturing logcat into a timestamped file. The logcat helpers share the static
 * logcatProcess. startLogcat replaces it only when it is absent or has exited. stopLogcat destroys
 * it without clearing the field, so a later startLogcat sees an exited process and starts a new
 * one.
 */
package com.brarolix.weplayer.ObmeLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmelia.drmagent.v2.DRMContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrmUtils {

    /**
     * Holds the one logcat process shared by startLogcat and stopLogcat. It stays null until a log
     * file is created successfully.
     */
    public static Process logcatProcess = null;

    /**
     * Reads until read returns -1 and returns the total byte count. For example, a 40000-byte
     * stream takes at least three reads and returns 40000. Neither stream is closed here; the
     * caller owns both.
     */
    public static long copyStream(InputStream is, OutputStream os) throws IOException {

        long nbCopiedBytes = 0;

        byte[] buf = new byte[16192];
        int nbReadBytes;
        while ((nbReadBytes = is.read(buf, 0, 16192)) != -1) {
            os.write(buf, 0, nbReadBytes);
            nbCopiedBytes += nbReadBytes;
        }

        // Flushing pushes any buffered output to its destination before the count is returned.
        os.flush();

        return nbCopiedBytes;

    }

    /**
     * Raises a NPE exception if the parameter is null
     * @param message message of exception
     * @param value value that is to be compared to null
     *
     * @throws NullPointerException if the parameter equals null
     **/
    public static void requireNonNull(String message, Object value){
        // The message comes first and the value second, so the two arguments must not be swapped.
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void saveResumeTime(Context context, long time, URI uri) {
        // A time of zero counts as nothing to save.
        if (time == 0) return;

        final SharedPreferences prefs;
        if (context == null) {
            prefs = null;
        } else {
            prefs = context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
        }

        // Saving happens only when the context is non-null and the resume preference is true. Two
        // keys are derived from the URI string, uri + ".uri" and uri + ".time", and commit writes
        // them synchronously.
        if (prefs != null && prefs.getBoolean("PREFERENCES_RESUME_PLAY_FROM_LAST_KNOWN_TIME", false)) {
            Log.d("Tools", "Saving current timestamp for: " + uri.toString());
            Log.d("Tools", "Timestamp: " + time);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(uri.toString() + ".uri", uri.toString());
            editor.putLong(uri.toString() + ".time", time);
            editor.commit();
        }
    }

    /**
     * Builds prefix + "." + ext for each format in the given order and keeps the paths that exist.
     * For example, the prefix "/we/is/movie" with {"srt","vtt"} checks "/we/is/movie.srt" and then
     * "/we/is/movie.vtt".
     */
    private static List<String> findExistingFiles(String filePrefix, String[] availableFormats) {
        List<String> foundFiles = new ArrayList<String>();
        for (String ext : availableFormats) {
            String fileToFind = filePrefix + "."+ ext;
            if (new File(fileToFind).exists()) {
                foundFiles.add(fileToFind);
            }
        }
        return foundFiles;
    }

    public static String[] getSubtitleFiles(String fileName, String[] availableFormats) {

        String[] filePathArray;
        List<String> filePaths = new ArrayList<String>();

        // Null or empty inputs give an empty array, never null.
        if (fileName == null || availableFormats == null || availableFormats.length == 0) {
            return new String[0];
        }

        // try to get a specific subtitle file for the input media
        //
        filePaths = findExistingFiles("/we/is/" + fileName, availableFormats);

        if (filePaths.size() > 0) {
            filePathArray = filePaths.toArray(new String[filePaths.size()]);

        } else {
            // try to get a global subtitle file instead
            //
            filePaths = findExistingFiles("/we/is/subtitles", availableFormats);
            filePathArray = filePaths.toArray(new String[filePaths.size()]);
        }

        return filePathArray;
    }

    public static boolean isHttpUri(URI uri) {
        // The scheme comparison is case-sensitive, so "HTTP" gives false.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /**
     * Matching is case-sensitive. Both "srt" and "vtt" map to SRT, any other extension returns
     * null, and a null extension throws NullPointerException.
     */
    public static DRMContent.FourCC toFourCC(String extension) {
        if (extension.equals("dfxp")) {
            return DRMContent.FourCC.TTML;
        } else if (extension.equals("srt") || extension.equals("vtt")) {
            return DRMContent.FourCC.SRT;
        } else if (extension.equals("sub")) {
            return DRMContent.FourCC.SUB;
        }

        return null;
    }

    public static void startLogcat(Context context) {

        if (logcatProcess == null || !isLogcatRunning()) {
            try {
                // createLogFile returns null when a file with that name already exists, and in
                // that case no logcat is started.
                File f = createLogFile(context);

                // Start logcat
                //
                if (f != null) {
                    // The arguments write to the file in threadtime format, with every tag at
                    // verbose level.
                    String[] execArgs = new String[]{"logcat", "-f", f.getPath(), "-v", "threadtime", "*:V"};
                    logcatProcess = Runtime.getRuntime().exec(execArgs);
                }
            } catch (IOException ioe) {
                Log.e("Tools", ioe.getMessage());
            }
        }
    }

    public static void stopLogcat() {
        if (logcatProcess != null && isLogcatRunning()) {
            logcatProcess.destroy();
        }
    }

    /**
     * Any exception from exitValue, not only IllegalThreadStateException, is taken to mean the
     * process is still running.
     */
    private static boolean isLogcatRunning() {
        boolean isRunning = true;
        try {
            // if process is not finished, its exit value is invalid and an IllegalThreadStateException is thrown in response
            logcatProcess.exitValue();
            isRunning = false;
        } catch (Exception ignored) {
        }
        return isRunning;
    }

    private static File createLogFile(Context context) throws IOException {

        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString().replaceAll(" ", "_");
        // Spaces become "_" and colons become "-", so the stamp has the form dd-M-yyyy_hh-mm-ss on
        // a 12-hour clock.
        String dateInfo = new SimpleDateFormat("dd-M-yyyy hh:mm:ss").format(new Date(System.currentTimeMillis())).replaceAll(" ", "_").replaceAll(":", "-");
        File f = new File("/we/is/" + appName + "_" + dateInfo + ".txt");
        // createNewFile returns false for an existing file, which gives null here rather than an
        // exception.
        return !f.createNewFile() ? null : f;
    }


}
