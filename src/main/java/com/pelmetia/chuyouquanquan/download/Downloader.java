package com.pelmetia.chuyouquanquan.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.db.DownloadTaskDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 下载线程：把 task.getUrl() 下载到 task.getPath()，从已下载的部分断点续传。
 * The task state changes and the listener callbacks both run on the main thread, in the order the
 * download produced them, because the listeners themselves set the task state in their callbacks.
 */
public class Downloader implements Runnable {
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	/**
	 * 网络出错时的重试次数，用完后报 BAD_NETWORK
	 */
	private static final int MAX_RETRY = 3;
	/**
	 * 进度回调与保存进度的间隔(ms)，速度也按这个间隔计算
	 */
	private static final long NOTIFY_INTERVAL = 500;

	private static final int RESULT_SUCC = 0;
	private static final int RESULT_PAUSE = 1;

	private DownloadTask task;
	/**
	 * Volatile because pause() runs on another thread, while the read loop and main-thread
	 * callbacks read it.
	 */
	private volatile boolean paused = false;
	/**
	 * Bound to the main looper, so a Downloader can be created on any thread and callbacks still
	 * reach the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public Downloader(DownloadTask task) {
		this.task = task;
	}

	/**
	 * The transfer stops at the next buffer; the task then reports onPause.
	 */
	public void pause() {
		paused = true;
	}

	@Override
	public void run() {
		// Only one thread writes a task's file: a Downloader started right after a pause waits
		// here until the paused one has left.
		synchronized (task) {
			// A pause before start posts nothing and leaves the task state unchanged.
			if (paused) {
				return;
			}
			download();
		}
	}

	private void download() {
		DownloadTaskDao dao = DownloadTaskDao.getInstance();
		File file = new File(task.getPath());
		// State 1 is posted before any disk or network work.
		post(1, new Event() {
			@Override
			public void fire(DownloadListener listener) {
				listener.onPrepar(task);
			}
		});
		// setProgress and setEtag update the task's row, so the row must exist.
		if (dao.getTask(task.getUrl()) == null) {
			dao.saveDownloadTask(task);
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			// A directory that cannot be created is reported once, without retries.
			fail(DownloadListener.FILE_ERROR, file);
			return;
		}
		// With MAX_RETRY 3 there are at most four attempts, with sleeps of 1, 2 and 3 seconds
		// between them.
		int retry = 0;
		while (true) {
			try {
				if (transfer(dao, file) == RESULT_PAUSE) {
					paused();
				} else {
					succ(file);
				}
				return;
			} catch (DownloadError e) {
				fail(e.errorType, file);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException caused by pausing is reported as a pause, not as a network fault.
				if (paused) {
					paused();
					return;
				}
				if (retry >= MAX_RETRY) {
					fail(DownloadListener.BAD_NETWORK, file);
					return;
				}
				retry++;
				post(2, new Event() {
					@Override
					public void fire(DownloadListener listener) {
						listener.onRetry(task);
					}
				});
				try {
					Thread.sleep(1000 * retry);
				} catch (InterruptedException ie) {
					// An interrupt during the back-off ends the task as BAD_NETWORK.
					fail(DownloadListener.BAD_NETWORK, file);
					return;
				}
			}
		}
	}

	/**
	 * Downloads what is missing of the file. Throws IOException for network faults (the caller
	 * retries) and DownloadError for faults that a retry does not mend.
	 */
	private int transfer(DownloadTaskDao dao, File file) throws IOException, DownloadError {
		String url = task.getUrl();
		// 续传位置：已下载的进度，不超过磁盘上文件的实际长度
		long start = 0;
		if (file.exists()) {
			// Example: progress 5000 with a 4096-byte file on disk resumes at 4096.
			start = Math.min(task.getCurrent(), file.length());
		}
		String eTag = dao.getEtag(url);
		HttpURLConnection conn = connect(url, start, eTag);
		try {
			int code = conn.getResponseCode();
			String serverTag = conn.getHeaderField("ETag");
			if (start > 0 && code == 416) {
				// 请求的位置已在文件末尾：文件已下载完整
				long total = parseTotal(conn.getHeaderField("Content-Range"));
				if (total == start) {
					task.setCount(total);
					task.setCurrent(total);
					dao.setProgress(url, total, total);
					return RESULT_SUCC;
				}
				conn.disconnect();
				start = 0;
				// No ETag is sent on the restart, so the server returns the whole file.
				conn = connect(url, 0, null);
				code = conn.getResponseCode();
				serverTag = conn.getHeaderField("ETag");
			} else if (start > 0 && code == HttpURLConnection.HTTP_PARTIAL && !TextUtils.isEmpty(eTag)
					&& serverTag != null && !eTag.equals(serverTag)) {
				// ETag 不同：服务器上的文件已更换，已下载的部分作废，从头下载
				conn.disconnect();
				start = 0;
				conn = connect(url, 0, null);
				code = conn.getResponseCode();
				serverTag = conn.getHeaderField("ETag");
			}
			// 404 is not retried.
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new DownloadError(DownloadListener.FILE_NOT_FOUND);
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				// Other codes go to the retry path as network faults.
				throw new IOException("HTTP " + code);
			}
			// 200: the server sends the whole file, so it is written again from the start.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				start = 0;
			}
			long length = conn.getContentLengthLong();
			// Example: start 1000 and Content-Length 4000 give a total of 5000. -1 means unknown.
			long total = length < 0 ? -1 : start + length;
			// Only the remaining bytes are checked. An unknown length skips the check.
			if (length > 0 && file.getParentFile() != null
					&& file.getParentFile().getUsableSpace() < length) {
				throw new DownloadError(DownloadListener.SPACE_NOT_ENOUGH);
			}
			if (serverTag != null) {
				task.seteTag(serverTag);
				dao.setEtag(url, serverTag);
			}
			task.setCount(total < 0 ? 0 : total);
			task.setCurrent(start);
			task.setSpeed(0);
			// Progress is saved before reading, so a crash resumes from start.
			dao.setProgress(url, task.getCount(), start);
			final boolean resumed = start > 0;
			post(2, new Event() {
				@Override
				public void fire(DownloadListener listener) {
					if (resumed) {
						listener.onResume(task);
					} else {
						listener.onStart(task);
					}
				}
			});

