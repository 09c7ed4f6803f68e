/*
 * Process-wide singleton whose AppExit ends the app by finishing activities; the context passed to
 * it must be an Activity, or the cast throws ClassCastException.
 */
package com.pelmetia.chuyouquanquan.app;

import android.app.Activity;
import android.content.Context;

/**
 * 应用程序Activity管理：退出应用
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	/** 单一实例 */
	public static AppManager getAppManager() {
		// Created on the first call and kept in the static field for every later call.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 退出应用程序：结束传入的Activity以及同一任务中它下面的所有Activity
	 */
	public void AppExit(Context context) {
		((Activity) context).finishAffinity();
	}
}
