/*
 * Builds toasts against the application context so they can be made without an activity. toastMsg
 * and requestError inflate the same sy_a_toast_tips layout and place it top-centre, 100 pixels
 * down. ptbToast uses standard toast text with the account and balance, placed 250 dp down. Every
 * method returns the toast unshown, so the caller must call show().
 */
package com.pelmetia.chuyouquanquan.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.common.StrUtils;

public class ToastUtils {
	public static Toast toastMsg(String text, int duration) {
		Context context = AppContext.getInstance();
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sy_a_toast_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.toastMsg);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		// The offset of 100 is in raw pixels, so its visible distance varies with screen density.
		result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 100);
		return result;
	}

	/**
	 * Looks up the text for resId, then delegates to the String overload.
	 */
	public static Toast toastMsg(int resId, int duration) {
		String msg = StrUtils.getStringFormResource(resId);
		return toastMsg(msg, duration);
	}

	/**
	 * Produces the same toast as toastMsg(String, int).
	 */
	public static Toast requestError(String text, int duration) {
		Context context = AppContext.getInstance();
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sy_a_toast_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.toastMsg);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 100);
		return result;
	}

	/**
	 * Joins gameAcount and ptb into one long-duration message.
	 */
	public static Toast ptbToast(String gameAcount, String ptb) {
		Context context = AppContext.getInstance();
		Toast result = Toast.makeText(AppContext.getInstance(), "帐号"+gameAcount+"的平台币余额为"+ptb
				+"个",
				Toast.LENGTH_LONG);
		// The vertical offset passes 250 through DisplayUtil.dip2px, unlike the fixed pixel offset
		// above.
		result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
				DisplayUtil.dip2px(context, 250));
		return result;
	}
}
