/*
 * Caches image bytes by URL in the picInfo table that PicDataDB creates: insert saves one blob for
 * a URL, and findByUrl returns it or null.
 */
package com.yt.function.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yt.function.DBHelper.PicDataDB;

public class PicDataDao {
	private PicDataDB picDataDB;
	private SQLiteDatabase db;
	
	public PicDataDao(Context context) {
		picDataDB = new PicDataDB(context);
	}
	
	public void insert(String url, byte[] data) {
		db = picDataDB.getWritableDatabase();
		// The NULL lets SQLite assign pid; a URL already stored breaks the unique constraint and
		// execSQL throws.
		db.execSQL("INSERT INTO picInfo VALUES (NULL, ?, ?)", new Object[]{url, data});
	}
	
	public byte[] findByUrl(String url) {
		byte[] data = null;
		db = picDataDB.getReadableDatabase();
		Cursor cursor = db.query("picInfo", new String[]{"pic_data"}, "pic_url = ?", new String[]{url}, null, null, null, null);
		while (cursor.moveToNext()) {
			data = cursor.getBlob(cursor.getColumnIndex("pic_data"));
		}
		cursor.close();
		return data;
	}
}
