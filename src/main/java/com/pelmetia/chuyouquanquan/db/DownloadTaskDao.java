/*
 * Persists download tasks in the download table, one row per URL, and reads them back for the
 * downloader. saveDownloadTask writes a whole task. setProgress and setEtag update by url and
 * insert nothing, so they only patch columns of a row that already exists. getTasks loads every
 * row into a map keyed by URL and turns tasks left downloading or waiting into paused or finished
 * ones. Every call uses one database handle, which is opened when the singleton is first created.
 */
package com.pelmetia.chuyouquanquan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;

import java.util.HashMap;

/**
 * @description : 下载任务缓存类
 */
public class DownloadTaskDao {
  private SQLiteDatabase db;
  private static DownloadTaskDao instance = null;

  /**
   * Creates the instance on first use; the constructor opens the database, so the application
   * context must already be available at that call.
   */
  public static DownloadTaskDao getInstance() {
		if (instance == null) {
			synchronized (GameDao.class) {
				instance = new DownloadTaskDao();
			}
		}
		return instance;
	}

	private DownloadTaskDao() {
		// SQLiteOpenHelper's readable database is normally also writable, and every write in this
		// class goes through this handle.
		db = DBHelper.getInstance().getReadableDatabase();
	}

	/**
	 * Replace into keys on url, the primary key, so saving a task again overwrites its row; the
	 * values follow column order (gid, url, current, count, etag, path, state).
	 */
	public void saveDownloadTask(DownloadTask task) {
		if (task != null) {
			String sql = "replace into " + DBHelper.TB_DOWNLOADTASK
					+ " values(?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { task.getGid(), task.getUrl(),
					task.getCurrent(), task.getCount(), task.geteTag(),
					task.getPath(), task.getState() });
		}

	}

	public void setProgress(String url, long count, long current) {
		// A zero total is skipped so that an unknown size never overwrites stored progress, e.g.
		// count 0 with current 300 leaves the row unchanged.
		if (count == 0) {
			return;
		} else {
			ContentValues values = new ContentValues();
			values.put("count", count);
			values.put("current", current);
			db.update(DBHelper.TB_DOWNLOADTASK, values, "url = ?",
					new String[] { url });
		}
	}

	public void setEtag(String url, String eTag) {
		// A null tag is ignored; the schema spells the column etag, and SQLite matches column
		// names without regard to case.
		if (eTag == null) {
			return;
		} else {
			ContentValues values = new ContentValues();
			values.put("eTag", eTag);
			db.update(DBHelper.TB_DOWNLOADTASK, values, "url = ?",
					new String[] { url });
		}
	}

	public String getEtag(String url) {
		// Stays empty when no row has this URL; a row whose etag is null gives null.
		String eTag = "";
		String sql = "select eTag from "
				+ DBHelper.TB_DOWNLOADTASK + " where url = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { url });
		if (cursor.moveToFirst()) {
			eTag = cursor.getString(0);
		}
		cursor.close();
		return eTag;
	}

	public DownloadTask getTask(String url) {
		String sql = "select * from "
				+ DBHelper.TB_DOWNLOADTASK
				+ " where url = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { url });
		DownloadTask task = null;
		if (cursor.moveToFirst()) {
			// Columns are read by position, so this mapping depends on the order of the create
			// statement: gid, url, current, count, etag, path, state.
			task = new DownloadTask();
			task.setGid(cursor.getInt(0));
			task.setUrl(cursor.getString(1));
			task.setCurrent(cursor.getLong(2));
			task.setCount(cursor.getLong(3));
			task.seteTag(cursor.getString(4));
			task.setPath(cursor.getString(5));
			task.setState(cursor.getInt(6));
		}
		cursor.close();
		return task;
	}

	public HashMap<String, DownloadTask> getTasks() {
		Cursor cursor = db.query(DBHelper.TB_DOWNLOADTASK, null,
				null, null, null, null, null);
		HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				DownloadTask task = new DownloadTask();
				int gid = cursor.getInt(0);
				String url = cursor.getString(1);
				task.setGid(gid);
				task.setUrl(url);
				long current = cursor.getLong(2);
				long count = cursor.getLong(3);
				task.setCount(count);
				task.setCurrent(current);
				task.seteTag(cursor.getString(4));
				task.setPath(cursor.getString(5));
				int state = cursor.getInt(6);
				// Interrupted tasks are restored as completed or re-initialising
				if (state == GameBean.STATE_DOWNLOAD_ING) {
					// Interrupted tasks become downloaded when a known total has been fully
					// received, otherwise paused; for example 500 of 500 is downloaded and 0 of 0 paused.
					if (count != 0 && count == current) {
						task.setState(GameBean.STATE_DOWNLOAD_END);
					} else {
						task.setState(GameBean.STATE_PAUSE);
					}
				} else if (state == GameBean.STATE_WAITE) {
					// Waiting tasks are restored the same way, so none comes back queued, e.g. 200
					// of 500 becomes paused.
					if (count != 0 && count == current) {
						task.setState(GameBean.STATE_DOWNLOAD_END);
					} else {
						task.setState(GameBean.STATE_PAUSE);
					}
				} else {
					// Every other stored state is kept as it is.
					task.setState(state);
				}
				// Keys are URLs, the table's primary key, so no two rows collide in the map.
				tasks.put(url, task);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tasks;
	}

	public void deleteTask(String url) {
		// Deleting an unknown URL removes nothing and raises no error.
		db.delete(DBHelper.TB_DOWNLOADTASK, "url = ?", new String[] { url });

	}

}
