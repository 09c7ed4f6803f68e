/*
 * Wraps resource string lookups through the AppContext instance, and formats times with
 * SimpleDateFormat in the CHINA locale. The three getLocalTimeStr forms differ only in where the
 * pattern comes from: a fixed resource, a passed string, or a passed resource id. Each call builds
 * its own formatter.
 */
package com.pelmetia.chuyouquanquan.common;

import android.annotation.SuppressLint;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StrUtils {
	public static String getStringFormResource(int resId, Object... formatArgs){
		// formatArgs fill the resource's placeholders in order, as Card.getCardTitle does with the
		// game and card names.
		return AppContext.getInstance().getString(resId, formatArgs);
	}
	
	public static String getStringFormResource(int resId){
		return AppContext.getInstance().getString(resId);
	}
	
	/**按默认日期格式格式化给定时间 */
	@SuppressLint("SimpleDateFormat") public static String getLocalTimeStr(long time){
		// The default pattern is read from sy_a_date_format on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getStringFormResource(R.string.sy_a_date_format),Locale.CHINA);
		return dateFormat.format(new Date(time));
	}

	/**按给定格式格式化给定时间 */
	@SuppressLint("SimpleDateFormat") public static String getLocalTimeStr(long time,String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.CHINA);
		return dateFormat.format(new Date(time));
	}
	
	/**
	 * 从url地址中截取最后面的文件名
	 */
	public static String getFileNameFromUrl(String strUrl){
		// Without a slash, lastIndexOf gives -1, so index is 0 and the whole string is returned.
		// "a/b/c.apk" gives "c.apk", and a url ending in "/" gives "".
		int index = strUrl.lastIndexOf("/")+1;
		return strUrl.substring(index);
	}
	
	/**按资源中的格式格式化给定时间 */
	@SuppressLint("SimpleDateFormat") public static String getLocalTimeStr(long time,int formatStrId){
		SimpleDateFormat dateFormat = new SimpleDateFormat(getStringFormResource(formatStrId),Locale.CHINA);
		return dateFormat.format(new Date(time));
	}
}
