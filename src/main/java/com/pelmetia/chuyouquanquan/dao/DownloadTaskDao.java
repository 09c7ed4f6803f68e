/*
 * Static helpers that store and read the state of downloads in the download_info table, with one
 * row per download url. Each method takes DBHelper.DB_LOCKER before it touches the shared
 * database, so download threads and other callers do not interleave. The columns are read by
 * position in this order: gid, url, count, current, eTag, path, state. saveDownloadTask writes a
 * whole row, and setProgress and setEtag then update fields of the row with the same url. getTasks
 * rebuilds every task, and any task left running or waiting becomes finished or paused.
 */
package com.pelmetia.chuyouquanquan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.db.DBHelper;

import java.util.HashMap;

/**
 * 下载任务数据访问对象
 */
public class DownloadTaskDao {
	
	/**
	 * 保存任务信息到数据库
	 * @param task DownloadTask 
	 */
	public static void saveDownloadTask(DownloadTask task) {
		synchronized (DBHelper.DB_LOCKER) {
			if (task != null) {
				SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
				// The seven placeholders fill the columns by position, so their order must match
				// the indexes that getTask and getTasks read back. REPLACE overwrites an existing
				// row only where a uniqueness constraint conflicts.
				String sql = "replace into download_info values(?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { task.getGid(), task.getUrl(),
						task.getCount(), task.getCurrent(), task.geteTag(),
						task.getPath(), task.getState() });
			}
		}
	}

	/**
	 * 保存进度到数据库
	 * @param url 任务下载Url
	 * @param count 文件总大小
	 * @param current 已下载大小
	 */
	public static void setProgress(String url, long count, long current) {
		synchronized (DBHelper.DB_LOCKER) {
			// A total of zero is skipped, so the row keeps its earlier count and current values.
			if (count != 0) {
				ContentValues values = new ContentValues();
				values.put("count", count);
				values.put("current", current);

				SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

				String whereClause = "url = ?";
				String[] whereArgs = { url };
				// This only updates an existing row; if saveDownloadTask has not stored this url
				// yet, nothing is written.
				db.update("download_info", values, whereClause, whereArgs);

			}
		}
	}

	public static void setEtag(String url, String eTag) {
		// A null eTag is ignored, so the stored value stays. The check runs before the lock is
		// taken.
		if (eTag != null) {
			synchronized (DBHelper.DB_LOCKER) {
				ContentValues values = new ContentValues();
				values.put("eTag", eTag);

				SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

				String whereClause = "url = ?";
				String[] whereArgs = { url };
				db.update("download_info", values, whereClause, whereArgs);

			}
		}
	}

	public static String getEtag(String url) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			String sql = "select eTag from download_info where url = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { url });
			// If no row matches, an empty string is returned; a row whose eTag is NULL returns
			// null from getString.
			String eTag = "";
			if (cursor.moveToFirst()) {
				eTag = cursor.getString(0);
			}
			cursor.close();

			return eTag;
		}
	}

	public DownloadTask getTask(String urlin) {
		synchronized (DBHelper.DB_LOCKER) {
			// Stays null when no row has this url.
			DownloadTask task = null;
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			String sql = "select * from download_info where url = ?";
			Cursor c = db.rawQuery(sql, new String[] { urlin });

			if (c.moveToFirst() == true) {
				// 创建新的Task
				task = new DownloadTask();
				task.setGid(c.getInt(0));
				task.setUrl(c.getString(1));
				task.setCount(c.getLong(2));
				task.setCurrent(c.getLong(3));
				task.seteTag(c.getString(4));
				task.setPath(c.getString(5));
				task.setState(c.getInt(6));
			}
			c.close();
			return task;
		}
	}

	/**
	 * 获取所有下载任务
	 * @return 以下载Url为键的DownloadTask表
	 */
	public static HashMap<String, DownloadTask> getTasks() {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.query("download_info", null, null, null, null, null, null);
			HashMap<String, DownloadTask> records = new HashMap<String, DownloadTask>();
			if (cursor.moveToFirst()) {
				// 遍历并添加下载任务
				while (!cursor.isAfterLast()) {
					DownloadTask task = new DownloadTask();

					int gid = cursor.getInt(0);
					String url = cursor.getString(1);

					task.setGid(gid);
					task.setUrl(url);
					long count = cursor.getLong(2);
					long current = cursor.getLong(3);
					task.setCount(count);
					task.setCurrent(current);
					task.seteTag(cursor.getString(4));
					task.setPath(cursor.getString(5));

					int state = cursor.getInt(6);

					// 下载中或等待下载的任务：已下载完整则置为下载完成，否则置为暂停
					if (state == Game.STATE_DOWNLOAD_ING) {
						// Example: a running task with count 1000 and current 1000 becomes
						// STATE_DOWNLOAD_END, while current 400 or count 0 gives STATE_PAUSE. Only
						// the returned object changes; the row is not rewritten.
						if (count != 0 && count == current) {
							task.setState(Game.STATE_DOWNLOAD_END);
						}else {
							task.setState(Game.STATE_PAUSE);
						}
					}else if (state == Game.STATE_WAITE) {
						if (count != 0 && count == current) {
							task.setState(Game.STATE_DOWNLOAD_END);
						}else {
							task.setState(Game.STATE_PAUSE);
						}
					}else {
						task.setState(state);
					}

					// If several rows share a url, the row read last replaces the earlier one in
					// the map.
					records.put(url, task);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return records;
		}
	}

	/**
	 * 删除任务
	 * @param url 任务下载Url
	 */
	public static void deleteTask(String url) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			// The row is matched by url; if nothing matches, nothing is deleted.
			db.delete("download_info",
					"url = ?", new String[] { url });
		}
	}

}
