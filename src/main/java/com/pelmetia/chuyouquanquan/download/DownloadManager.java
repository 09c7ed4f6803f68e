/*
 * Runs download tasks on a pool of three threads and tracks the Downloader for each task in a map
 * keyed by the task. Adding starts a Downloader only when the task has no entry. Pausing and
 * resuming save the task through DownloadTaskDao and drop the entry, so the next add builds a
 * fresh Downloader.
 */
package com.pelmetia.chuyouquanquan.download;

import android.app.NotificationManager;
import android.content.Context;

import com.pelmetia.chuyouquanquan.YxzgApplication;
import com.pelmetia.chuyouquanquan.db.DownloadTaskDao;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private static DownloadManager downloadManager;
	/**
	 * Lookups depend on DownloadTask's equals and hashCode.
	 */
	private HashMap<DownloadTask, Downloader> downloaders;
	private ExecutorService fixedThreadPool; // 定长线程池
	private static final int MaxTaskNum = 3;
	private NotificationManager mNotificationManager;

	private DownloadManager() {
		downloaders = new HashMap<DownloadTask, Downloader>();
		// At most three downloads run at once, and later ones wait in the pool's queue.
		fixedThreadPool = Executors.newFixedThreadPool(MaxTaskNum);
		mNotificationManager = (NotificationManager) YxzgApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public synchronized static DownloadManager getInstance() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	public void addDownloadTask(DownloadTask task, DownloadListener listener) {
		if (task != null) {
			if (listener != null) {
				// The listener is attached even when the task already has a running downloader.
				task.addListener(listener);
			}
			if (!downloaders.containsKey(task)) {
				Downloader downloader = new Downloader(task);
				fixedThreadPool.execute(downloader); // 下载缓存池
				downloaders.put(task, downloader);
			}
		}
	}

	public void pauseDownloadTask(DownloadTask task) {
		if (task != null) {
			DownloadTaskDao.getInstance().saveDownloadTask(task);
			if (downloaders.containsKey(task)) {
				Downloader downloader = downloaders.get(task);
				downloader.pause();
				// Removing the entry lets a later add start the task again.
				downloaders.remove(task);
			}
		}
	}

	public void resumeDownloadTask(DownloadTask task) {
		if (task != null) {
			DownloadTaskDao.getInstance().saveDownloadTask(task);
			// The old entry is dropped first because addDownloadTask ignores tasks already in the
			// map.
			if (downloaders.containsKey(task)) {
				downloaders.remove(task);
			}
			addDownloadTask(task, null);
		}
	}

	/**
	 * Pauses every downloader but keeps the entries, so addDownloadTask will not restart these
	 * tasks while resumeDownloadTask will.
	 */
	public void stopAllTask() {
		Collection<Downloader> downs = downloaders.values();
		for (Downloader downloader : downs) {
			downloader.pause();
		}
	}

	public void stopTask(DownloadTask task) {
		Downloader downloader = downloaders.get(task);
		if (downloader != null) {
			downloader.pause();
		}
	}

	public int getTaskCount() {
		return downloaders.size();
	}

}
