/*
 * Reads and writes typed values in the private "user_setting" SharedPreferences file through the
 * application context, and builds the login state on top of it. saveUser writes the user fields
 * and sets isLogin, and DeleteUser blanks them and clears that flag. The named getters read the
 * fields back with empty or "0.00" defaults. Every write ends in commit, so it is written
 * synchronously before the method returns.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetia.chuyouquanquan.YxzgApplication;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SharedPreferences帮助类
 *
 */
public class UserSharedPrefsUtil {

    /**
     * Each accessor looks the file up again by name, so all of them read and write the same shared
     * store.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getFloat(key, defaultValue);
    }

    /**
     * The Boolean value is unboxed by putBoolean, so it must not be null.
     */
    public static void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void putMap(HashMap<String, Object> entrys) {
        SharedPreferences pref = YxzgApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Iterator<Map.Entry<String, Object>> iter = entrys.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            Object val = entry.getValue();

            if (val instanceof String) {
                editor.putString(key, (String) val);

            } else if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);

            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);

            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);

            } else if (val instanceof Float) {
                editor.putFloat(key, (Float) val);

            } else {
                // The remove is skipped for keys that are not present, so an unknown key with an
                // unsupported value changes nothing.
                if (pref.contains(key)) {
                    editor.remove(key);
                }
            }
        }
        editor.commit();
    }

    public static void saveUser(UserBean userBean) {
        // A null user is ignored, which leaves the stored login state unchanged.
        if (userBean != null) {
            putString("username", userBean.getUsername());
            // username2 holds the username after Utils.hideTelNum, and getUserName2 returns it for
            // display.
            putString("username2", Utils.hideTelNum(userBean.getUsername()));
            putString("tgid", userBean.getTgid());
            putString("token", userBean.getToken());
            putString("gold", userBean.getGold());
            putString("bind_gold", userBean.getBind_gold());
            putString("integral", userBean.getIntegral());
            putString("inviteurl", userBean.getInviteurl());
            putBoolean("isLogin", true);
            // last_username is not cleared by DeleteUser, so it keeps the most recent account name
            // after logout.
            putString("last_username", userBean.getUsername());
        }
    }

    /**
     * Overwrites fields with empty strings instead of removing the keys. Gold and bind_gold are
     * reset to "0.00", matching the defaults of their getters. uid and password are cleared here
     * even though saveUser does not write them.
     */
    public static void DeleteUser() {
        putString("username", "");
        putString("username2", "");
        putString("tgid", "");
        putString("token", "");
        putString("inviteurl", "");
        putString("integral", "");
        putString("uid", "");
        putString("gold", "0.00");
        putString("bind_gold", "0.00");
        putString("password", "");
        putBoolean("isLogin", false);
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Reflects only the stored flag set by saveUser and cleared by DeleteUser, and it is false
        // when the flag was never written.
        return getBoolean("isLogin", false);
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public static String getUserName() {
        return getString("username", "");
    }

    /**
     * 获取用户邀请链接
     *
     * @return
     */
    public static String getInviteurl() {
        return getString("inviteurl", "");
    }

    /**
     * 获取用户token
     *
     * @return
     */
    public static String getToken() {
        return getString("token", "");
    }

    /**
     * 获取用户金币
     *
     * @return
     */
    public static String getGold() {
        return getString("gold", "0.00");
    }

    /**
     * 获取用户绑定金币
     *
     * @return
     */
    public static String getBindGold() {
        return getString("bind_gold", "0.00");
    }

    /**
     * 获取隐藏手机号后的用户名
     *
     * @return
     */
    public static String getUserName2() {
        return getString("username2", "");
    }
}
