/*
 * Reads and writes tab_offline records through a DatabaseHelper that each instance creates for
 * itself, separate from the helpers held by the singleton stores. Each call fetches the database
 * from that helper, and close() closes that helper's database, so cursors returned by query should
 * be read before closing.
 */
package com.belriro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OfflineTabDao
{
    private DatabaseHelper dbHelper;

    public OfflineTabDao(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }

    public long insert(ContentValues values)
    {
        return dbHelper.getWritableDatabase().insertWithOnConflict("tab_offline", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A negative id updates every row; for example, update(values, -1) applies the values to all
     * offline records.
     */
    public int update(ContentValues values, long id)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (id < 0) return database.update("tab_offline", values, null, null);
        else return database.update("tab_offline",
                values,
                "id=" + id, null);
    }

    /**
     * First removes the link row whose playlist_has_downloads_id equals this id, then the offline
     * row; only the tab_offline delete count is returned.
     */
    public int delete(long id)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("playlist_has_downloads",
                "playlist_has_downloads_id=" + id, null);
        return database.delete("tab_offline",
                "id=" + id, null);
    }

    /**
     * When contentId is zero or more, selection, selectionArgs and orderBy are ignored and rows
     * are matched on content_id alone; the caller must close the returned cursor.
     */
    public Cursor query(long contentId, String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (contentId < 0)
            return database.query("tab_offline", columns, selection, selectionArgs, null, null, orderBy);
        else
            return database.query("tab_offline",
                    columns,
                    "content_id=" + contentId,
                    null,
                    null,
                    null,
                    null);
    }

    public void close()
    {
        dbHelper.close();
    }

}
