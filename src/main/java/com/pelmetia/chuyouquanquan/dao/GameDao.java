/*
 * Keeps a history of games in the installed_game table, kept separately for each AppContext.tgid
 * and marked by an installed flag of 0 or 1. saveGame stores a row with installed 0 and the
 * current time. installGame sets the flag to 1, refreshes the date and records the hasNewGame
 * preference, and unInstallGame sets the flag back to 0. getGames lists rows with flag 1 and then
 * rows with flag 0, each group newest first. The columns are read by position: 0 gameid, 1 icon, 2
 * name, 3 type, 4 gift count, 5 score, 6 pkgname, 7 installed, 8 tgid, 9 date, 10 page url, 11
 * download url.
 */
package com.pelmetia.chuyouquanquan.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.app.AppConfig;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.Server;
import com.pelmetia.chuyouquanquan.db.DBHelper;

import java.util.ArrayList;

public class GameDao {

	public static void saveGame(Game game) {
		synchronized (DBHelper.DB_LOCKER) {
			if (game != null) {
				SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
				String sql = "replace into installed_game values(?,?,?,?,?,?,?,?,?,?,?,?)";
				// installed先存为0，等安装好应用后再改为1
				db.execSQL(sql, new Object[] { game.getGid(),
						game.getIcon(), game.getName(), game.getType(),
						game.getGiftCount(), game.getScore(), game.getPkgName(), 0,
						AppContext.tgid, System.currentTimeMillis(),game.getPageUrl(),game.getDownUrl() });
			}
		}
	}

	/**
	 * Fills the same twelve columns from a Server: getGameid goes in the id slot and getCard goes
	 * in the gift count slot.
	 */
	public static void saveGame(Server game) {
		synchronized (DBHelper.DB_LOCKER) {
			if (game != null) {
				SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
				String sql = "replace into installed_game values(?,?,?,?,?,?,?,?,?,?,?,?)";
				// installed先存为0，等安装好应用后再改为1
				db.execSQL(sql, new Object[] { game.getGameid(),
						game.getIcon(), game.getName(), game.getType(),
						game.getCard(), game.getScore(), game.getPkgName(), 0,
						AppContext.tgid, System.currentTimeMillis(),game.getPageUrl(), game.getDownUrl() });
			}
		}
	}

	public static ArrayList<Game> getGames() {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			// Filtering on tgid means only rows for the current AppContext.tgid come back.
			Cursor cursor = db.query(
					"installed_game",
					null,
					"installed = ? and tgid = ?",
					new String[] { "1", AppContext.tgid }, null, null,
					"date desc");
			ArrayList<Game> records = new ArrayList<Game>();
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int gid = cursor.getInt(0);
					String icon = cursor.getString(1);
					String name = cursor.getString(2);
					String type = cursor.getString(3);
					int giftCount = cursor.getInt(4);
					float score = cursor.getFloat(5);
					String pkgname= cursor.getString(6);
					String pageUrl= cursor.getString(10);
					String downUrl= cursor.getString(11);
					Game game = new Game(gid, 0, pkgname, null, name, type, icon, downUrl, giftCount, score, 100);
					game.setPageUrl(pageUrl);
					records.add(game);
					cursor.moveToNext();
				}
			}
			cursor.close();

			//已经删除的游戏显示信息
			Cursor deletedCursor = db.query(
					"installed_game",
					null,
					"installed = ? and tgid = ?",
					new String[] { "0", AppContext.tgid }, null, null,
					"date desc");
			if (deletedCursor.moveToFirst()) {
				while (!deletedCursor.isAfterLast()) {
					int gid = deletedCursor.getInt(0);
					String icon = deletedCursor.getString(1);
					String name = deletedCursor.getString(2);
					String type = deletedCursor.getString(3);
					int giftCount = deletedCursor.getInt(4);
					float score = deletedCursor.getFloat(5);
					String pkgname= deletedCursor.getString(6);
					String pageUrl= deletedCursor.getString(10);
					String downUrl= deletedCursor.getString(11);
					Game game = new Game(gid, 0, pkgname, null, name, type, icon, downUrl, giftCount, score, 100);
					game.setPageUrl(pageUrl);
					records.add(game);
					deletedCursor.moveToNext();
				}
			}
			deletedCursor.close();

			return records;
		}
	}

	public static boolean isInstalled(int gid) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.query(
					"installed_game",
					null,
					"installed = ? and gameid = ? and tgid = ?",
					new String[] { "1", gid + "", AppContext.tgid }, null, null,
					null);
			// Returns true if at least one installed row for this gameid and the current tgid
			// exists.
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
			return false;
		}
	}

	public static void deleteGame(String pkg) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			// Matches on pkgname only, so rows for every tgid are removed.
			String sql = "delete from installed_game where pkgname = ?";
			db.execSQL(sql, new String[] { pkg });
		}
	}

	public static void installGame(String pkgname) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			// The timestamp is joined into the SQL text, while pkgname and tgid are bound. Only
			// the row for the current tgid is marked.
			String sql = "update installed_game set installed = '1', date = '"
					+ System.currentTimeMillis() + "' where pkgname = ? and tgid = ?";
			db.execSQL(sql, new String[] { pkgname, AppContext.tgid });
		}
		// The preference is written only when the flag goes from false to true.
		// AppContext.hasNewGame holds the same value in memory. This step runs outside the
		// database lock.
		if (!AppContext.hasNewGame) {
			AppContext.hasNewGame = true;
			SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences(AppConfig.APP_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("hasNewGame", AppContext.hasNewGame);
			editor.commit();
		}
	}

	public static void unInstallGame(String pkgname) {
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			// Unlike installGame, this does not filter on tgid, so every row with this package is
			// reset to 0.
			String sql = "update installed_game set installed = '0' where pkgname = ?";
			db.execSQL(sql, new String[] { pkgname });
		}
	}

	public static void changeTgid(int gid){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			String sql = "update installed_game set tgid = ? where gameid = ?";
			// Moves every row with this gameid to the current AppContext.tgid.
			db.execSQL(sql, new Object[] { AppContext.tgid, gid+""});
		}
	}

	public static void deletRecord (String url){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			try {
				// Example: for a url ending in gameid=42&tgid=7, indexOf plus 7 skips past
				// "gameid=", which gives "42". The second delete matches the url cut off before
				// "&tgid". If "&tgid" is absent, substring throws, the catch stops it, and nothing
				// is deleted.
				String gameid = url.substring(url.indexOf("gameid=")+7, url.indexOf("&tgid"));
				String sql = "delete from installed_game where gameid = ? and tgid = ?";
				String sql_del = "delete from installed_game where downurl = ? and tgid = ?";
				db.execSQL(sql,new String[] { gameid,AppContext.tgid });
				db.execSQL(sql_del, new Object[] { url.substring(0, url.indexOf("&tgid")), AppContext.tgid });
			} catch (Exception e) {
				// Url格式不符时不删除记录
			}finally{
				// 连接由db.DBHelper统一持有，db包的Dao也在用，这里不关闭
			}
		}
	}

}
