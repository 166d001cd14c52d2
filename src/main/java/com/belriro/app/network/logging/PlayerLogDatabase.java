/*
 * Keeps tracking entries in a SQLite table as serialized blobs, one row per entry, so the reporter
 * can queue logs while offline and later read them all back and empty the table. Each public
 * method opens the writable database and closes the helper when it finishes, so no connection
 * stays open between calls.
 */
package com.belriro.app.network.logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belriro.app.tracking.TrackingParams;
import com.belriro.app.utils.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerLogDatabase extends SQLiteOpenHelper{
	private static String dbName = "PlayerLogDatabase";
	private static String createTable = "CREATE TABLE IF NOT EXISTS ";
	private static String dropTable = "DROP TABLE IF EXISTS ";

	private static String tableName = "tab_player_log";

	public PlayerLogDatabase(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds one serialized TrackingParams in data; the autoincrement id only keys the
		// row.
		db.execSQL(createTable + tableName + "(id INTEGER PRIMARY KEY AUTOINCREMENT,data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the stored logs instead of migrating them, then recreates the
		// empty table.
		if(newVersion > oldVersion){
			db.execSQL(dropTable + tableName);

			onCreate(db);
		}
	}

	public List<TrackingParams> getAllLogs() {
		List<TrackingParams> topLabels = new ArrayList<TrackingParams>();
		String selectQuery = "SELECT  * FROM " + PlayerLogDatabase.tableName;
		 
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    try {
	    if (cursor.moveToFirst()) {
	        do {
	        	// The column is looked up by name, and each blob must deserialize to a
	        	// TrackingParams or the cast throws; the finally block still closes the cursor and
	        	// helper.
	        	topLabels.add((TrackingParams) SerializationUtils.deserialize(cursor.getBlob(cursor.getColumnIndex("data"))));
	        } while (cursor.moveToNext());
	    }

	    } finally {
	    cursor.close();
	    this.close();
	    }
	 
	    return topLabels;
	}

	public void insertLog(TrackingParams tab){
		ContentValues values = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();

		values.put("data", SerializationUtils.serialize(tab));

		// id is passed as the null-column hack, which SQLite uses only when values is empty.
		db.insert(PlayerLogDatabase.tableName, "id", values);

		this.close();
	}

	public void clearLogs(){
		getWritableDatabase();

		getWritableDatabase().delete(PlayerLogDatabase.tableName, null, null);

		close();
	}
}
