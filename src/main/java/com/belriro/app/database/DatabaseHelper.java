/*
 * Defines the schema of one SQLite database shared by the favorites, playlists and
 * offline-download stores, with five tables: serialized favorites and their images, serialized
 * playlists, a playlist-to-download link table, offline download records and player log entries.
 * onCreate builds every table, and onUpgrade drops all five and calls onCreate again whenever the
 * version rises, so an upgrade discards all stored rows. tabOfflineColumns repeats the tab_offline
 * column names in the order they are declared.
 */
package com.belriro.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context)
    {
        // Every helper built by this constructor opens the same database file; raising the version
        // number (now 21) makes onUpgrade run on existing installs, which wipes every table.
        super(context, "myMusicDatabase", null, 21);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The UNIQUE content_id lets inserts that use CONFLICT_REPLACE overwrite the row for an
        // existing content id instead of adding a second one.
        db.execSQL("CREATE TABLE favorites(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "content_id INTEGER UNIQUE," +
                "item BLOB," +
                "image BLOB" +
                ")");

        db.execSQL("CREATE TABLE playlists(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "content_id INTEGER UNIQUE," +
                "item BLOB" +
                ")");

        db.execSQL("CREATE TABLE playlist_has_downloads(" +
                "playlist_has_downloads_id INTEGER PRIMARY KEY," +
                "playlist_id LONG," +
                "content_id LONG" +
                ")");

        // Every column is TEXT, including content_id, which is UNIQUE, so a replace-on-conflict
        // insert with the same content id swaps out the earlier record.
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_offline(id INTEGER PRIMARY KEY,"
                + "user_id TEXT,"
                + "content_id TEXT UNIQUE,"
                + "content_type TEXT,"
                + "title TEXT,"
                + "size TEXT,"
                + "bitmap TEXT,"
                + "lang TEXT,"
                + "ref_downloadd TEXT,"
                + "url TEXT,"
                + "path TEXT,"
                + "filename TEXT,"
                + "date_download TEXT,"
                + "status TEXT,"
                + "read TEXT,"
                + "read_begin TEXT,"
                + "expiring_at TEXT,"
                + "size_formated TEXT,"
                + "download_id TEXT,"
                + "custom_data TEXT,"
                + "gateway TEXT,"
                + "model_player_log TEXT,"
                + "model_api_content TEXT,"
                + "title_formatted TEXT,"
                + "file_id TEXT)");


        db.execSQL("CREATE TABLE IF NOT EXISTS player_log(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All five tables are dropped before onCreate rebuilds them, so favorites, playlists,
        // offline records and logs are lost on each upgrade; the IF NOT EXISTS clauses have no
        // effect right after these drops.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS playlists");
            db.execSQL("DROP TABLE IF EXISTS playlist_has_downloads");
            db.execSQL("DROP TABLE IF EXISTS tab_offline");
            db.execSQL("DROP TABLE IF EXISTS player_log");
            this.onCreate(db);
        }
    }

    /**
     * The names and their order must match the tab_offline CREATE statement above, so a column
     * added there needs adding here too.
     */
    public static final String[] tabOfflineColumns =
            {"id",
                    "user_id",
                    "content_id",
                    "content_type",
                    "title",
                    "size",
                    "bitmap",
                    "lang",
                    "ref_downloadd",
                    "url",
                    "path",
                    "filename",
                    "date_download",
                    "status",
                    "read",
                    "read_begin",
                    "expiring_at",
                    "size_formated",
                    "download_id",
                    "custom_data",
                    "gateway",
                    "model_player_log",
                    "model_api_content",
                    "title_formatted",
                    "file_id"};

}
