/*
 * Converts dp sizes to pixels using the screen density, and reads the status bar height from
 * system resources.
 */
package com.pelmetia.chuyouquanquan.ui;

import android.content.Context;

public class DisplayUtil {

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 状态栏高度（像素），取系统资源 status_bar_height，取不到时为0 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
