/*
 * Caches the games shown in the app in the installed-game table, scoped by the tgid that AppUtils
 * reports at call time. saveGame writes a full row marked not installed, and installGame and
 * unInstallGame flip its installed flag. getGames returns the cached games for the current tgid,
 * installed ones first and each group newest first by date. Most methods synchronize on
 * DBHelper.DB_LOCKER so they do not interleave; saveGame does not take the lock.
 */
package com.pelmetia.chuyouquanquan.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;

import java.util.ArrayList;

/**
 * @description : 游戏缓存类
 */
public class GameDao {
	private SQLiteDatabase db;
	private static GameDao instance = null;

	public static GameDao getInstance() {
		if (instance == null) {
			synchronized (GameDao.class) {
				instance = new GameDao();
			}
		}
		return instance;
	}

	private GameDao() {
		db = DBHelper.getInstance().getReadableDatabase();
	}

	/**
	 * Replace into keys on gameid, so saving a game again overwrites its row and resets installed
	 * to 0 and date to now; the values follow column order.
	 */
	public void saveGame(GameBean game) {
		if (game != null) {
			String sql = "replace into " + DBHelper.TB_INSTALLED_GAME
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?)";
			// The bean's name goes into the gametype column, and getGames reads it back through
			// setName.
			db.execSQL(
					sql,
					new Object[] { game.getGameid(), game.getGameicon(),
							game.getGamename(), game.getName(),
							game.getCardcount(), game.getScore(),
							game.getPackagename(),
							0, AppUtils.getTgid(),System.currentTimeMillis(),
							game.getPageurl(),game.getDownurl()});
		}
	}

	public ArrayList<GameBean> getGames() {
		synchronized (DBHelper.DB_LOCKER) {
			// Installed games first, then not-installed ones
			Cursor cursor = db.query(DBHelper.TB_INSTALLED_GAME,
					null, "installed = ? and tgid = ?",
					new String[] {"1",AppUtils.getTgid()}, null, null, "date desc");
			int gid;
			String icon;
			String name;
			String type;
			int giftcount;
			float score;
			String pkgName;

			String pageUrl;
			String downUrl;
			ArrayList<GameBean> records = new ArrayList<GameBean>();
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// Columns are read by position; 7 (installed), 8 (tgid) and 9 (date) are not
					// read back.
					gid = cursor.getInt(0);
					icon = cursor.getString(1);
					name = cursor.getString(2);
					type = cursor.getString(3);
					giftcount = cursor.getInt(4);
					score = cursor.getFloat(5);
					pkgName = cursor.getString(6);
					pageUrl = cursor.getString(10);
					downUrl = cursor.getString(11);

					GameBean game = new GameBean();
					game.setGameid(String.valueOf(gid));
					// No server id is stored, so every cached game comes back with server id 0.
					game.setServerid(String.valueOf(0));
					game.setPackagename(pkgName);
					game.setGamename(name);
					game.setName(type);
					game.setGameicon(icon);
					game.setDownurl(downUrl);
					game.setCardcount(String.valueOf(giftcount));
					game.setScore(score);
					game.setPageurl(pageUrl);
					records.add(game);
					cursor.moveToNext();
				}
			}
			cursor.close();
			// The cursor variable is reused after the first cursor is closed, and these
			// not-installed games are appended after the installed ones.
			cursor = db.query(DBHelper.TB_INSTALLED_GAME,
					null, "installed = ? and tgid = ?",
					new String[] {"0",AppUtils.getTgid()}, null, null, "date desc");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					gid = cursor.getInt(0);
					icon = cursor.getString(1);
					name = cursor.getString(2);
					type = cursor.getString(3);
					giftcount = cursor.getInt(4);
					score = cursor.getFloat(5);
					pkgName = cursor.getString(6);
					pageUrl = cursor.getString(10);
					downUrl = cursor.getString(11);

					GameBean game = new GameBean();
					game.setGameid(String.valueOf(gid));
					game.setServerid(String.valueOf(0));
					game.setPackagename(pkgName);
					game.setGamename(name);
					game.setName(type);
					game.setGameicon(icon);
					game.setDownurl(downUrl);
					game.setCardcount(String.valueOf(giftcount));
					game.setScore(score);
					game.setPageurl(pageUrl);
					records.add(game);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return records;
		}
	}

	public boolean isInstalled(int gid) {
		synchronized (DBHelper.DB_LOCKER) {
			Cursor cursor = db.query(DBHelper.TB_INSTALLED_GAME,
					null, "installed = ? and gameid = ? and tgid = ?", new String[] {"1", gid + "",AppUtils.getTgid()},
					null, null, null);
			boolean installed;
			// Gives true only when an installed row matches both the game id and the current tgid.
			if (cursor.getCount() > 0) {
				cursor.close();
				installed = true;
			} else {
				cursor.close();
				installed = false;
			}
			return installed;
		}
	}

	public void deleteGame(String pkgName) {
		synchronized (DBHelper.DB_LOCKER) {
			String sql = "delete from " + DBHelper.TB_INSTALLED_GAME
					+ " where pkgname = ?";
			// Removes the package's rows under every tgid, while deletRecord removes only rows of
			// the current tgid.
			db.execSQL(sql, new String[] { pkgName });
		}
	}

	public void installGame(String pkgName) {
		synchronized (DBHelper.DB_LOCKER) {
			String sql = "update " + DBHelper.TB_INSTALLED_GAME
					+ " set installed = '1', date = '"+System.currentTimeMillis()+"' where pkgname = ? and tgid = ?";
			db.execSQL(sql, new String[] { pkgName ,AppUtils.getTgid()});
		}
	}

	public void unInstallGame(String pkgName) {
		synchronized (DBHelper.DB_LOCKER) {
			String sql = "update " + DBHelper.TB_INSTALLED_GAME
					+ " set installed = '0' where pkgname = ?";
			// Clears the flag under every tgid, while installGame sets it only for the current
			// one.
			db.execSQL(sql, new String[] { pkgName });
		}
	}

	public void changeTgid(int gid) {
		synchronized (DBHelper.DB_LOCKER) {
			String sql = "update " + DBHelper.TB_INSTALLED_GAME
					+ " set tgid = ? where gameid = ?";
			// Moves the game's rows to the current tgid, so getGames and isInstalled find them
			// under it.
			db.execSQL(sql, new String[] { AppUtils.getTgid(), gid + "" });
		}
	}

	public void deletRecord(String gameid){

		synchronized (DBHelper.DB_LOCKER) {
			// Any exception from the delete is printed and swallowed, so the caller gets no sign
			// of failure.
			try {
				String sql = "delete from "+DBHelper.TB_INSTALLED_GAME +" where gameid = ? and tgid = ?";
				db.execSQL(sql, new String[] { gameid, AppUtils.getTgid() });
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}
}
