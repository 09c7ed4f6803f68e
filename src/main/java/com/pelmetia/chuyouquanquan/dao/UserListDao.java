/*
 * Keeps the list of saved login accounts in the users table as Base64 username, Base64 password
 * and save time. getUsers decodes them, most recently saved first.
 */
package com.pelmetia.chuyouquanquan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetia.chuyouquanquan.beans.User;
import com.pelmetia.chuyouquanquan.db.DBHelper;

import cy.mobile.unit.Base64;

import java.util.ArrayList;

public class UserListDao {

	private static final String TAG = "UserListDao";

	public static void saveUser(User user){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			String sql = "replace into users values(?, ?, ?)";
			// The date is set to now, so getUsers puts this account at the top of the list.
			db.execSQL(sql, new Object[] {user.getBase64Username(),
					user.getBase64Password(), System.currentTimeMillis()});
		}
	}


	public static void upDateUser(User user){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("username", user.getBase64Username());
			values.put("password", user.getBase64Password());

			//后面参数是根据哪个字段来去更新其他的字段。
			db.update("users", values, "username = ?",
					new String[] { user.getBase64Username()});
		}
	}

	public static void deleteUser(User user){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			// The row is matched on the Base64 form of the username, so it must be encoded the
			// same way as in saveUser.
			db.delete("users", "username = ?",
					new String[] { user.getBase64Username() });
		}
	}

	public static ArrayList<User> getUsers(){
		synchronized (DBHelper.DB_LOCKER) {
			SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
			ArrayList<User> users = new ArrayList<User>();
			Cursor cursor = db.query("users", null, null, null, null,
					null, "date desc", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String name = cursor.getString(0);
					String pwd = cursor.getString(1);
					User user = new User();
					// The decoded bytes are turned into text with the platform default charset.
					user.setUsername(new String(Base64.decode(name)));
					user.setPassword(new String(Base64.decode(pwd)));
					users.add(user);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return users;
		}
	}

}
