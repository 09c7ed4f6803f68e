/*
 * Gathers request helpers: the promotion id to send, calls into Common for signing, map-to-string
 * and MD5, and the check of a reply's state field.
 */
package com.pelmetia.chuyouquanquan.net.utils;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;

import java.util.Map;

import cy.mobile.unit.Common;

/**
 * Request helpers of the main generation; the work is done by cy.mobile.unit.Common.
 */
public class AppUtils {

    /**
     * 推广id：登录后是用户的tgid（UserSharedPrefsUtil.saveUser写入，DeleteUser清空），
     * 否则是AppContext.tgid（安装包的渠道号，旧版登录后跟随旧版用户）。
     */
    public static String getTgid() {
        String tgid = UserSharedPrefsUtil.getString("tgid", "");
        // An empty stored value counts as not logged in, so "" and a missing key both fall back to
        // the package's channel id.
        return TextUtils.isEmpty(tgid) ? AppContext.tgid : tgid;
    }

    /**
     * 接口签名：MD5(按key排序后的参数串 + 签名密钥)
     */
    public static String getSignKey(Map<String, String> params) {
        return Common.sign(params);
    }

    public static String MapToString(Map<String, String> map) {
        return Common.MapToString(map);
    }

    public static boolean checkState(String state) {
        // The literal is the receiver, so the match is exact and case-sensitive: a null state
        // returns false, and so does "OK".
        return "ok".equals(state);
    }

    public static String MD5(String s) {
        return Common.MD5(s);
    }
}
