package com.pelmetia.chuyouquanquan.download;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务
 * state: -1 出错, 0 未下载, 1 准备, 2 下载中, 3 暂停, 4 下载完成, 5 已安装, 6 可更新, 7 停止
 * Tasks are compared by identity: DownloadManager and the adapters key their maps on the object.
 */
public class DownloadTask {
	/**
	 * Files go into the folder that AppContext creates on external storage.
	 */
	private static final String DOWNLOAD_DIR = "YouXiZhangGui";

	private int gid;
	private String url;
	private String path;
	/**
	 * 0 also stands for an unknown size. Downloader then grows it with the downloaded bytes.
	 */
	private long count;   //文件总大小(字节)
	private long current; //已下载大小(字节)
	/**
	 * Stored so a resumed request can send If-Range.
	 */
	private String eTag;
	private int state;
	private int speed;    //下载速度 KB/s
	/**
	 * Returned as is. Downloader copies it before firing, so a listener may remove itself inside a
	 * callback.
	 */
	private List<DownloadListener> listeners = new ArrayList<DownloadListener>();

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 设置文件名，保存路径为下载目录下的该文件
	 */
	public void setFileName(String fileName) {
		// The directory is resolved against the external storage root at call time.
		File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
		this.path = new File(dir, fileName).getAbsolutePath();
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public String geteTag() {
		return eTag;
	}

	public void seteTag(String eTag) {
		this.eTag = eTag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public List<DownloadListener> getListeners() {
		return listeners;
	}
}
