/*
 * Collects unrelated helpers: time formatting handed to StrUtils, phone masking, message
 * filtering, month day lists, order ids, keyboard hiding, and starting the installer or an
 * installed app.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.common.StrUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * 按资源中的格式格式化给定时间（毫秒）
     */
    public static String getLocalTimeStr(long time, int formatStrId) {
        return StrUtils.getLocalTimeStr(time, formatStrId);
    }

    /**
     * 按给定格式格式化给定时间（毫秒）
     */
    public static String getLocalTimeStr(long time, String format) {
        return StrUtils.getLocalTimeStr(time, format);
    }

    /**
     * 隐藏手机号中间四位，如 13812345678 → 138****5678；不含11位号码的原样返回
     */
    public static String hideTelNum(String tel) {
        // tel must not be null. The pattern is not anchored, so it masks the first 11-digit run
        // anywhere in the text: "138123456789" becomes "138****56789".
        return tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 过滤提示信息：网络层抛出的异常原文（如 "java.net.UnknownHostException: ..."）换成可读的提示，
     * 其余原样返回
     */
    public static String filterMessage(String msg) {
        // msg must not be null. Any text that contains "Exception" anywhere, matched
        // case-sensitively, is replaced.
        if (msg.contains("Exception")) {
            return "网络异常，请稍后重试";
        }
        return msg;
    }

    /**
     * 当月每一天，格式 "yyyy-MM-dd"，从1号开始
     */
    public static List<String> getCurrentMonthDays() {
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // The day count comes from the current month before the loop starts. Each day from 1 to
        // that count stays within the month, so a 30-day month yields 30 strings.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= count; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            days.add(format.format(calendar.getTime()));
        }
        return days;
    }

    /**
     * 订单号：到毫秒的时间加三位随机数
     */
    public static String getOrderId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // nextInt(900) gives 0 to 899, so the suffix runs from 100 to 999 and always has three
        // digits. With the 17-character time, the id has 20 characters.
        return time + (new Random().nextInt(900) + 100);
    }

    /**
     * 隐藏软键盘
     */
    public static void hidekeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly. The EditText
        // only supplies the window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 安装apk；文件不存在时返回false
     */
    public static boolean installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    /**
     * 打开已安装的应用；找不到时提示
     */
    public static void startApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            UIHelper.showToast(R.string.sy_a_app_not_found);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
