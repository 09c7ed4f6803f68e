/*
 * Stores and reads inbox messages in a SQLite "messages" table through one shared instance that
 * opens the database once from DBHelper. Messages are written with replace, read back newest mid
 * first as MessageBean objects, marked read one at a time, and counted. Every read maps column
 * positions 0 to 4 as mid, title, content, time and read.
 */
package com.pelmetia.chuyouquanquan.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.model.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private static MessageDao instance = null;
	private SQLiteDatabase db = null;

	/**
	 * The instance is created lazily on first call, and the lock is taken only while the field is
	 * still null.
	 */
	public static MessageDao getInstance() {
		if (instance == null) {
			synchronized (MessageDao.class) {
				instance = new MessageDao();
			}
		}
		return instance;
	}

	private MessageDao() {
		// This handle is kept for the life of the instance, and every query and write below goes
		// through it.
		db = DBHelper.getInstance().getReadableDatabase();
	}

	public void saveMsg(List<MessageBean> infos) {
		// Values are bound by position, so the bean order must match the table's column order; a
		// row whose key clashes is replaced instead of raising an error.
		String sql = "replace into messages values(?, ?, ?, ?, ?)";
		for (MessageBean info : infos) {
			db.execSQL(sql, new Object[] { info.getMid(), info.getTitle(), info.getContent(), info.getTime(), info.isRead() });
		}
	}

	/**
	 * Returns true once the statement runs, even when no row had that mid, and false only when
	 * execSQL throws.
	 */
	public boolean deleteMsg(String mid) {
		boolean ret = false;
		try {
			String sql = "delete from messages where mid = ?";
			db.execSQL(sql, new Object[] { mid });
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}	

	public ArrayList<MessageBean> getMsgs() {
		ArrayList<MessageBean> infolist = null;
		// Any exception is swallowed, so the caller gets null or the rows built before the
		// failure.
		try {
			String sql = "select * from messages order by mid desc";
			Cursor cursor = db.rawQuery(sql, null);
			// The list is created only after moveToFirst succeeds, so an empty table yields null,
			// not an empty list.
			if (cursor.moveToFirst()) {
				infolist = new ArrayList<MessageBean>();
			}
			while (!cursor.isAfterLast()) {
				int mid = cursor.getInt(0);
				String title = cursor.getString(1);
				String content = cursor.getString(2);
				long time = cursor.getLong(3);
				// The flag is stored as an integer, and only 1 counts as read.
				boolean read = cursor.getInt(4)==1;
				MessageBean bean = new MessageBean(mid, title, content, time, read);
				infolist.add(bean);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
		}
		return infolist;
	}	
	
	/**
	 * A mid with no matching row changes nothing.
	 */
	public void readMsg(int mid) {
		String sql = "update messages set read = '1' where mid = ?";
		db.execSQL(sql, new Object[] { mid });
	}
	
	/**
	 * Uses the same mapping as getMsgs, limited to rows whose read column is '0', and also returns
	 * null when none match.
	 */
	public ArrayList<MessageBean> getUnReadMsgs() {
		ArrayList<MessageBean> infolist = null;
		try {
			String sql = "select * from messages " + "where read = '0' order by mid desc";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				infolist = new ArrayList<MessageBean>();
			}
			while (!cursor.isAfterLast()) {
				int mid = cursor.getInt(0);
				String title = cursor.getString(1);
				String content = cursor.getString(2);
				long time = cursor.getLong(3);
				boolean read = cursor.getInt(4)==1;
				MessageBean info = new MessageBean(mid, title, content, time, read);
				infolist.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e) {
		}
		return infolist;
	}
	
	public int getUnReadMsgsCount() {
		int count = 0;
		// count(*) always yields one row, so the result is 0 when nothing is unread.
		String sql = "select count(*) from messages where read = '0'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	public int getMaxId() {
		int maxid = 0;
		// Max over an empty table is NULL, which getInt reads as 0, so an empty table yields 0.
		String sql = "select Max(mid) from messages";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			maxid = cursor.getInt(0);
		}
		cursor.close();
		return maxid;
	}	}
