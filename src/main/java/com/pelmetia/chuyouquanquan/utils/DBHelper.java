/*
 * Owns the app's single SQLite database file: a lazily built shared helper creates five tables
 * (JSON cache, download rows, users, messages, installed games) and migrates older files forward.
 * Callers reach it only through getInstance, and the table name constants let other code query the
 * names the create statements use. onCreate writes the full version 6 schema, so onUpgrade runs
 * only for files made by an earlier version.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmetia.chuyouquanquan.app.AppContext;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Volatile so that the unsynchronized first null check in getInstance sees a fully built
	 * helper published by another thread.
	 */
	private static volatile DBHelper mDBbHelper = null;
	public static final Object DB_LOCKER = new Object();

	public static final String DB_NAME = "_yxzg.db";
	public static final int DB_VERSION = 6;
	private static final String SQL_CREATE_TB_CACHE = "create table json_cache"
			+ "(key varvhar(20) primary key,date integer,json text)";
	private static final String SQL_CREATE_TB_DOWNLOADTASK = "create table download_info(gid integer,url varchar(100) primary key,current integer,count integer,"
			+ "etag varchar(32),path varchar(100),state integer)";
	private static final String SQL_CREATE_TB_USER = "create table users"
			+ "(username varchar(20) primary key,password varchar(20),date integer)";
	private static final String SQL_CREATE_TB_MSG = "create table messages"
			+ "(mid integer primary key,title varchar(50),content text,date integer,read boolean)";
	private static final String SQL_CREATE_TB_GAME = "create table installed_game(gameid integer primary key,gameicon varchar(100),gamename varchar(20),"
			+ "gametype varchar(20),giftcount integer,score real,pkgname varchar(50),installed tinyint default 0,tgid integer,date integer default 0"
			+ ",pageurl varchar(100),downurl varchar(100))";

	public static final String TB_CACHE = "json_cache";
	public static final String TB_USERS = "users";
	public static final String TB_MSG = "messages";
	public static final String TB_INSTALLED_GAME = "installed_game";
	public static final String TB_DOWNLOADTASK = "download_info";

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Double-checked lazy creation: the inner check under the class lock stops two threads that
	 * both saw null from building two helpers. The context comes from AppContext, so callers pass
	 * none.
	 */
	public static DBHelper getInstance() {
		if (null == mDBbHelper) {
			synchronized (DBHelper.class) {
				if (null == mDBbHelper) {
					mDBbHelper = new DBHelper(AppContext.getInstance());
				}
			}
		}
		return mDBbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TB_CACHE);
		db.execSQL(SQL_CREATE_TB_DOWNLOADTASK);
		db.execSQL(SQL_CREATE_TB_USER);
		db.execSQL(SQL_CREATE_TB_MSG);
		db.execSQL(SQL_CREATE_TB_GAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version blocks are cumulative, not exclusive: a file at version 3 runs all three
		// blocks, one at version 5 runs only the last. Dropping and recreating download_info
		// discards any saved download rows.
		if (oldVersion < 4) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME
					+ " add 'tgid' integer");

			db.execSQL("DROP TABLE " + TB_DOWNLOADTASK);
			db.execSQL(SQL_CREATE_TB_DOWNLOADTASK);
		}

		if (oldVersion < 5) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME
					+ " ADD 'date' integer default 0");
		}

		if (oldVersion < 6) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME
					+ " ADD pageurl varchar(100)");
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME
					+ " ADD downurl varchar(100)");
		}
	}
}
