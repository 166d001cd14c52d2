package com.microsoft.azure.engagement.reach.compat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;

import com.microsoft.azure.engagement.reach.DownloadableContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * Helper to download and decode big pictures for notifications.
 */
@TargetApi(11)
public final class BigPictureHelper {

    /**
     * Scale down bitmap to the size of notification large icon
     * 
     * @param context
     *            context
     * @param source
     *            source bitmap
     * @return scaled bitmap
     */
    public static Bitmap scaleToNotificationSize(Context context, Bitmap source) {
        // Resize bitmap
        final Resources resources = context.getResources();
        // getDimension returns pixels, so both limits are in pixels for this device's density.
        final double maxWidth = resources.getDimension(android.R.dimen.notification_large_icon_width);
        final double maxHeight = resources.getDimension(android.R.dimen.notification_large_icon_height);
        Bitmap output = source;

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        // Only shrinks; a bitmap already within both limits is returned as is.
        if (sourceWidth > maxWidth || sourceHeight > maxHeight) {
            // The larger ratio makes both sides fit while keeping the aspect ratio. For example,
            // 512x256 with 128x128 limits gives a ratio of max(4, 2) = 4, so the output is 128x64.
            double ratio = Math.max(sourceWidth / maxWidth, sourceHeight / maxHeight);
            int outputWidth = (int) Math.round(sourceWidth / ratio);
            int outputHeight = (int) Math.round(sourceHeight / ratio);
            try {
                // If scaling runs out of memory, the unscaled source is returned instead.
                output = Bitmap.createScaledBitmap(source, outputWidth, outputHeight, true);
            } catch (OutOfMemoryError e) {
                /* Cannot reduce number of references to source bitmap */
                output = source;
            }
        }

        return output;
    }

    /**
     * Enqueue the download of the big picture
     * 
     * @param context
     *            application context
     * @param content
     *            asset to download
     */
    public static void enqueueBigPictureDownload(Context context, DownloadableContent content) {
        // Download manager
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(content.getBigPictureUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        final File dir = context.getExternalFilesDir("engagement");
        final File file = new File(dir, "big-picture");
        // Creates the big-picture directory. The downloaded file inside it is named after the
        // content's local id.
        file.mkdirs();
        long id = content.getLocalId();
        request.setDestinationUri(Uri.fromFile(new File(file, String.valueOf(id))));
        long downloadId = downloadManager.enqueue(request);
        // The download id is stored on the content so it can later be decoded or cancelled.
        content.setDownloadId(context, downloadId);

        // Download timeout
        Intent intent = new Intent("com.microsoft.azure.engagement.reach.intent.action.DOWNLOAD_TIMEOUT");
        intent.putExtra("com.microsoft.azure.engagement.reach.intent.extra.CONTENT_ID", id);
        // Limits the timeout broadcast to this application's own receivers.
        intent.setPackage(context.getPackageName());
        int flags = 0;
        // Intents that differ only in extras match as PendingIntents, so the request code (the
        // local id cast to int) keeps one alarm per content.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent, flags);
        // The timeout fires 10 seconds from now. Elapsed realtime ignores wall-clock changes, and
        // WAKEUP fires even while the device sleeps.
        long triggerAtMillis = SystemClock.elapsedRealtime() + 10 * 1000;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtMillis, pendingIntent);
    }

    /**
     * Decode a bitmap from a download
     * 
     * @param context
     *            application context
     * @param downloadId
     *            download id
     * @return decoded bitmap or null
     */
    public static Bitmap decodeDownloadedBitmap(Context context, long downloadId) {
        // Maximum texture size of a bitmap
        final int maxTextureSize = 2048;

        InputStream is = null;
        // Any failure, including OutOfMemoryError or a download with no file, makes this return
        // null.
        try {
            // Download manager
            final DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            ContentResolver cr = context.getContentResolver();

            // Estimates bitmap size
            is = cr.openInputStream(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            options.inPreferQualityOverSpeed = true;
            BitmapFactory.decodeStream(is, null, options);

            // Compute scale to power of 2 to stay under maxTextureSize
            int maxDim = Math.max(options.outWidth, options.outHeight);
            // Halves until it fits. For example, 5000 px goes to 2500 and then 1250, giving
            // inSampleSize 4. Unknown bounds (-1) skip the loop.
            while (maxDim > maxTextureSize) {
                maxDim >>= 1;
                options.inSampleSize <<= 1; // multiply by 2
            }

            // Decodes bitmap which is at most maxTextureSize large on its
            // biggest side
            options.inJustDecodeBounds = false;
            // The first pass consumed the stream, so it is reopened for the real decode.
            is.close();
            is = cr.openInputStream(uri);
            final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } catch (Throwable t) {
            // - OutOfMemoryError
            // - null exception
            // - IOException
            return null;
        } finally {
            // Still null when the failure happened before the stream was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Cancel the download of a big picture
     * 
     * @param context
     *            application context
     * @param downloadId
     *            download identifier
     */
    public static void cancelDownload(Context context, long downloadId) {
        // Download manager
        final DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Stops the download if it is running and deletes any partial or complete file.
        downloadManager.remove(downloadId);
    }

}
