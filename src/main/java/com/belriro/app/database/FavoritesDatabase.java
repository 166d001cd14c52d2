/*
 * Stores favorite Content items in the favorites table as serialized blobs keyed by content id,
 * along with a PNG of each item's artwork fetched through Glide. A process-wide singleton wraps
 * one DatabaseHelper and a reference count: each public operation calls open() first and close()
 * last, and the writable database is fetched only on the first open and closed only on the last
 * close. saveFavorites writes every row first and downloads images afterwards, so rows exist even
 * when the network is down or an image fails to load. The readers deserialize each stored blob
 * back into a Content object.
 */
package com.belriro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.LongSparseArray;

import com.bumptech.glide.Glide;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.utils.SerializationUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FavoritesDatabase
{
    private static FavoritesDatabase instance;
    /**
     * Built from the context passed to the first getInstance call; contexts passed on later calls
     * are ignored.
     */
    private static SQLiteOpenHelper dbHelper;
    /**
     * Counts open() calls not yet matched by close(); every open must be paired with exactly one
     * close, or the database is either never closed or closed while still in use.
     */
    private int openCount;
    private SQLiteDatabase database;

    public static synchronized FavoritesDatabase getInstance(Context context)
    {
        if (instance == null) {
            instance = new FavoritesDatabase();
            dbHelper = new DatabaseHelper(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase open()
    {
        openCount++;
        // Only the move from zero to one fetches the database; nested opens reuse the same handle.
        if (openCount == 1) database = dbHelper.getWritableDatabase();
        return database;
    }

    public synchronized void close()
    {
        openCount--;
        // When a single open is paired with its close, the count goes from one back to zero and
        // the database is closed here.
        if (openCount == 0) database.close();
    }

    public void saveFavorites(Context context, List<Content> list)
    {
        ContentValues values = new ContentValues();

        this.open();

        // Maps content id to artwork URL; duplicate ids in the list keep one entry (the last URL),
        // so each image is fetched at most once.
        LongSparseArray<String> mapImageContent =
                new LongSparseArray<>();

        for (Content l : list) {
            mapImageContent.put(l.getContentId(), l.getArtworkUrl());
            // The same ContentValues is reused, but both keys are overwritten on each pass. No
            // image is set, and because CONFLICT_REPLACE deletes the old row and inserts a new
            // one, a re-saved favorite loses its stored image until the loop below writes it
            // again, and it gets a new id.
            values.put("content_id", l.getContentId());

            byte[] content = SerializationUtils.serialize(l);

            values.put("item", content);

            dbHelper.getWritableDatabase().
                    insertWithOnConflict("favorites", "content_id",
                            values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        for (int i = 0; i < mapImageContent.size(); i++) {
            Long key = mapImageContent.keyAt(i);
            String imgUrl = mapImageContent.get(key);

            // When offline, no images are fetched and the rows saved above keep a null image.
            if (NetworkMonitor.isNetworkConnected()) {
                try {
                    // get() blocks the calling thread until Glide has loaded and decoded the
                    // bitmap at the given size, so this method should not be called on the UI
                    // thread.
                    Bitmap b = (Bitmap) Glide.with(context)
                            .load(imgUrl)
                            .asBitmap()
                            .into(StartAppActivity.imageWidth, StartAppActivity.imageHeight)
                            .get();

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 50 /*ignored for PNG*/, bos);

                    byte[] image = bos.toByteArray();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Clearing is needed because values still holds content_id and item from the
                    // last insert; without it this update would copy that item onto every row.
                    values.clear();
                    values.put("image", image);

                    db.update("favorites", values, "content_id=" + key, null);

                } catch (InterruptedException | ExecutionException e) {
                    // A failed or interrupted load is only logged; that row keeps no image and the
                    // loop moves on to the next id.
                    e.printStackTrace();
                }
            }
        }

        this.close();

    }

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them; an empty
     * table gives an empty list.
     */
    public List<Content> getFavorites()
    {
        SQLiteDatabase db = this.open();
        List<Content> list = new ArrayList<>();
        String sql = "SELECT  * FROM favorites";
        Cursor cursor = db.rawQuery(sql, null);
        Content l = null;
        try {
        if (cursor.moveToFirst()) {
            do {
                byte[] content = cursor.getBlob(cursor.getColumnIndex("item"));
                l = (Content) SerializationUtils.deserialize(content);

                list.add(l);
            } while (cursor.moveToNext());
        }
        } finally {
        // Runs even if deserialization throws, so the cursor is released and the open count is
        // returned to its earlier value.
        cursor.close();
        this.close();
        }
        return list;
    }

    /**
     * Because CONFLICT_REPLACE gives a re-saved favorite a new, higher id, re-saving an item moves
     * it to the front of this list.
     */
    public List<Content> getFavoritesNewestFirst()
    {
        SQLiteDatabase db = this.open();
        List<Content> list = new ArrayList<>();
        String sql = "SELECT  * FROM favorites ORDER BY id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        Content l = null;
        try {
        if (cursor.moveToFirst()) {
            do {
                byte[] content = cursor.getBlob(cursor.getColumnIndex("item"));
                l = (Content) SerializationUtils.deserialize(content);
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
     * Returns null when no row has this content id, and also when the row exists but its image was
     * never stored.
     */
    public byte[] getFavoriteImage(long contentId)
    {
        byte[] b = null;

        SQLiteDatabase db = this.open();

        String where = "content_id=" + contentId;
        Cursor cursor = db.rawQuery(
                "SELECT image FROM favorites " +
                        " where content_id=?",
                new String[]{
                        String.valueOf(contentId)
                });

        if (cursor.moveToFirst()) {
            b = cursor.getBlob(cursor.getColumnIndex("image"));
        }
        cursor.close();
        this.close();
        return b;
    }

    /**
     * Deleting an id that is not stored removes nothing and raises no error.
     */
    public void removeFavorite(long contentId)
    {
        SQLiteDatabase db = this.open();
        String where = "content_id=" + contentId;
        db.delete("favorites", where, null);
        this.close();
    }

    /**
     * Removes every row but keeps the table.
     */
    public void clearFavorites()
    {
        SQLiteDatabase db = this.open();
        db.delete("favorites", null, null);
        this.close();
    }
}
