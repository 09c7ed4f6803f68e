/*
 * Defines the callbacks through which a download task reports its lifecycle, from preparation and
 * progress to pause, resume, retry, stop, success or failure.
 */
package com.pelmetia.chuyouquanquan.download;

import java.io.File;

public interface DownloadListener {
	/**
	 * These codes are passed as errorType to onError to say why a download failed.
	 */
	int FILE_NOT_FOUND = 1;  //文件没找到
	int SPACE_NOT_ENOUGH = 2;  //空间不足
	int BAD_NETWORK = 3;  //网络太差，不能够下载
	int APK_NOT_FOUND = 4;  //安装包没找到
	int FILE_ERROR = 5;  //文件错误
	
	public void onPrepar(DownloadTask task);
	public void onStart(DownloadTask task);
	public void onDownloading(DownloadTask task);
	public void onError(DownloadTask task, File file,int errorType);
	public void onPause(DownloadTask task);
	public void onResume(DownloadTask task);
	public void onRetry(DownloadTask task);
	public void onStop(DownloadTask task);
	public void onSucc(DownloadTask task, File file);
	
}
