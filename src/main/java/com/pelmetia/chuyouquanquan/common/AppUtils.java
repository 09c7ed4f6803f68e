/*
 * Reads installed-package data from the PackageManager reached through AppContext.
 * loadCustomPkgInfos fills a caller's map with non-system package names and their version codes.
 * isAppInstalled answers only from AppContext.apps and returns false while that map is null.
 * getInstallApps, getVersionCode and getLaunchIntent each query the PackageManager directly.
 */
package com.pelmetia.chuyouquanquan.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelmetia.chuyouquanquan.app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUtils {
	
	/**
	 * Adds to apps without clearing it, so entries for packages removed since stay in the map. Any
	 * exception ends the scan silently and keeps whatever was added so far.
	 */
	public static void loadCustomPkgInfos(Map<String, Integer> apps) {
		try {
			PackageManager manager = AppContext.getInstance().getPackageManager();
			List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			for (PackageInfo info : infos) {
				// A clear FLAG_SYSTEM bit marks a user-installed app.
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 判断是否是非系统程序

					apps.put(info.packageName, info.versionCode);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 获取用户安装的非系统应用列表
	 */
	public static List<PackageInfo> getInstallApps() {

		List<PackageInfo> infos = null;
		List<PackageInfo> systemInfos;
		try {
			infos = new ArrayList<PackageInfo>();
			PackageManager manager = AppContext.getInstance().getPackageManager();
			systemInfos = manager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo info : systemInfos) {
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 判断是否是非系统程序
					infos.add(info);
				}
			}
		} catch (Exception e) {
			// On any failure, returns null instead of a partial list, so callers must handle null
			// as well as an empty list.
			infos = null;
		}
		return infos;
	}

	public static int getVersionCode(String packageName) {
		PackageManager packageManager = AppContext.getInstance().getPackageManager();
		PackageInfo packageInfo;
		// Stays Integer.MAX_VALUE when the package is not found, which compares greater than any
		// real version code.
		int versionCode = Integer.MAX_VALUE;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 判断一个应用是否安装
	 */
	public static boolean isAppInstalled(String pkgName) {
		return AppContext.apps != null && AppContext.apps.containsKey(pkgName);
	}

	public static Intent getLaunchIntent(Context context, String pkgName) {
		PackageManager pkgManager = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher entry or is not
		// installed.
		return pkgManager.getLaunchIntentForPackage(pkgName);
	}
}
