/*
 * Caches JSON strings in the json_cache table, keyed by a string and stamped with the time they
 * were saved in milliseconds. Reads return a value only if it was saved within the last sixty
 * seconds; otherwise they return an empty string.
 */
package com.pelmetia.chuyouquanquan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.db.DBHelper;

public class JsonDao {
	
	public static void saveJson(String key, String value) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			String sql = "replace into json_cache values(?, ?, ?)";
			// The values fill the columns in order: key, save time, value. A REPLACE on an
			// existing key overwrites that entry and its timestamp.
			db.execSQL(sql, new Object[] { key, System.currentTimeMillis(), value });
		}
	}
	
	// 只取一分钟内缓存的数据
	public static String getJsonFromDisk(String key) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			String sql = "select * from json_cache where key = ? and date > ?";
			Cursor cursor = db.rawQuery(sql, new String[] { key, 
					(System.currentTimeMillis() - 1000 * 60) + "" });
			// An empty string means no fresh entry, so callers cannot tell a miss apart from a
			// cached empty value.
			String value = "";
			if (cursor.moveToFirst()) {
				value = cursor.getString(2);
			}
			cursor.close();
			return value;
		}
	}
	
	public static void deleteAll() {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			String sql = "delete from json_cache";		
			db.execSQL(sql);
		}
	}
	
}
