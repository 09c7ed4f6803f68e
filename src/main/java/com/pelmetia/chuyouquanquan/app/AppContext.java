/*
 * Application subclass that runs process-wide startup and holds static state shared across the
 * app: message counters read from MsgDao, a gid-keyed cache of games from GameDao, the current
 * user, and a tgid that follows login state. onCreate loads this state, tries an auto-login,
 * starts the app manager and download services, schedules NotificationService polling, and sets up
 * the WeChat, QQ and ShareSDK clients. Lifecycle callbacks count started and created activities.
 * When MyMessageActivity is destroyed while no activity is started, the launch intent for
 * com.pelmetia.chuyouquanquan is started. Other methods clear caches, launch, install or uninstall
 * apps, and look up version data.
 */
package com.pelmetia.chuyouquanquan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelmetia.chuyouquanquan.MyMessageActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.view.activity.WelcomeActivity;
import com.pelmetia.chuyouquanquan.beans.ContactInfo;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.QQ;
import com.pelmetia.chuyouquanquan.beans.User;
import com.pelmetia.chuyouquanquan.common.AppUtils;
import com.pelmetia.chuyouquanquan.dao.GameDao;
import com.pelmetia.chuyouquanquan.dao.JsonDao;
import com.pelmetia.chuyouquanquan.dao.MsgDao;
import com.pelmetia.chuyouquanquan.dao.UserListDao;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.service.AppManagerService;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.service.NotificationService;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cy.mobile.unit.Common;
import cy.mobile.unit.PollingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppContext extends Application {
	private static final String TAG = "AppContext";

	/**
	 * Set in onCreate from the package's versionCode, or 0 if that lookup fails.
	 */
	public static int version;
	/**
	 * getMaxMsgId re-reads this value from MsgDao on every call, so a value given to setMaxMsgId
	 * lasts only until the next read.
	 */
	private static int maxMsgId = 0;
	/**
	 * Running unread total, loaded from MsgDao at startup and then adjusted by readMsg and both
	 * setUnReadCount overloads.
	 */
	private static int unreadNum = 0;
	public static String offLineGameUrl = "";
	public static String onLineGameUrl = "";
	public static boolean hasNewGame = false;
	private CurrentUser currentUser;

	private User user;
	private User users;
	
	/**
	 * Number of activities that are started but not yet stopped; zero means none is visible.
	 */
	private int mActivityNum = 0;
	/**
	 * Number of activities that are created but not yet destroyed.
	 */
	private int nActivityNum = 0;

	/**
	 * Channel id read from the APK at startup; tgid falls back to it whenever no user is set.
	 */
	public static String register_id;
	public static String tgid;

	public final static ContactInfo CONTACT_INFO = new ContactInfo();
	public static final Map<String, Integer> apps = new HashMap<String, Integer>();
	/**
	 * Filled from GameDao in onCreate, keyed by gid; if two games share a gid, the one read last
	 * is kept.
	 */
	public final static SparseArray<Game> gameInfos = new SparseArray<Game>();
	public final static SparseArray<Game> operateRecords = new SparseArray<Game>();
	public final static HashMap<String, Object> temp = new HashMap<String, Object>();
	public static IWXAPI api;
	public static Tencent mTencent;
	/**
	 * The four entries are filled in by the static block below, and each is also reachable as qq1
	 * to qq4.
	 */
	public static QQ[] qqs = new QQ[4];
	public static QQ qq1 = new QQ();
	public static QQ qq2 = new QQ();
	public static QQ qq3 = new QQ();
	public static QQ qq4 = new QQ();
	static {
		qqs[0] = qq1;
		qq1.setName("加入玩家群");
		qq1.setQq("MVitzzXMlvyfjwYwsYwt5h8aj5hntWDz");
		qqs[1] = qq2;
		qq2.setName("客服1:阿一");
		qq2.setQq("10000001");
		qqs[2] = qq3;
		qq3.setName("客服2:阿二");
		qq3.setQq("10000002");
		qqs[3] = qq4;
		qq4.setName("客服3:阿三");
		qq4.setQq("10000003");
	}

	/**
	 * Creates the WeChat client and registers the app with it; called near the end of onCreate, so
	 * api stays null until then.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public static AppContext appContext;

	@Override
	public void onCreate() {
		Debug.log(TAG, "onCreate");
		// Assigned first, so any getInstance call made during the rest of onCreate returns this
		// instance instead of constructing a new one.
		appContext = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				// Paired with the increment in onActivityStarted; the count returns to zero once
				// every started activity has stopped.
				mActivityNum--;
				if (mActivityNum == 0) { // 在后台
				}

			}

			@Override
			public void onActivityStarted(Activity activity) {
				mActivityNum++;
				if (mActivityNum >= 1) {
					// 应用回到前台
					if (!(activity instanceof WelcomeActivity)) {

					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				nActivityNum--;
				// The check is on the started count: with none started, destroying
				// MyMessageActivity hands the package name to startApp, which starts its launch
				// intent.
				if(mActivityNum==0){
					if (activity instanceof MyMessageActivity) {
						startApp("com.pelmetia.chuyouquanquan");
					}
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				nActivityNum++;
			}
		});

		// Channel read by Common.getChannelFromApk with the "yxzg" key; it also serves as tgid
		// until a user is set.
		register_id = Common.getChannelFromApk("yxzg");
		tgid = register_id;
		// ImageLoader must be initialised before its first use, so this runs at startup.
		initImageLoader();
		// Both message counters are seeded here, before any screen reads them through the static
		// getters.
		maxMsgId = MsgDao.getMaxId();
		unreadNum = MsgDao.getUnReadMsgsCount();
		ArrayList<Game> records = GameDao.getGames();
		for (Game game : records) {
			gameInfos.put(game.getGid(), game);
		}

		// Auto-login uses the first stored user while autoLoginNextTime is on (logout turns it off).
		// An empty list or any other failure is swallowed, and startup continues logged out.
		try {
			if (getSharedPreferences("yxzg_setting", MODE_PRIVATE).getBoolean("autoLoginNextTime", false)) {
				user = UserListDao.getUsers().get(0);
				HttpUtils.getInstance().login(user.getUsername(), user.getPassword(), null);
			}
		} catch (Exception e) {

		}

		// Fills the shared apps map through AppUtils.
		AppUtils.loadCustomPkgInfos(apps);

		Intent appmanagerIntent = new Intent(AppContext.this, AppManagerService.class);
		startService(appmanagerIntent);
		Intent downloadManagerIntent = new Intent(AppContext.this, DownloadService.class);
		startService(downloadManagerIntent);
		// Schedules NotificationService through PollingUtils, passing 60 and the service's ACTION
		// string.
		PollingUtils.startPollingService(this, 60, NotificationService.class, NotificationService.ACTION);

		// mkdir creates only the last level and returns false on failure, which is ignored here.
		File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouXiZhangGui");
		if (!downloadDir.exists()) {
			downloadDir.mkdir();
		}
		ShareSDK.initSDK(this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		regToWx();
		version = getAppVersionCode(this);
		super.onCreate();
	}

	/**
	 * Logs the cached value, then replaces it with a fresh MsgDao.getMaxId read and returns that.
	 */
	public static int getMaxMsgId() {
		Debug.log(TAG, "maxid======>" + maxMsgId);
		maxMsgId = MsgDao.getMaxId();
		return maxMsgId;
	}

	public static void setMaxMsgId(int maxMsgId) {
		AppContext.maxMsgId = maxMsgId;
	}

	public static int getUnreadCount() {
		return unreadNum;
	}

	/**
	 * Recounts unread messages from MsgDao and discards the running total.
	 */
	public static void setUnReadCount() {
		unreadNum = MsgDao.getUnReadMsgsCount();
	}

	/**
	 * Adds to the running total instead of replacing it, so a negative count lowers it: 5 with -2
	 * gives 3.
	 */
	public static void setUnReadCount(int count) {
		unreadNum = unreadNum + count;
	}

	/**
	 * No floor is applied, so a call at 0 leaves the count at -1.
	 */
	public static void readMsg() {
		unreadNum = unreadNum - 1;
	}

	/**
	 * Returns the instance stored by onCreate; if none exists, it constructs a plain AppContext
	 * that the system did not create, so that object's onCreate never runs.
	 */
	public static AppContext getInstance() {
		Debug.log(TAG, "getInstance");
		if (appContext == null) {
			appContext = new AppContext();
		}
		return appContext;
	}

	// 检测网络是否可用
	public boolean isNetworkConnected() {
		// 创建一个ConnectivityManager系统方法，通过其获取当前网络连接信息
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获得网络连接信息
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// 如果网络临时关闭，返回的NetworkInfo依然不为null
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Same effect as setCurrentUser: it stores the user and points tgid at that user's tgid, or
	 * back to register_id when the user is null.
	 */
	public void setUser(CurrentUser user) {
		this.currentUser = user;
		if (user != null) {
			tgid = user.getTgid();
		} else {
			tgid = register_id;
		}
	}

	public void setCurrentUser(CurrentUser user) {
		this.currentUser = user;
		if (user != null) {
			tgid = user.getTgid();
		} else {
			tgid = register_id;
		}
	}

	/** 判断用户是否登录 */
	public boolean isLogined() {
		// True exactly when currentUser is non-null.
		return null != currentUser ? true : false;
	}

	/**
	 * Clears the user and restores tgid to the channel id; the autoLoginNextTime preference read
	 * in onCreate is not changed here.
	 */
	public void logout() {
		currentUser = null;
		tgid = register_id;
	}

	/**
	 * Deletes the WebView databases, the JsonDao rows, and the files under the internal and
	 * external cache directories. If a handler is given, it then posts message 1 to it after 1000
	 * ms.
	 */
	public void clearCache(Handler handler) {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		deleteDatabase("webviewCookiesChromium.db");
		deleteDatabase("webviewCookiesChromiumPrivate.db");
		
		JsonDao.deleteAll();

		File cacheDir = getCacheDir();
		deleteFile(cacheDir);
		Debug.log(TAG, cacheDir.getAbsolutePath());
		File sdcacheDir = getExternalCacheDir();
		if (sdcacheDir != null) {
			Debug.log(TAG, sdcacheDir.getAbsolutePath());
			deleteFile(sdcacheDir);
		}
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * Recursively deletes files under the given path. A missing path does nothing and a plain file
	 * is deleted directly. Directories, including the root, are emptied but never deleted
	 * themselves.
	 */
	private void deleteFile(File sdcacheDir) {
		if (!sdcacheDir.exists())
			return;
		if (!sdcacheDir.isDirectory()) {
			sdcacheDir.delete();
			return;
		}
		File[] files = sdcacheDir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFile(file);
				continue;
			}
			Debug.log(TAG, "delete----->" + file.getName());
			file.delete();
		}
	}

	public void initImageLoader() {
		// Uses lower thread priority and keeps one cached size per image in memory. Disk files are
		// named by MD5, the disk cache holds 50 MB, and loading is last-in-first-out, so the
		// newest request is served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public void startApp(String packageName) {

		// Any exception while building or starting the intent shows the app-not-found toast
		// instead of propagating.
		try {
			Intent i = AppUtils.getLaunchIntent(this, packageName);
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(i);
		} catch (Exception e) {

			ToastUtils.toastMsg(R.string.sy_a_app_not_found, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Turns the path into a File and delegates to installApk(File).
	 */
	public boolean installApk(String fileName) {
		File apkfile = new File(fileName);
		Debug.log(TAG, fileName);
		return installApk(apkfile);
	}

	/**
	 * Opens the system uninstall prompt for the package; NEW_TASK is set because the start comes
	 * from the application context.
	 */
	public void deleteApp(String packageName) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_DELETE);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse("package:" + packageName));
		startActivity(i);
	}

	/**
	 * For an existing file, this starts the package installer view and returns true. For a null or
	 * missing file, it returns false and starts nothing.
	 */
	public boolean installApk(File file) {
		if (file != null && file.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
			return true;
		}
		return false;
	}

	public CurrentUser getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static int getAppVersionCode(Context ctx){
		int versionCode = 0;
		try{
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		}catch(Exception e){
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns an empty string if the package lookup throws.
	 */
	public static String getAppVersionName(Context ctx){
		String versionName = "";
		try{
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return versionName;
	}
}
