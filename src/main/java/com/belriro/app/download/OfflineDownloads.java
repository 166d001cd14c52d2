/*
 * Keeps a local table of offline downloads per user and maps each row to and from a ContentDetails
 * object whose fields are reused to hold the row's columns. Every database method opens its own
 * OfflineTabDao, runs one insert, update, delete or query, and closes it again, so no connection
 * is shared between calls. The query methods all filter on user_id and convert rows through
 * cursorToDownloadItem, which is the single place that defines how columns land in ContentDetails
 * fields. Deletion also removes the media and cover files and reports the cancel to the download
 * service, and resumeDownload hands unfinished items to ContentDownloadManager.
 */
package com.belriro.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Environment;

import util.log.Logger;

import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.database.DatabaseHelper;
import com.belriro.app.database.OfflineTabDao;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ServiceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineDownloads {

    public static int timeoutMillis = 5000;
    public static String STUDIO_KEY = "com.brarolix.studio.utils.who";
    /**
     * The three read-status values are public and not final, so any caller can reassign them for
     * every user of this class.
     */
    public static String READ_STATUS_NONE = "offline_read_none";
    public static String READ_STATUS_START = "offline_read_start";
    public static String READ_STATUS_DONE = "offline_read_done";

    // ─── Directory management ───────────────────────────────────────

    /**
     * Returns the path to the offline downloads directory,
     * creating it if necessary. Returns null if external storage is unavailable.
     */
    public static String getDownloadDir(Context context) {
        String path = null;
        // The literal "mounted" is the value Android reports for mounted, writable external
        // storage; any other state leaves path null.
        if ("mounted".equals(android.os.Environment.getExternalStorageState())) {
            File dir = new File(AppUtils.getDownloadDirectory(context));
            // exists() is checked first so an already present directory is accepted even though
            // mkdirs() would return false for it.
            if (dir.exists() || dir.mkdirs()) {
                path = dir.getPath();
            }
        }
        return path;
    }

    /**
     * Returns the path to the covers subdirectory inside downloads,
     * creating it if necessary.
     */
    public static String getCoversDir(Context context) {
        String path = null;
        String parent = getDownloadDir(context);
        if (parent != null) {
            // The covers folder always sits inside the download directory, so when that directory
            // cannot be resolved this method returns null as well.
            File dir = new File(parent + "/covers");
            if (dir.exists()) {
                path = dir.getPath();
            } else if (dir.mkdirs()) {
                path = dir.getPath();
            }
        }
        return path;
    }

    // ─── Insert ─────────────────────────────────────────────────────

    /**
     * Inserts a download record into the database.
     * Constraint violations are logged. Always returns -1.
     */
    public static int insertDownload(ContentDetails item, Context context) {
        OfflineTabDao dao = new OfflineTabDao(context);

        ContentValues values = new ContentValues();
        // Columns are filled from ContentDetails fields that do not share their names: synopsis
        // holds user_id, channelId holds content_id, thumbnailUrl holds the media file path,
        // imageUrl the cover path, cast the download id and releaseDate the status, and
        // cursorToDownloadItem reads them back the same way.
        values.put("content_id", String.valueOf(item.getChannelId()));
        values.put("user_id", item.getSynopsis());
        values.put("content_type", item.getPosterUrl());
        values.put("title", item.getGenre());
        values.put("size", item.getId());
        values.put("bitmap", item.getImageUrl());
        values.put("lang", item.getSubtitle());


        // Numeric fields are written as decimal strings; for example a resume position of 1500 is
        // stored as "1500" and read back as a number by cursorToDownloadItem.
        values.put("ref_downloadd",
                String.valueOf(item.getResumePosition()));


        values.put("url", item.getChannelName());
        values.put("path", item.getThumbnailUrl());
        values.put("filename", item.getTrailerUrl());

        values.put("status", item.getReleaseDate());

        values.put("read", item.getLanguage());

        values.put("read_begin",
                String.valueOf(item.getEndTime()));

        values.put("expiring_at",
                String.valueOf(item.getStartTime()));
        values.put("size_formated", item.getCategory());


        values.put("download_id", item.getCast());
        values.put("custom_data", item.getDirector());
        values.put("gateway", item.getCopyright());
        values.put("model_player_log", item.getFormat());
        values.put("model_api_content", item.getParentalGuidance());
        values.put("title_formatted", item.getTagline());
        values.put("file_id", item.getAgeRating());

        try {
            // Only a constraint violation is caught and logged; any other SQLite exception
            // propagates and skips the dao.close() below.
            dao.insert(values);

        } catch (SQLiteConstraintException sQECE) {
            Logger.e(sQECE.getMessage());
        }

        dao.close();

        return -1;
    }


    public static void deleteAllDownloads(Context context) {
        // Deletes every download of the current user
        List<ContentDetails> downloads = OfflineDownloads.getDownloadsForUser(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
        // Each record is removed through deleteDownload, so files are deleted and the service is
        // told about the cancel for every item, not just the rows.
        if (downloads.size() >= 0) {
            for (ContentDetails download : downloads) {
                deleteDownload(download, context);
            }
        }
    }

    /**
     * Deletes a download record by its row id, removes its media and cover files
     * and marks it as canceled in the download service.
     * Returns the number of deleted rows.
     */
    public static int deleteDownload(ContentDetails item, Context context) {


        OfflineTabDao dao = new OfflineTabDao(context);
        // The row is matched by its table id, which cursorToDownloadItem stores in seasonNumber,
        // so the item must come from a query of this class for the id to be meaningful.
        int affectedRows = dao.delete(item.getSeasonNumber());
        if (item.getThumbnailUrl() != null) {
            // thumbnailUrl carries the path column, that is the downloaded media file on disk.
            File fileSrt = new File(item.getThumbnailUrl());
            if (fileSrt.exists())
                fileSrt.delete();
        }

        // imageUrl carries the bitmap column, the local cover image, which is removed along with
        // the media file.
        String bitmapPath = item.getImageUrl();
        if (bitmapPath != null && !bitmapPath.isEmpty()) {
            File file = new File(bitmapPath);
            if (file.exists()) {
                file.delete();
            }
        }

        // The list this returns is not used here; the call only reruns the user query before the
        // dao is closed.
        getDownloadsForUser(context, item.getSynopsis());

        dao.close();

        // The cast field carries the download_id column, which identifies the entry in the
        // download service when marking it canceled.
        new ServiceHolder().getService().updateDownloadStatus(item.getCast(), "canceled");

        return affectedRows;
    }

    // ─── Update ─────────────────────────────────────────────────────

    /**
     * Updates an existing download record identified by its row id.
     */
    public static int updateDownload(ContentDetails item, Context context) {
        // Writes the same column mapping as insertDownload plus date_download from durationMs, and
        // matches the row by the id kept in seasonNumber.
        OfflineTabDao dao = new OfflineTabDao(context);

        ContentValues values = new ContentValues();
        values.put("content_id", String.valueOf(item.getChannelId()));
        values.put("user_id", item.getSynopsis());
        values.put("content_type", item.getPosterUrl());
        values.put("title", item.getGenre());
        values.put("bitmap", item.getImageUrl());
        values.put("lang", item.getSubtitle());

        values.put("ref_downloadd",
                String.valueOf(item.getResumePosition()));

        values.put("url", item.getChannelName());
        values.put("path", item.getThumbnailUrl());
        values.put("filename", item.getTrailerUrl());
        values.put("date_download", item.getDurationMs());
        values.put("status", item.getReleaseDate());
        values.put("read", item.getLanguage());

        values.put("read_begin",
                String.valueOf(item.getEndTime()));

        values.put("expiring_at",
                String.valueOf(item.getStartTime()));

        values.put("size_formated", item.getCategory());
        values.put("size", item.getId());

        values.put("download_id", item.getCast());

        values.put("custom_data", item.getDirector());
        values.put("gateway", item.getCopyright());

        values.put("model_player_log", item.getFormat());
        values.put("model_api_content", item.getParentalGuidance());
        values.put("title_formatted", item.getTagline());
        values.put("file_id", item.getAgeRating());

        // Returns the number of rows the dao reports as changed, so 0 means no row with that id
        // existed.
        int nAffected = dao.update(values, item.getSeasonNumber());

        dao.close();

        return nAffected;
    }

    // ─── Multi-user queries ─────────────────────────────────────────

    /**
     * Checks whether there are any downloads belonging to a different user.
     */
    public static boolean hasOtherUserDownloads(Context context, String currentUserId) {
        boolean has = false;
        ArrayList<ContentDetails> downloads = new ArrayList<ContentDetails>();

        OfflineTabDao dao = new OfflineTabDao(context);

        // Any row whose user_id differs from the given one counts, whatever its status.
        String selection = "user_id != ?";

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, new String[]{currentUserId}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    downloads.add(cursorToDownloadItem(c));
                } while (c.moveToNext());
            }
            c.close();
            dao.close();
            // The rows are fully converted only to test whether the list is empty; has stays false
            // when the query returns no cursor.
            has = !downloads.isEmpty();
        }
        return has;
    }

    /**
     * Returns all downloads for a given user.
     */
    public static ArrayList<ContentDetails> getDownloadsForUser(Context context, String userId) {
        ArrayList<ContentDetails> downloads = new ArrayList<ContentDetails>();

        OfflineTabDao dao = new OfflineTabDao(context);

        // No ordering is requested, so rows come back in whatever order the database returns them.
        String selection = "user_id = ?";

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, new String[]{userId}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    downloads.add(cursorToDownloadItem(c));
                } while (c.moveToNext());
            }
            c.close();
            dao.close();
        }
        return downloads;
    }

    /**
     * Returns downloads for a user ordered by id descending (newest first).
     */
    public static ArrayList<ContentDetails> getDownloadsForUserNewestFirst(Context context,
                                                                           String userId) {
        ArrayList<ContentDetails> downloads = new ArrayList<ContentDetails>();

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "user_id = ?";

        // Sorting by id descending puts the most recently inserted rows first, assuming ids
        // increase with each insert.
        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, new String[]{userId}, "id DESC");

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    downloads.add(cursorToDownloadItem(c));
                } while (c.moveToNext());
            }
            c.close();
            dao.close();
        }
        return downloads;
    }

    /**
     * Returns the user's downloads whose status is STATUS_SUCCESS.
     */
    public static ArrayList<ContentDetails> getFinishedDownloads(Context context, String userId) {
        ArrayList<ContentDetails> downloads = new ArrayList<ContentDetails>();

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "status = ? AND user_id = ?";

        // Status is compared with the download queue's success constant, so only downloads that
        // row has recorded as complete are returned.
        String[] whereArgs = {DownloadQueueManager.STATUS_SUCCESS, userId};

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, whereArgs, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    downloads.add(cursorToDownloadItem(c));
                } while (c.moveToNext());
            }
            c.close();
            dao.close();
        }
        return downloads;
    }

    /**
     * Returns the user's downloads whose status is STATUS_RUNNING.
     */
    public static ArrayList<ContentDetails> getInProgressDownloads(Context context, String userId) {
        ArrayList<ContentDetails> downloads = new ArrayList<ContentDetails>();

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "status = ? AND user_id = ?";

        // Same query as getFinishedDownloads but matching the running status, which
        // countInProgressDownloads also uses.
        String[] whereArgs = {DownloadQueueManager.STATUS_RUNNING, userId};

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, whereArgs, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    downloads.add(cursorToDownloadItem(c));
                } while (c.moveToNext());
            }
            c.close();
            dao.close();
        }
        return downloads;
    }

    /**
     * Returns the download record of a content item for a given user.
     *
     * @return the ContentDetails if a record exists, null otherwise
     */
    public static ContentDetails getDownloadByContent(Context context, long contentId, String userId) {
        ContentDetails res = null;

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "content_id = ? AND user_id = ?";

        // content_id was stored as a string by insertDownload, so the numeric id is converted to
        // the same text form before matching.
        String[] whereArgs = {String.valueOf(contentId), userId};

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, whereArgs, null);

        if (c != null) {
            if (c.moveToFirst()) {
                // When several rows match, only the first one the cursor returns is converted.
                res = cursorToDownloadItem(c);
            }
            c.close();
            dao.close();
        }
        return res;
    }

    /**
     * Returns the last download row for a user, or null if there is none.
     */
    public static ContentDetails getLatestDownload(Context context, String userId) {
        ContentDetails res = null;

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "user_id = ?";

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, new String[]{userId}, null);

        if (c != null) {
            // With no ordering clause, the last row is simply the last in the order the query
            // returns it.
            if (c.moveToLast()) {
                res = cursorToDownloadItem(c);
            }
            c.close();
            dao.close();
        }
        return res;
    }

    /**
     * Converts a Cursor row to a ContentDetails object.
     */
    private static ContentDetails cursorToDownloadItem(Cursor cursor) {
        ContentDetails item = new ContentDetails();

        // The row id goes into seasonNumber; deleteDownload and updateDownload rely on it to find
        // the row again.
        item.setSeasonNumber(cursor.getInt(cursor.getColumnIndex("id")));
        item.setSynopsis(cursor.getString(cursor.getColumnIndex("user_id")));
        item.setChannelId(cursor.getInt(cursor.getColumnIndex("content_id")));
        item.setPosterUrl(cursor.getString(cursor.getColumnIndex("content_type")));
        item.setGenre(cursor.getString(cursor.getColumnIndex("title")));
        item.setId(cursor.getLong(cursor.getColumnIndex("size")));
        item.setImageUrl(cursor.getString(cursor.getColumnIndex("bitmap")));
        item.setSubtitle(cursor.getString(cursor.getColumnIndex("lang")));
        // The ref_downloadd text is read as an int and widened to long for resumePosition.
        item.setResumePosition((long) cursor.getInt(cursor.getColumnIndex("ref_downloadd")));
        item.setChannelName(cursor.getString(cursor.getColumnIndex("url")));
        item.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("path")));
        item.setTrailerUrl(cursor.getString(cursor.getColumnIndex("filename")));
        // A value that is missing or not a valid long gives 0 instead of throwing; for example
        // "abc" or null becomes 0, while "3600000" becomes 3600000.
        if (AppUtils.isLong(cursor.getString(cursor.getColumnIndex("date_download")))) {
            item.setDurationMs(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_download"))));
        } else {
            item.setDurationMs(0);
        }
        item.setReleaseDate(cursor.getString(cursor.getColumnIndex("status")));
        item.setLanguage(cursor.getString(cursor.getColumnIndex("read")));
        // read_begin feeds endTime and expiring_at feeds startTime, mirroring how insertDownload
        // and updateDownload write them.
        if (AppUtils.isLong(cursor.getString(cursor.getColumnIndex("read_begin")))) {
            item.setEndTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("read_begin"))));
        } else {
            item.setEndTime(0);
        }
        if (AppUtils.isLong(cursor.getString(cursor.getColumnIndex("expiring_at")))) {
            item.setStartTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("expiring_at"))));
        } else {
            item.setStartTime(0);
        }
        item.setCategory(cursor.getString(cursor.getColumnIndex("size_formated")));
        // The download_id column is stored in the cast field
        item.setCast(cursor.getString(cursor.getColumnIndex("download_id")));
        item.setDirector(cursor.getString(cursor.getColumnIndex("custom_data")));

        item.setCopyright(cursor.getString(cursor.getColumnIndex("gateway")));
        item.setFormat(cursor.getString(cursor.getColumnIndex("model_player_log")));
        item.setParentalGuidance(cursor.getString(cursor.getColumnIndex("model_api_content")));
        item.setTagline(cursor.getString(cursor.getColumnIndex("title_formatted")));

        // file_id is read as an int and placed in the ageRating field, matching how it is written.
        item.setAgeRating(cursor.getInt(cursor.getColumnIndex("file_id")));

        return item;
    }

    /**
     * Counts the user's downloads whose status is STATUS_RUNNING.
     */
    public static int countInProgressDownloads(Context context, String userId) {
        int count = 0;

        OfflineTabDao dao = new OfflineTabDao(context);

        String selection = "status = ? AND user_id = ?";

        String[] whereArgs = {DownloadQueueManager.STATUS_RUNNING, userId};

        Cursor c = dao.query(-1, DatabaseHelper.tabOfflineColumns,
                selection, whereArgs, null);

        if (c != null) {
            // Only the number of matching rows is needed, so the cursor is counted without
            // converting any rows.
            count = c.getCount();
            c.close();
        }
        // The dao is closed even when no cursor is returned, unlike the list queries above.
        dao.close();

        return count;
    }

    /**
     * Checks if a content item has a download record whose status is not STATUS_INIT.
     *
     * @return true if such a download exists for this content+user
     */
    public static boolean hasActiveDownload(Context context, long contentId, String userId) {
        ContentDetails existing = getDownloadByContent(context, contentId, userId);
        // A record whose status is null also counts as active, because STATUS_INIT.equals(null) is
        // false.
        return existing != null && !DownloadQueueManager.STATUS_INIT.equals(existing.getReleaseDate());
    }

    /**
     * Checks if a content item has a download record for this user.
     */
    public static boolean isDownloaded(Context context, long contentId, String userId) {
        // Any record counts, whatever its status, so a download still being fetched also returns
        // true here.
        return getDownloadByContent(context, contentId, userId) != null;
    }

    /**
     * Restarts an unfinished download: its track data is synchronized again and it is queued.
     */
    public static void resumeDownload(ContentDetails item, Context context) {
        // Nothing happens for a null item, a download already marked successful, or when no
        // ContentDownloadManager instance exists.
        if (item != null && !DownloadQueueManager.STATUS_SUCCESS.equals(item.getReleaseDate())
                && ContentDownloadManager.getInstance() != null) {
            // channelId carries the content_id column, and true is passed along with it to
            // updateContent.
            ContentDownloadManager.getInstance().updateContent(item.getChannelId(), true);
        }
    }


}
