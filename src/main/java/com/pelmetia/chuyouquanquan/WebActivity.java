/*
 * Shows a web page in a WebView and, beneath it, a download/install bar for one game. The page
 * address comes from the intent's "url" extra or its data string, and the game is fetched by the
 * "gid" extra through HttpUtils, with the reply arriving on MyHandler. refreshState derives the
 * shared state field from the task stored in DownloadService.downloadTasks under the game's URL,
 * and an installed game overrides it; that state picks the button label and the progress bar
 * contents. The activity listens to that task, and its download callbacks post refreshState
 * through mHandler. After each page finishes, injected script reports every img src to
 * HtmlImageInterface, so tapping an image opens ShowImageActivity at that image's index.
 */
package com.pelmetia.chuyouquanquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.NumberProgressBar.ProgressTextVisibility;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.dao.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class WebActivity extends Activity implements OnClickListener,
		IUiListener, DownloadListener {
	private WebView webView;
	private View backBtn;
	private View moreBtn;
	private TextView title;
	private View downView;
	private ProgressBar progressBar;

	private String mUrl;
	private String mTitle;

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity. The game fetch delivers its result here, and download callbacks
	 * post their UI work through it.
	 */
	private Handler mHandler = new MyHandler();

	/**
	 * A default-constructed Game holds this field until message 1 replaces it. Until then, task
	 * lookups use this placeholder's URL.
	 */
	private Game mGame = new Game();
	private PopupWindow mMenu;

	private Button mGameBtn;
	private Button mGiftBtn;
	private NumberProgressBar mProgress;
	/**
	 * Kept as a field so addImageClickListner can clear its URL list before the newly finished
	 * page reports its images again.
	 */
	private HtmlImageInterface imageInterface;

	private View mShareToWXBtn;
	private View mShareToPYQBtn;
	private View mShareToQQBtn;
	private View mOpenInBrowserBtn;

	/**
	 * A Game.STATE_* value. The click listener and the download callbacks write it, and
	 * refreshState recomputes it before every redraw.
	 */
	private int state;

	/**
	 * Game id from the "gid" extra, or -1 when that extra is absent; it is used for the fetch and
	 * for the installed check in refreshState.
	 */
	private int id;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syz_activity_web);

		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra("title");
			// Falls back to the intent's data URI, so a VIEW intent carrying the page address as
			// data also works.
			if (mUrl == null) {
				mUrl = intent.getDataString();
			}
		}

		// Only the request is sent here; MyHandler later receives the Game, shows the download bar
		// and redraws it.
		id = intent.getIntExtra("gid", -1);
		HttpUtils.getInstance().getGameById(mHandler, id);

		webView = (WebView) findViewById(R.id.webView);
		// Removes the bridge object registered under this name, so page script cannot call it.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		downView = findViewById(R.id.downView);
		backBtn = findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);

		backBtn.setOnClickListener(this);

		moreBtn = findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new GameWebChromeClient());
		webView.setWebViewClient(new GameWebViewClient());
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		imageInterface = new HtmlImageInterface(this);
		// Page script reaches this object as window.imagelistner. The script in
		// addImageClickListner calls addImage and openImage by these exact names.
		webView.addJavascriptInterface(imageInterface, "imagelistner");
		webView.loadUrl(mUrl);
        
		mGameBtn = (Button) findViewById(R.id.gameBtn);
		mGiftBtn = (Button) findViewById(R.id.giftBtn);
		mProgress = (NumberProgressBar) findViewById(R.id.pb);
		mGameBtn.setOnClickListener(new OnGameBtnClickListener());
		mGiftBtn.setOnClickListener(this);
		mProgress.setOnClickListener(this);

		// The first draw uses the placeholder Game; message 1 redraws once the real game arrives.
		refreshState();
	}

	@Override
	public void onClick(View v) {
		// Clicks on moreBtn and mProgress also arrive here, but only the gift and back buttons
		// match a case.
		switch (v.getId()) {
		case R.id.giftBtn:
			Intent inte = new Intent(this, GiftActivity.class);
			// The gift search uses the intent's "title" extra, which is null when that extra was
			// not supplied.
			inte.putExtra("keyword", mTitle);
			startActivity(inte);
			break;
		case R.id.backBtn:
			finish();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks the WebView history first and closes the activity only on the first page.
			// The event counts as consumed either way, while every other key returns false.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			consumed = true;
			break;
		}

		return consumed;
	}

	/**
	 * Shares the current user's page link, tagged "?from=wx", to the timeline scene with the
	 * launcher icon as thumbnail. It reads getCurrentUser() without checking login, unlike
	 * shareToWX1.
	 */
	private void shareToWX() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppContext.getInstance().getCurrentUser().getUrl()
				+ "?from=wx";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我在玩《" + mTitle + "》从快返手游下载,100%返利,注册即送5元!";
		msg.description = "从快返手游下载这个游戏，注册即送5元，充值100%返利，一起来玩吧！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp serves as this request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		AppContext.api.sendReq(req);
	}

	/**
	 * Builds the bundle for the QQ share; its target link is the user's page URL tagged
	 * "?from=qq", and, like shareToWX, it reads the current user without a login check.
	 */
	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putString("title", "我在玩《" + mTitle + "》");
		params.putString(
				"targetUrl",
				AppContext.getInstance().getCurrentUser().getUrl() + "?from=qq");
		params.putString("summary",
				"从快返手游下载这个游戏，注册即送5元，充值100%返利，一起来玩吧！");
		params.putString("imageUrl",
				"http://p1.images.example/2015/06/19/5583bb814322d.png");
		params.putString("appName", "快返手游Android客户端");
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		doShareToQQ(params);
	}

	/**
	 * Without a login this opens LoginActivity and shares nothing. Otherwise it sends the
	 * shorter-titled message to the session scene instead of the timeline.
	 */
	private void shareToWX1() {
		if(!AppContext.getInstance().isLogined()){
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		}else{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppContext.getInstance().getCurrentUser().getUrl()
				+ "?from=wx";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我在玩《" + mTitle + "》";
		msg.description = "从快返手游下载这个游戏，注册即送5元，充值100%返利，一起来玩吧！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		AppContext.api.sendReq(req);
		}
	}

	/**
	 * The SDK call runs on a new thread that prepares its own Looper and then loops it. This
	 * activity is passed as the IUiListener, so onComplete, onCancel and onError receive the
	 * outcome.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				AppContext.mTencent.shareToQQ(activity, params, WebActivity.this);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 添加图片点击
	 */
	private void addImageClickListner() {
		// the images of the page just finished replace those of the page before
		imageInterface.urls.clear();
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在执行的时候调用本地接口传递url过去
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i = 0; i<objs.length; i++){"
				+ "objs[i].index = i;"
				+ "window.imagelistner.addImage(objs[i].src);"
				+ "}" // 将所有的图片url添加到事先定义好的addImage接口
				+ "for(var i=0;i<objs.length;i++)  "
				+ "{    "
				+ "objs[i].onclick=function()      "
				+ "{          "
				+ "window.imagelistner.openImage(this.index);"
				+ "      }  " // 设置每个图片的点击函数，点击后会调用本地接口openImage传递图片序号过去
				+ "}" + "})()");
	}

	@Override
	public void onCancel() {
		// Uses the application context, and any exception from making or showing the toast is
		// caught and dropped inside the share callback.
		try {
			Toast.makeText(AppContext.getInstance(), "分享被取消",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onComplete(Object response) {
		try {
			Toast.makeText(AppContext.getInstance(), "分享成功",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Advances the download state machine for mGame. Example: with no task and the game not
	 * installed, state is NODOWN, so a tap queues a new task and the label turns to Pause.
	 */
	class OnGameBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(!AppContext.getInstance().isLogined()){
				Intent i = new Intent(WebActivity.this, LoginActivity.class);
				WebActivity.this.startActivity(i);
				return;
			}
			DownloadTask task = DownloadService.downloadTasks.get(mGame
					.getUrl());
			// When no task is registered, state keeps whatever value refreshState or a callback
			// last left in it.
			if (task != null) {
				state = task.getState();
			}
			if (GameDao.isInstalled(mGame.getGid())) {
				state = Game.STATE_INSTALLED;
			}
			switch (state) {
			case Game.STATE_NODOWN:
			case Game.STATE_NEED_UPDATE:
				// Reports the download to the server, then registers the task in downloadTasks
				// under the game URL before DownloadManager starts it, so refreshState finds it.
				// The game is saved to GameDao afterwards.
				HttpUtils.getInstance().onDownload(mGame.getGid());
				mGame.setState(Game.STATE_WAITE);
				task = new DownloadTask();
				task.setGid(mGame.getGid());
				task.setFileName(mGame.getName() + "_" + AppContext.tgid
						+ ".apk");
				task.setUrl(mGame.getUrl());
				task.setState(Game.STATE_WAITE);
				state = Game.STATE_WAITE;
				DownloadService.downloadTasks.put(mGame.getUrl(), task);
				DownloadManager.getInstance().addDownloadTask(task,
						WebActivity.this);
				GameDao.saveGame(mGame);
				break;
			case Game.STATE_WAITE:
			case Game.STATE_DOWNLOAD_ING:
				mGame.setState(Game.STATE_PAUSE);
				task.setState(Game.STATE_PAUSE);
				state = Game.STATE_PAUSE;
				DownloadManager.getInstance().pauseDownloadTask(task);
				break;
			case Game.STATE_ERROR:
			case Game.STATE_PAUSE:
				// Resuming reuses the existing task object, setting its file name, URL and waiting
				// state again first.
				mGame.setState(Game.STATE_WAITE);
				task.setFileName(mGame.getName() + "_" + AppContext.tgid
						+ ".apk");
				task.setUrl(mGame.getUrl());
				task.setState(Game.STATE_WAITE);
				state = Game.STATE_WAITE;
				DownloadManager.getInstance().resumeDownloadTask(task);
				break;

			// Builds a fresh task already marked as downloading and replaces the map entry. Unlike
			// the NODOWN path, it neither reports to the server nor saves the game.
			case Game.STATE_STOP:
				mGame.setState(Game.STATE_DOWNLOAD_ING);
				DownloadTask task1 = new DownloadTask();
				task1.setGid(mGame.getGid());
				task1.setFileName(mGame.getName() + "_" + AppContext.tgid
						+ ".apk");
				task1.setUrl(mGame.getUrl());
				task1.setState(Game.STATE_DOWNLOAD_ING);
				state = Game.STATE_DOWNLOAD_ING;
				DownloadService.downloadTasks.put(mGame.getUrl(), task1);
				DownloadManager.getInstance().addDownloadTask(task1,
						WebActivity.this);
				break;

			case Game.STATE_DOWNLOAD_END:
				// If installApk returns false, the game falls back to not-downloaded, a toast is
				// shown and the task is deleted, so the next tap starts a new download.
				GameDao.changeTgid(mGame.getGid());
				if (!AppContext.getInstance().installApk(
						DownloadService.downloadTasks.get(mGame.getUrl())
								.getPath())) {
					mGame.setState(Game.STATE_NODOWN);
					state = Game.STATE_NODOWN;
					ToastUtils.toastMsg(R.string.syz_apk_not_found,
							Toast.LENGTH_SHORT).show();
					DownloadService.deleteTask(mGame.getUrl());
				}
				break;
			case Game.STATE_INSTALLED:
				AppContext.getInstance().startApp(mGame.getPkgName());
				break;
			}
			// refreshState overwrites state from the task map, so the label follows the task's own
			// state rather than the assignments above.
			refreshState();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Codes -1, -101, -100 and -3 only show a toast; -1 carries its text in msg.obj. Code
			// 1 carries the Game.
			switch (msg.what) {
			case -1:
				ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case -101:
				ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case -100:
				ToastUtils.toastMsg(R.string.syz_net_disconnect,
						Toast.LENGTH_SHORT).show();
				break;
			case -3:
				ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				mGame = (Game) msg.obj;
				// mUrl may already be a later page, because shouldOverrideUrlLoading updates it on
				// each navigation.
				mGame.setPageUrl(mUrl);
				downView.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				refreshState();
				break;
			}
		}

	}

	class GameWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the progress bar replaces the title. At 100 the title returns, using the
			// intent's title or the page's own title when that is empty.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				title.setVisibility(View.GONE);
			}
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				System.out.println(mTitle);
				if (TextUtils.isEmpty(mTitle)) {
					String mTitleStr = view.getTitle();
					title.setText(mTitleStr);
				} else {
					title.setText(mTitle);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class GameWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, so the image list always belongs to the page now
			// shown.
			addImageClickListner();
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView, and mUrl follows it. Returning true is correct
			// because the load was already started here.
			mUrl = url;
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			String data = "找不到指定页！";
			// Replaces the page body with a not-found message through script instead of showing
			// the WebView's error page.
			view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
		}
	}

	/**
	 * 注入js函数监听
	 */
	class HtmlImageInterface {
		private Context context;

		/**
		 * Filled in document order right after a clear, so the index passed to openImage matches a
		 * position in this list.
		 */
		private ArrayList<String> urls = new ArrayList<String>();

		public HtmlImageInterface(Context context) {
			this.context = context;
		}

		// 点击图片回调方法
		@JavascriptInterface
		public void openImage(int index) {
			System.out.println(index);
			Intent intent = new Intent(context, ShowImageActivity.class);
			// Sends the whole list plus the tapped index, so the viewer can page through every
			// image.
			intent.putStringArrayListExtra("imgurls", urls);
			intent.putExtra("index", index);
			context.startActivity(intent);
		}

		@JavascriptInterface
		public void addImage(String url) {
			urls.add(url);
		}

	}
	
	private class MyWebViewDownLoadListener implements  android.webkit.DownloadListener {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Files the page tries to download are handed to another app through ACTION_VIEW with
			// their URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, for example after the installer, so a newly installed game shows
		// Open.
		refreshState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadTask task = DownloadService.downloadTasks.get(mGame.getUrl());
		if (task != null) {
			// Detaches this activity from the task's listener list, so the running download stops
			// calling into a destroyed screen.
			task.getListeners().remove(this);
		}
	}

	@Override
	public void onError(UiError uiError) {
		
	}

	@Override
	public void onPrepar(DownloadTask task) {
		// Each download callback sets state, then posts refreshState to mHandler. refreshState
		// reads the task's own state again.
		state = Game.STATE_WAITE;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
			}
		});
	}

	@Override
	public void onStart(DownloadTask task) {
		state = Game.STATE_DOWNLOAD_ING;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
			}
		});
	}

	@Override
	public void onDownloading(final DownloadTask task) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Progress is shown in KiB with integer division; for example, 5,242,880 of
				// 10,485,760 bytes gives progress 5120 of max 10240.
				mProgress.setMax((int) (task.getCount() / 1024));
				mProgress.setProgress((int) (task.getCurrent() / 1024));
			}

		});
	}

	@Override
	public void onStop(DownloadTask task) {
		state = Game.STATE_PAUSE;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
			}
		});
	}

	@Override
	public void onPause(DownloadTask task) {
		state = Game.STATE_PAUSE;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshState();
			}
		});
	}

	@Override
	public void onResume(DownloadTask task) {
		state = Game.STATE_WAITE;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
			}
		});
	}

	@Override
	public void onRetry(DownloadTask task) {

	}

	@Override
	public void onError(DownloadTask task, File file, final int code) {
		state = Game.STATE_ERROR;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
				// The toast follows the refresh. Codes without their own message are formatted
				// into the bad-network string.
				switch (code) {
				case DownloadListener.SPACE_NOT_ENOUGH:
					ToastUtils.toastMsg(R.string.syz_no_more_space,
							Toast.LENGTH_LONG).show();
					break;
				case DownloadListener.FILE_ERROR:
					ToastUtils.toastMsg(R.string.syz_file_error,
							Toast.LENGTH_LONG).show();
					break;
				case DownloadListener.FILE_NOT_FOUND:
					ToastUtils.toastMsg(R.string.syz_file_not_found,
							Toast.LENGTH_LONG).show();
					break;
				case DownloadListener.APK_NOT_FOUND:
					ToastUtils.toastMsg(R.string.syz_apk_not_found,
							Toast.LENGTH_LONG).show();
					break;
				default:
					ToastUtils.toastMsg(getString(R.string.syz_bad_network, code),Toast.LENGTH_LONG).show();
					break;
				}

			}

		});
	}

	@Override
	public void onSucc(DownloadTask task, File file) {
		state = Game.STATE_DOWNLOAD_END;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshState();
			}
		});
	}

	private void refreshState() {
		// Views are touched here, so callers off the main thread post it through mHandler. The
		// installed check uses the intent's id, not mGame's gid.
		DownloadTask task = DownloadService.downloadTasks.get(mGame.getUrl());
		if (task != null) {
			state = task.getState();
		} else {
			state = Game.STATE_NODOWN;
		}

		if (GameDao.isInstalled(id)) {
			state = Game.STATE_INSTALLED;
		}
		System.out.println("Web_state = " + state);
		switch (state) {
		case Game.STATE_NODOWN:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Invisible);
			mGameBtn.setText(R.string.syz_download);
			break;
		case Game.STATE_WAITE:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Visible);
			mGameBtn.setText(R.string.syz_pause);
			// Each state that reads task can only come from a task here, because a missing task
			// yields NODOWN and the installed override comes last.
			mProgress.setMax((int) (task.getCount() / 1024));
			mProgress.setProgress((int) (task.getCurrent() / 1024));
			mGameBtn.setText(R.string.syz_pause);
			break;
		case Game.STATE_DOWNLOAD_ING:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Visible);
			mGameBtn.setText(R.string.syz_pause);
			mProgress.setMax((int) (task.getCount() / 1024));
			mProgress.setProgress((int) (task.getCurrent() / 1024));
			// The contains check keeps repeated redraws from registering this activity twice.
			if (!task.getListeners().contains(this)) {
				task.addListener(this);
			}
			break;
		case Game.STATE_PAUSE:
			mGameBtn.setText(R.string.syz_goon);
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Visible);
			mProgress.setMax((int) (task.getCount() / 1024));
			mProgress.setProgress((int) (task.getCurrent() / 1024));
			if (!task.getListeners().contains(this)) {
				task.addListener(this);
			}
			break;
		case Game.STATE_DOWNLOAD_END:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Invisible);
			mGameBtn.setText(R.string.syz_install);
			break;
		case Game.STATE_INSTALLED:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Invisible);
			mGameBtn.setText(R.string.syz_open);
			break;
		case Game.STATE_NEED_UPDATE:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Invisible);
			mGameBtn.setText(R.string.syz_update);
			break;
		case Game.STATE_STOP:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Visible);
			mGameBtn.setText(R.string.syz_goon);
			mProgress.setMax((int) (task.getCount() / 1024));
			mProgress.setProgress((int) (task.getCurrent() / 1024));
			break;
		// The button label is left as it was; only the progress display is updated.
		case Game.STATE_ERROR:
			mProgress.setProgressTextVisibility(ProgressTextVisibility.Visible);
			mProgress.setMax((int) (task.getCount() / 1024));
			mProgress.setProgress((int) (task.getCurrent() / 1024));
			break;
		default:
			break;
		}
	}
}