			InputStream in = conn.getInputStream();
			OutputStream out;
			try {
				out = new FileOutputStream(file, append);
			} catch (IOException e) {
				// The input is closed here because the finally below has not been entered yet.
				// This is not retried.
				in.close();
				throw new DownloadError(DownloadListener.FILE_ERROR);
			}
			long current = start;
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				long lastTime = System.currentTimeMillis();
				long lastBytes = current;
				int len;
				// The pause flag is checked before each read, so a pause takes effect after at
				// most one 8 KB buffer or one blocked read.
				while (!paused && (len = in.read(buffer)) != -1) {
					try {
						out.write(buffer, 0, len);
					} catch (IOException e) {
						// Write failures are disk faults, not retried.
						throw new DownloadError(DownloadListener.FILE_ERROR);
					}
					current += len;
					task.setCurrent(current);
					if (total < 0) {
						// 未知大小时总大小随已下载部分增长
						task.setCount(current);
					}
					long now = System.currentTimeMillis();
					if (now - lastTime >= NOTIFY_INTERVAL) {
						// Multiplying first keeps integer precision. Example: 262144 bytes in 500
						// ms gives 262144*1000/1024/500 = 512 KB/s.
						task.setSpeed((int) ((current - lastBytes) * 1000 / 1024 / (now - lastTime)));
						lastTime = now;
						lastBytes = current;
						dao.setProgress(url, task.getCount(), current);
						postProgress();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Saved even on pause, so the next run resumes here.
			dao.setProgress(url, task.getCount(), current);
			if (paused) {
				return RESULT_PAUSE;
			}
			if (total >= 0 && current < total) {
				// 连接提前断开，下次从 current 续传
				throw new IOException("connection closed at " + current + " of " + total);
			}
			// The count becomes the real byte count, also when the size was unknown.
			task.setCount(current);
			return RESULT_SUCC;
		} finally {
			// conn may have been replaced above. This disconnects the last one.
			conn.disconnect();
		}
	}

	private HttpURLConnection connect(String url, long start, String eTag) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (start > 0) {
			// An open-ended range asks for everything from start on.
			conn.setRequestProperty("Range", "bytes=" + start + "-");
			// 服务器上的文件未变(ETag相同)时才只返回剩余部分，否则返回整个文件
			if (!TextUtils.isEmpty(eTag)) {
				conn.setRequestProperty("If-Range", eTag);
			}
		}
		return conn;
	}

	/**
	 * The total size after the '/' of a Content-Range header; -1 when absent.
	 */
	private static long parseTotal(String contentRange) {
		if (contentRange != null) {
			int slash = contentRange.lastIndexOf('/');
			if (slash >= 0) {
				try {
					return Long.parseLong(contentRange.substring(slash + 1).trim());
				} catch (NumberFormatException e) {
					// A non-numeric total such as "*" gives -1, which forces a restart from 0.
					return -1;
				}
			}
		}
		return -1;
	}

	private void paused() {
		task.setSpeed(0);
		// The end states (3 paused, 4 done, -1 error) are posted with save, so the whole row is
		// stored.
		post(3, new Event() {
			@Override
			public void fire(DownloadListener listener) {
				listener.onPause(task);
			}
		}, true);
	}

	private void succ(final File file) {
		task.setSpeed(0);
		post(4, new Event() {
			@Override
			public void fire(DownloadListener listener) {
				listener.onSucc(task, file);
			}
		}, true);
	}

	private void fail(final int errorType, final File file) {
		task.setSpeed(0);
		post(-1, new Event() {
			@Override
			public void fire(DownloadListener listener) {
				listener.onError(task, file, errorType);
			}
		}, true);
	}

	private void post(int state, Event event) {
		// Intermediate states only change the task object. Progress is stored through setProgress
		// instead.
		post(state, event, false);
	}

	/**
	 * Sets the state and calls the listeners on the main thread; save stores the whole task row,
	 * so a later start of the app sees how the download ended.
	 */
	private void post(final int state, final Event event, final boolean save) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				task.setState(state);
				if (save) {
					DownloadTaskDao.getInstance().saveDownloadTask(task);
				}
				// Iterating a copy lets listeners add or remove listeners during a callback
				// without a ConcurrentModificationException.
				for (DownloadListener listener : new ArrayList<DownloadListener>(task.getListeners())) {
					event.fire(listener);
				}
			}
		});
	}

	/**
	 * Progress is not reported once the task is paused: the listeners would set it back to
	 * downloading.
	 */
	private void postProgress() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, so progress queued before a pause is dropped.
				if (paused) {
					return;
				}
				task.setState(2);
				for (DownloadListener listener : new ArrayList<DownloadListener>(task.getListeners())) {
					listener.onDownloading(task);
				}
			}
		});
	}

	private interface Event {
		void fire(DownloadListener listener);
	}

	/**
	 * Raised for faults that download() reports at once, without retrying.
	 */
	private static class DownloadError extends Exception {
		final int errorType;

		DownloadError(int errorType) {
			this.errorType = errorType;
		}
	}
}
