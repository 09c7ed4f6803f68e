/*
 * Stores the signed-in user's game accounts in the account table and reads them back. Each saved
 * row is tagged with the user name held in shared preferences, and getGameAccountBeanList later
 * filters on that same name, so the preference must hold the current user both times. Saving
 * updates the row whose username column matches the account name, or inserts a new one, after a
 * full-table scan by isGameAccountExist.
 */
package com.pelmetia.chuyouquanquan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * --------------------------游戏账号记录dao-----------------------------
 *
 */
public class GameAccountDao {
  private SQLiteDatabase db;
  private static GameAccountDao instance = null;

  public static GameAccountDao getInstance() {
    if (instance == null) {
      synchronized (GameDao.class) {
        instance = new GameAccountDao();
      }
    }
    return instance;
  }

  private GameAccountDao() {
    db = DBHelper.getInstance().getReadableDatabase();
  }

  /**
   * Returns the result of the last save only, a row count for an update or a row id for an insert,
   * and 0 for an empty list; a null list throws at the log call.
   */
  public long saveGameAccountList(List<UserBean.GameAccountBean> gameAccountBeanList) {
    Logger.e(gameAccountBeanList.toString());
    long uid = 0;
    for (UserBean.GameAccountBean gameAccountBean :
        gameAccountBeanList) {
      uid = saveGameAccount(gameAccountBean);
    }
    return uid;
  }

  public long saveGameAccount(UserBean.GameAccountBean gameAccountBean) {
    long uid;
    ContentValues values = new ContentValues();
    values.put("username", gameAccountBean.getAcount());
    values.put("regtime", gameAccountBean.getTime());
    // The bean's int id goes into a varchar column, where SQLite keeps it as text;
    // getGameAccountBeanList parses it back.
    values.put("plat_id", gameAccountBean.getPlat_id());
    values.put("useraccount", UserSharedPrefsUtil.getUserName());
    values.put("tgid", gameAccountBean.getTgid());
    // The existence check and the update both match on the game account name (username column).
    if (isGameAccountExist(gameAccountBean.getAcount())) {
      // update returns the number of rows changed, not a row id, so callers get a count on this
      // branch.
      uid = db.update(DBHelper.TB_GAME_ACCOUNT, values, "username = ?",
          new String[]{gameAccountBean.getAcount()});
    } else {
      // insert returns the new _id, or -1 when the insert fails.
      uid = db.insert(DBHelper.TB_GAME_ACCOUNT, "_id", values);
    }
    return uid;
  }


  /**
   * 根据某个账号获得账号列表
   */
  public List<UserBean.GameAccountBean> getGameAccountBeanList() {
    String username = UserSharedPrefsUtil.getUserName();
    List<UserBean.GameAccountBean> accountBeanList = new ArrayList<>();
    if (!TextUtils.isEmpty(username)) {
      Cursor cursor = db.query(DBHelper.TB_GAME_ACCOUNT, null, "useraccount = ?",
          new String[]{username}, null, null, null);
      // On an empty result moveToFirst leaves the cursor past the end, so the loop body does not
      // run.
      cursor.moveToFirst();
      // Columns are read by position in create order: _id, username, regtime, plat_id,
      // useraccount, tgid; the loop also stops at a row whose _id is null.
      while (!cursor.isAfterLast() && cursor.getString(0) != null) {
        UserBean.GameAccountBean gameAccountBean = new UserBean.GameAccountBean();
        gameAccountBean.setAcount(cursor.getString(1));
        gameAccountBean.setTime(cursor.getLong(2));
        // A stored plat_id that does not parse as an int throws NumberFormatException here.
        gameAccountBean.setPlat_id(Integer.parseInt(cursor.getString(3)));
        gameAccountBean.setUsername(cursor.getString(4));
        gameAccountBean.setTgid(cursor.getString(5));
        accountBeanList.add(gameAccountBean);
        cursor.moveToNext();
      }
      cursor.close();
    }
    return accountBeanList;
  }

  /**
   * Matches the account name across all users and returns the number of rows deleted.
   */
  public int deteleGameAccount(String username) {
    return db.delete(DBHelper.TB_GAME_ACCOUNT, "username =?",
        new String[]{username});
  }

  /**
   * Scans every row, not only those of the current user, and compares the account name with the
   * username column.
   */
  public boolean isGameAccountExist(String acount) {
    boolean isExist = false;
    Cursor cursor = db.query(DBHelper.TB_GAME_ACCOUNT, null, null,
        null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast() && cursor.getString(0) != null) {
      // Keeps scanning after a match; the result is true if any row's name equals acount, which
      // must be non-null.
      isExist = isExist || acount.equals(cursor.getString(1));
      cursor.moveToNext();
    }
    cursor.close();
    return isExist;
  }
}
