/*
 * Describes an APK file found on storage: the file, its parsed name and icon, and whether it
 * parsed as a package, all fixed at construction.
 */
package com.pelmetia.chuyouquanquan.beans;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 本地的安装包文件
 */
public class ApkInfo {
	private File file;
	private String appName;
	private Drawable icon;
	/**能否解析为安装包*/
	private boolean apk;

	public ApkInfo(File file, String appName, Drawable icon, boolean apk) {
		this.file = file;
		this.appName = appName;
		this.icon = icon;
		this.apk = apk;
	}

	public File getFile() {
		return file;
	}
	public String getAppName() {
		return appName;
	}
	public Drawable getIcon() {
		return icon;
	}
	/** 文件大小，字节 */
	public long getSize() {
		// Read from disk on each call, so it follows the file's current size; File.length gives 0
		// once the file is gone.
		return file.length();
	}
	public boolean isApk() {
		return apk;
	}
}
