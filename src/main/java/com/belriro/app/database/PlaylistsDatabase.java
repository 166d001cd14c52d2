/*
 * Keeps Playlist objects in the playlists table as serialized blobs keyed by playlist id, using
 * the same singleton and reference-counted open/close pattern as the favorites store. Each
 * single-item operation opens the database, runs one statement and closes it, and the list
 * versions just loop over the single-item ones. The readers deserialize each blob back into a
 * Playlist, either in table order or newest first.
 */
package com.belriro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belriro.app.model.Playlist;
import com.belriro.app.utils.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsDatabase
{
    private static PlaylistsDatabase instance;
    /**
     * Built from the context of the first getInstance call; later contexts are ignored.
     */
    private static SQLiteOpenHelper dbHelper;
    /**
     * Counts open() calls not yet matched by close(); each method below pairs them, and the
     * database is closed only when the count returns to zero.
     */
    private int openCount;
    private SQLiteDatabase database;

    public static synchronized PlaylistsDatabase getInstance(Context context)
    {
        if (instance == null) {
            instance = new PlaylistsDatabase();
            dbHelper = new DatabaseHelper(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase open()
    {
        openCount++;
        if (openCount == 1) database = dbHelper.getWritableDatabase();
        return database;
    }

    public synchronized void close()
    {
        openCount--;
        if (openCount == 0) database.close();
    }

    public void savePlaylists(Context context, List<Playlist> list)
    {
        // Each playlist is opened and closed on its own, so with no other open pending, a list of
        // three closes and reopens the database between items.
        for (Playlist l : list) this.savePlaylist(context, l);
    }

    /**
     * CONFLICT_REPLACE deletes any row with the same content id and inserts a fresh one with a new
     * autoincrement id, so a re-saved playlist sorts first in getPlaylistsNewestFirst.
     */
    public void savePlaylist(Context context, Playlist l)
    {
        ContentValues values = new ContentValues();

        SQLiteDatabase db = this.open();
        values.put("content_id", l.getId());

        byte[] content = SerializationUtils.serialize(l);
        values.put("item", content);
        db.insertWithOnConflict("playlists", "content_id",
                values, SQLiteDatabase.CONFLICT_REPLACE);

        this.close();
    }

    public void updatePlaylists(List<Playlist> list)
    {
        for (Playlist l : list) this.updatePlaylist(l);
    }

    /**
     * Unlike savePlaylist, this only changes an existing row: an unknown id matches zero rows and
     * nothing is inserted. The row keeps its id, so its place in newest-first order stays the
     * same.
     */
    public void updatePlaylist(Playlist l)
    {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.open();
        values.put("content_id", l.getId());
        byte[] content = SerializationUtils.serialize(l);
        values.put("item", content);

        db.updateWithOnConflict("playlists", values,
                "content_id = " + l.getId(), null,
                SQLiteDatabase.CONFLICT_REPLACE);
        this.close();
    }

    /**
     * Returns null when no row has this id; the UNIQUE content_id means at most one row can match.
     */
    public Playlist getPlaylist(long contentId)
    {
        SQLiteDatabase db = this.open();
        String where = "content_id=" + contentId;
        String sql = "SELECT  * FROM playlists WHERE " + where;
        Cursor cursor = db.rawQuery(sql, null);

        Playlist l = null;
        try {
        if (cursor.moveToFirst()) {
            byte[] content = cursor.getBlob(cursor.getColumnIndex("item"));
            l = (Playlist) SerializationUtils.deserialize(content);
        }
        } finally {
        // The finally block closes the cursor and releases the open count even if deserialization
        // throws.
        cursor.close();
        this.close();
        }
        return l;
    }

    /**
     * With no ORDER BY, the order is whatever SQLite returns; an empty table gives an empty list.
     */
    public List<Playlist> getPlaylists()
    {
        List<Playlist> list = new ArrayList<>();
        String sql = "SELECT  * FROM playlists";
        SQLiteDatabase db = this.open();
        Cursor cursor = db.rawQuery(sql, null);
        Playlist l = null;
        try {
        if (cursor.moveToFirst()) {
            do {
                byte[] content = cursor.getBlob(cursor.getColumnIndex("item"));
                l = (Playlist) SerializationUtils.deserialize(content);
                list.add(l);
            } while (cursor.moveToNext());
        }
        } finally {
        cursor.close();
        this.close();
        }
        return list;
    }

    /**
     * Ordering by id descending puts the most recently inserted or re-saved playlist first.
     */
    public List<Playlist> getPlaylistsNewestFirst()
    {
        List<Playlist> list = new ArrayList<>();
        String sql = "SELECT  * FROM playlists ORDER BY id DESC";
        SQLiteDatabase db = this.open();
        Cursor cursor = db.rawQuery(sql, null);
        Playlist l = null;
        try {
        if (cursor.moveToFirst()) {
            do {
                byte[] content = cursor.getBlob(cursor.getColumnIndex("item"));
                l = (Playlist) SerializationUtils.deserialize(content);
                list.add(l);
            } while (cursor.moveToNext());
        }
        } finally {
        cursor.close();
        this.close();
        }
        return list;
    }

    /**
     * Deleting an id that is not stored removes nothing and raises no error.
     */
    public void removePlaylist(long contentId)
    {
        SQLiteDatabase db = this.open();
        String where = "content_id=" + contentId;
        db.delete("playlists", where, null);
        this.close();
    }

    /**
     * Removes every playlist row but keeps the table.
     */
    public void clearPlaylists()
    {
        SQLiteDatabase db = this.open();
        db.delete("playlists", null, null);
        this.close();
    }
}
