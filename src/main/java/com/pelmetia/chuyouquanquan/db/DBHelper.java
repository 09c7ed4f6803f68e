/*
 * Defines the app's SQLite database: its file name, schema version, table names and the create
 * statements for six tables, and hands out one shared helper built from the application context.
 * onCreate builds every table on a fresh install, while onUpgrade brings older databases forward
 * step by step. DB_LOCKER is a shared monitor that other classes synchronize on around their
 * database work.
 */
package com.pelmetia.chuyouquanquan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmetia.chuyouquanquan.YxzgApplication;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "_yxzg.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * each new version needs a matching step there and in the create statements.
	 */
	public static final int DB_VERSION = 7;
	/**
	 * A plain monitor object; GameDao wraps its reads and writes in synchronized blocks on it.
	 */
	public static final Object DB_LOCKER = new Object();
	// 下载任务表，用来保存下载任务
	public static final String TB_DOWNLOADTASK = "download_info";
	// 用户表，用来记录哪些用户已经登录过。
	public static final String TB_USERS = "users";
	// msg表，用来保存信息。
	public static final String TB_MSG = "messages";
	// json表，用来保存缓存的json数据。
	public static final String TB_CACHE = "json_cache";
	// 游戏缓存表。
	public static final String TB_INSTALLED_GAME = "installed_game";
	// 游戏帐号表
	public static final String TB_GAME_ACCOUNT = "game_account";
	private static DBHelper mDBbHelper;
	private static final String SQL_CREATE_TB_CACHE = "create table "
			+ TB_CACHE + "(key varvhar(20) primary key,date integer,json text)";
	private static final String SQL_CREATE_TB_DOWNLOADTASK = "create table "
			+ TB_DOWNLOADTASK
			+ "(gid integer,url varchar(100) primary key,current integer,count integer,etag varchar(32),path varchar(100),state integer)";
	private static final String SQL_CREATE_TB_MSG = "create table " + TB_MSG
			+ "(mid integer primary key,title varchar(50),content text,date integer,read boolean)";
	private static final String SQL_CREATE_TB_USER = "create table " + TB_USERS
			+ "(username varchar(20) primary key,password varchar(20),date integer)";
	private static final String SQL_CREATE_TB_GAME = "create table "
			+ TB_INSTALLED_GAME
			+ "(gameid integer primary key,gameicon varchar(100),gamename varchar(20),gametype varchar(20),giftcount integer,"
			+ "score real,pkgname varchar(50),installed tinyint default 0,tgid integer,date integer default 0,pageurl varchar(100),downurl varchar(100))";
	/**
	 * The _id autoincrement key lets several rows share a username; plat_id and tgid are declared
	 * as text columns.
	 */
	private static final String SQL_CREATE_TB_ACCOUNT = "create table "
			+ TB_GAME_ACCOUNT
			+ "(_id integer primary key autoincrement,"
			+ "username varchar(100),regtime long,plat_id varchar(20),useraccount varchar(100),tgid varchar(20))";

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Lazily creates the one helper from the application context, and checks for null again inside
	 * the class lock so threads racing past the first check build only one.
	 */
	public static DBHelper getInstance() {
		if (mDBbHelper == null) {
			synchronized (DBHelper.class) {
				if (mDBbHelper == null) {
					mDBbHelper = new DBHelper(YxzgApplication.getContext());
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
		db.execSQL(SQL_CREATE_TB_ACCOUNT);
	}

	/**
	 * The steps are cumulative and run in order: a version 3 database adds tgid, rebuilds the
	 * download table, adds date, pageurl and downurl, then creates the account table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 4) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME
					+ " add 'tgid' integer");
			// The download table is dropped and recreated, not altered, so saved download rows are
			// lost in this step.
			db.execSQL("DROP TABLE " + TB_DOWNLOADTASK);
			db.execSQL(SQL_CREATE_TB_DOWNLOADTASK);
		}
		if(oldVersion < 5) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME + " ADD 'date' integer default 0");
		}
		if(oldVersion < 6) {
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME + " ADD pageurl varchar(100)");
			db.execSQL("ALTER TABLE " + TB_INSTALLED_GAME + " ADD downurl varchar(100)");
		}
		if(oldVersion < 7) {
			// Only databases older than 7 need this; newer ones already got the table from
			// onCreate.
			db.execSQL(SQL_CREATE_TB_ACCOUNT);
		}

	}
}
