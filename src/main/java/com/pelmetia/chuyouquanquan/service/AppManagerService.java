/*
 * Keeps the in-memory AppContext.apps map and two game stores in step with package installs and
 * removals while the service runs. The receiver is registered in onCreate and removed in
 * onDestroy, so changes made while the service is stopped are not seen by it.
 */
package com.pelmetia.chuyouquanquan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.dao.GameDao;

/**
 * 应用管理服务：监听应用的安装与卸载，
 * 保持 AppContext.apps (包名 -> versionCode) 与游戏记录的安装状态为最新。
 */
public class AppManagerService extends Service {

	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getData() == null) {
				return;
			}
			// For a "package:" URI the scheme-specific part is the bare package name.
			String pkgName = intent.getData().getSchemeSpecificPart();
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				// 安装或更新
				try {
					PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
					AppContext.apps.put(pkgName, info.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					// When the package cannot be looked up, its versionCode is not stored, but
					// both game stores are still marked installed.
					e.printStackTrace();
				}
				GameDao.installGame(pkgName);
				// Both the static dao.GameDao and the db.GameDao singleton are updated, one after
				// the other.
				com.pelmetia.chuyouquanquan.db.GameDao.getInstance().installGame(pkgName);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				// An update sends REMOVED with EXTRA_REPLACING, then ADDED: the app stays installed.
				if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					return;
				}
				AppContext.apps.remove(pkgName);
				GameDao.unInstallGame(pkgName);
				com.pelmetia.chuyouquanquan.db.GameDao.getInstance().unInstallGame(pkgName);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and a filter with actions but no data
		// scheme would not match them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate, so the receiver stops getting broadcasts once
		// the service is destroyed.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
