/*
 * Opens the PicData.db file and, on first creation only, builds the picInfo table with an
 * autoincrement id, a unique URL and a blob column for image bytes.
 */
package com.yt.function.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PicDataDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "PicData.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this exceeds the version stored in the file.
	 */
	private static final int DB_VERSION = 1;

	public PicDataDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists picInfo"
				+ "(pid integer primary key autoincrement,"
				+ "pic_url varchar(100) unique," + "pic_data blob)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
