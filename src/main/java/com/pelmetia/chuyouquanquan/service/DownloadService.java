/*
 * Keeps an in-memory map of download tasks keyed by download URL, loaded from DownloadTaskDao when
 * the service is created. Its static delete methods stop a task through DownloadManager, delete
 * its local file, drop it from the map, and remove its stored task and game record.
 */
package com.pelmetia.chuyouquanquan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelmetia.chuyouquanquan.db.DownloadTaskDao;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service{

    /**
     * Shared static map from download URL to task. onCreate replaces the whole map with the tasks
     * loaded from the DAO, so entries put here before that are discarded.
     */
    public static HashMap<String, DownloadTask> downloadTasks =new HashMap<String, DownloadTask>();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        downloadTasks = DownloadTaskDao.getInstance().getTasks();
    }
    public static void deleteTask(String url) {
        DownloadTask downTask = DownloadService.downloadTasks.get(url);
        if(downTask != null ){
            // Stops this task before deleting its file.
            DownloadManager.getInstance().stopTask(downTask);
            File file = new File(downTask.getPath());
            file.delete();
        }
        // The map, DAO and game record are cleared even when no in-memory task was found, so a
        // stale URL is still purged from storage.
        DownloadService.downloadTasks.remove(url);
        DownloadTaskDao.getInstance().deleteTask(url);
        GameDao.getInstance().deletRecord(url);
    }
    /**
     * Same steps as deleteTask(url), except that the game record is deleted by gameid instead of
     * by the download URL.
     */
    public static void deleteTask(String downloadUrl,String gameid) {
        DownloadTask downTask = DownloadService.downloadTasks.get(downloadUrl);
        if(downTask != null){
            DownloadManager.getInstance().stopTask(downTask);
            File file = new File(downTask.getPath());
            file.delete();
        }
        downloadTasks.remove(downloadUrl);
        DownloadTaskDao.getInstance().deleteTask(downloadUrl);
        GameDao.getInstance().deletRecord(gameid);
    }
}
