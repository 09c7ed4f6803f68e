/*
 * Shows a game's detail page in a web view and drives one download button through the game's
 * download lifecycle. getIntentValue copies intent extras into a GameBean, and bindView then
 * builds the web view. After each finished page the web view injects script that reports every img
 * url to a JavaScript bridge and opens an image viewer on tap. Download state lives in the state
 * field and in the shared DownloadService.downloadTasks map, keyed by download url. download acts
 * on that state, refreshState redraws the button and bar, and DownloadListener callbacks post
 * their redraw through mHandler.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.ShowImageActivity;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.GameDetailPresenter;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.widget.HTML5WebView;

import java.io.File;
import java.util.ArrayList;

/**
 * Describe: 游戏详情Webview
 *
 */
public class GameDetailWebActivity extends BaseActivity implements DownloadListener {

    @Bind(R.id.fl_contain)
    FrameLayout mFl_contain;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.progress)
    NumberProgressBar progress;
    @Bind(R.id.btn_download)
    Button btn_download;

    /**
     * Created in initWebView rather than bound from the layout, and its getLayout() result is what
     * goes into mFl_contain.
     */
    HTML5WebView mWebView;
    /**
     * Exposed to page script under the name imagelistner; its urls list is emptied on each
     * finished page.
     */
    private HtmlImageInterface imageInterface;
    /**
     * Starts as the pageurl extra and is replaced by every url that shouldOverrideUrlLoading loads
     * in place.
     */
    private String pageurl;
    private String downurl;
    private String gameName;
    private String gameid;
    private String type;
    private String cardCount;
    private float score;
    private String packageName;
    private String icon;
    /**
     * Last known download state, one of the GameBean STATE_ constants. refreshState, download and
     * the listener callbacks write it, and download's switch reads it.
     */
    private int state;

    /**
     * Created with the activity on the main thread, so runnables posted to it may touch views.
     */
    private Handler mHandler = new Handler();// 消息队列

    /***
     * 下载
     */
    @OnClick(R.id.btn_download)
    public void btn_download() {
        download();
    }
    /***
     * 礼包
     */
    @OnClick(R.id.giftBtn)
    public void giftBtn() {

        // gameBean is set in getIntentValue, so this passes once the extras have been read. The
        // gift list is opened with the game name as its search keyword.
        if (gameBean != null) {
            Intent intentGift = new Intent(GameDetailWebActivity.this, GiftItemActivity.class);
            intentGift.putExtra("keyword", gameName);
            intentGift.putExtra("icon", icon);
            startActivity(intentGift);
        }
    }

    /**
     * Holds the extras copied in getIntentValue. Its download url is the key into
     * DownloadService.downloadTasks for every lookup in this activity.
     */
    GameBean gameBean;

    @Override
    public BasePresenter getPresenter() {
        return new GameDetailPresenter();
    }


    @Override
    public void getIntentValue() {
        super.getIntentValue();
        pageurl = getIntent().getStringExtra("pageurl");
        downurl = getIntent().getStringExtra("downurl");
        gameName = getIntent().getStringExtra("title");
        gameid = getIntent().getStringExtra("gid");
        icon = getIntent().getStringExtra("icon");
        type = getIntent().getStringExtra("type");
        cardCount = getIntent().getStringExtra("cardCount");
        // The score is 5 when the intent carries no score extra.
        score = getIntent().getFloatExtra("score", 5);
        packageName = getIntent().getStringExtra("packageName");

        // A new bean is built from the extras on each call, and its state is not set here.
        // refreshState and download work out the state from the task map and the install check
        // instead.
        gameBean = new GameBean();
        gameBean.setGameid(gameid);
        gameBean.setGamename(gameName);
        gameBean.setGameicon(icon);
        gameBean.setName(type);
        gameBean.setCardcount(cardCount);
        gameBean.setScore(score);
        gameBean.setPackagename(packageName);
        gameBean.setPageurl(pageurl);
        gameBean.setDownurl(downurl);

    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Uses gameName and pageurl, which must already have been read from the extras by
        // getIntentValue.
        initActionBackBarAndTitle(gameName);
        initWebView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the state on every resume, so the button reflects progress made while the
        // activity was hidden. For downloading and paused tasks it also re-attaches this activity
        // as a listener.
        refreshState();

    }

    //初始化webview
    private void initWebView(Bundle savedInstanceState) {
        mWebView = new HTML5WebView(GameDetailWebActivity.this);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the injected image script and the imagelistner bridge to
        // run at all.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebChromeClient(new GameWebChromeClient());
        mWebView.setWebViewClient(new GameWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());//文件下载

        imageInterface = new HtmlImageInterface(this);
        // The name given here must match window.imagelistner in the script from
        // addImageClickListner, or the calls from the page find no object.
        mWebView.addJavascriptInterface(imageInterface, "imagelistner");
        // A saved bundle restores the earlier page and history instead of loading pageurl afresh,
        // for example after a rotation.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(pageurl);
        }
        mFl_contain.addView(mWebView.getLayout());
    }

    class HtmlImageInterface {
        /**
         * addImage fills this in page order, and the script gives each img its loop index. So the
         * index passed to openImage points at the same url here, for example the third image at
         * index 2.
         */
        private ArrayList<String> urls = new ArrayList<String>();
        private Context context;

        public HtmlImageInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(int index) {
            System.out.println(index);
            Intent intent = new Intent(context, ShowImageActivity.class);
            // The viewer receives the full list of urls together with the tapped position.
            intent.putStringArrayListExtra("imgurls", urls);
            intent.putExtra("index", index);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void addImage(String url) {
            // Urls are appended in the order the script sends them; a finished page starts the
            // list again.
            urls.add(url);
        }

    }

    //保存webview状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in initWebView, so the page survives the activity being
        // recreated.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load still in progress while the activity is not visible.
        mWebView.stopLoading();
    }

    @Override
    protected void onDestroy() {
        // The task stays in DownloadService's static map after the activity is gone. Removing this
        // activity from its listeners stops the task from calling back into a destroyed screen.
        DownloadTask downloadTask = DownloadService.downloadTasks.get(gameBean.getDownurl());
        if (downloadTask != null) {
            downloadTask.getListeners().remove(this);
        }
        super.onDestroy();
    }

    //点击返回按钮时关闭自定义视图
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a full-screen custom view is shown, Back only closes that view. Otherwise normal
        // back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
            mWebView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //网页辅助类
    class GameWebViewClient extends WebViewClient {

        /**
         * 加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The image hooks are injected again after every finished page, because each new page
            // comes with new img elements, which replace those of the page before.
            imageInterface.urls.clear();
            addImageClickListner();
        }

        /**
         * 网页加载时载入url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this same web view. Returning true tells the web view that
            // the app has handled the url, and pageurl keeps track of it.
            pageurl = url;
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            String data = "找不到指定页！";
            // On a load error the page body is replaced with a not-found message by running script
            // in the page.
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }
    }


    // 页面加载进度
    class GameWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown and updated below 100 and hidden at exactly 100. A value of 40
            // shows the bar at 40, and 100 hides it.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_game_detail_web;
    }

    /**
     * 刷新状态
     */
    private void refreshState() {

        if (gameBean != null) {
            // The task is looked up by download url. With no task the state is not downloaded.
            DownloadTask downloadTask = DownloadService.downloadTasks.get(gameBean.getDownurl());
            if (downloadTask != null) {
                state = downloadTask.getState();
            } else {
                state = GameBean.STATE_NODOWN;
            }
            // An installed game overrides any download state. The gid extra must be a
            // decimal integer string, or parseInt throws.
            if (GameDao.getInstance().isInstalled(Integer.parseInt(gameid))) {
                state = GameBean.STATE_INSTALLED;
            }
            // The number text is hidden first. Only the states that have a task with byte counts
            // turn it back on.
            progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
            switch (state) {
                case GameBean.STATE_ERROR:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    // Byte counts are divided by 1024 before the int cast, so the bar counts in
                    // KiB. For example, 52,428,800 bytes gives a max of 51,200.
                    progress.setMax((int) (downloadTask.getCount() / 1024));
                    progress.setProgress((int) (downloadTask.getCurrent() / 1024));
                    break;
                case GameBean.STATE_NODOWN:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    btn_download.setText(R.string.syz_download);
                    break;
                case GameBean.STATE_WAITE:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    btn_download.setText(R.string.syz_pause);
                    progress.setMax((int) (downloadTask.getCount() / 1024));
                    progress.setProgress((int) (downloadTask.getCurrent() / 1024));
                    btn_download.setText(R.string.syz_pause);
                    break;
                case GameBean.STATE_DOWNLOAD_ING:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    btn_download.setText(R.string.syz_pause);
                    progress.setMax((int) (downloadTask.getCount() / 1024));
                    progress.setProgress((int) (downloadTask.getCurrent() / 1024));
                    // The containment check adds this activity only once, so progress callbacks
                    // are not delivered twice after repeated resumes.
                    if (!(downloadTask.getListeners().contains(this))) {//加入监听器
                        downloadTask.addListener(this);
                    }
                    break;
                case GameBean.STATE_PAUSE:
                    btn_download.setText(R.string.syz_goon);
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    progress.setMax((int) (downloadTask.getCount() / 1024));
                    progress.setProgress((int) (downloadTask.getCurrent() / 1024));
                    if (!(downloadTask.getListeners().contains(this))) {//加入监听器
                        downloadTask.addListener(this);
                    }
                    break;
                case GameBean.STATE_DOWNLOAD_END:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    btn_download.setText(R.string.syz_install);
                    break;
                case GameBean.STATE_INSTALLED:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    btn_download.setText(R.string.syz_open);
                    break;
                case GameBean.STATE_NEED_UPDATE:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    btn_download.setText(R.string.syz_update);
                    break;
                case GameBean.STATE_STOP:
                    progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    btn_download.setText(R.string.syz_goon);
                    progress.setMax((int) (downloadTask.getCount() / 1024));
                    progress.setProgress((int) (downloadTask.getCurrent() / 1024));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 按钮操作
     */
    private void download() {

        if (gameBean != null) {
            DownloadTask downloadTask = DownloadService.downloadTasks.get(gameBean.getDownurl());
            // With no task in the map, state keeps whatever refreshState or a callback last set.
            if (downloadTask != null) {
                state = downloadTask.getState();
            }
            if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
                state = GameBean.STATE_INSTALLED;
            }
            // Each case performs the action the button offers in the current state and moves state
            // to the next one. refreshState at the end redraws from the task map.
            switch (state) {
                case GameBean.STATE_NODOWN:
                case GameBean.STATE_NEED_UPDATE:
                    //下载量
                    ((GameDetailPresenter) mPresenter).onDownload(gameBean.getGameid());
                    //下载
                    gameBean.setState(GameBean.STATE_WAITE);
                    // The new task is put in the shared map before it goes to DownloadManager, so
                    // refreshState, later clicks and onDestroy can find it by url. The game is
                    // also saved to the database.
                    downloadTask = new DownloadTask();
                    downloadTask.setGid(Integer.parseInt(gameBean.getGameid()));
                    // The file name joins the game name and AppUtils.getTgid() with an underscore.
                    // A game named Foo with tgid 7 gives Foo_7.apk.
                    downloadTask.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                    downloadTask.setUrl(gameBean.getDownurl());
                    downloadTask.setState(GameBean.STATE_WAITE);
                    state = GameBean.STATE_WAITE;
                    DownloadService.downloadTasks.put(gameBean.getDownurl(), downloadTask);
                    DownloadManager.getInstance().addDownloadTask(downloadTask, this);
                    GameDao.getInstance().saveGame(gameBean);

                    break;
                case GameBean.STATE_WAITE:
                    //暂停
                case GameBean.STATE_DOWNLOAD_ING:
                    //暂停
                    gameBean.setState(GameBean.STATE_PAUSE);
                    // The waiting and downloading states both fall through to this pause branch,
                    // which acts on the task found in the map.
                    downloadTask.setState(GameBean.STATE_PAUSE);
                    state = GameBean.STATE_PAUSE;
                    // The task's state is set to paused before the pause call, so the next refreshState
                    // already shows "continue".
                    DownloadManager.getInstance().pauseDownloadTask(downloadTask);

                    break;
                case GameBean.STATE_DOWNLOAD_END:
                    GameDao.getInstance().changeTgid(Integer.parseInt(gameBean.getGameid()));

                    // If installing from the stored path fails, the task is deleted and the state
                    // is reset, so the next click downloads again.
                    if (!Utils.installApk(this, DownloadService.downloadTasks.get(gameBean.getDownurl()).getPath())) {
                        gameBean.setState(GameBean.STATE_NODOWN);
                        state = GameBean.STATE_NODOWN;
                        UIHelper.showToast(R.string.syz_apk_not_found);
                        DownloadService.deleteTask(gameBean.getDownurl());
                        //文件有问题、删除重下
                    }

                    break;
                case GameBean.STATE_INSTALLED:
                    //打开
                    Utils.startApp(this, gameBean.getPackagename());
                    break;
                case GameBean.STATE_STOP:
                    //重新下载
                    gameBean.setState(GameBean.STATE_DOWNLOAD_ING);
                    // A stopped download gets a brand new task marked as downloading. Unlike the
                    // not-downloaded branch, it makes no presenter download call and does not save
                    // the game.
                    downloadTask = new DownloadTask();
                    downloadTask.setGid(Integer.parseInt(gameBean.getGameid()));
                    downloadTask.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                    downloadTask.setUrl(gameBean.getDownurl());
                    downloadTask.setState(GameBean.STATE_DOWNLOAD_ING);
                    state = GameBean.STATE_DOWNLOAD_ING;
                    DownloadService.downloadTasks.put(gameBean.getDownurl(), downloadTask);
                    DownloadManager.getInstance().addDownloadTask(downloadTask, this);
                    break;
                case GameBean.STATE_ERROR:
                case GameBean.STATE_PAUSE:
                    //继续下载
                    gameBean.setState(GameBean.STATE_WAITE);
                    // A paused or failed download reuses its existing task object. Only its file
                    // name, url and state are refreshed before DownloadManager is asked to resume
                    // it.
                    downloadTask.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                    downloadTask.setUrl(gameBean.getDownurl());
                    downloadTask.setState(GameBean.STATE_WAITE);
                    state = GameBean.STATE_WAITE;

                    DownloadManager.getInstance().resumeDownloadTask(downloadTask);

                    break;
            }
            // Redraws after every branch. refreshState reads the state back from the task in the
            // map, or falls back to not downloaded when no task is there.
            refreshState();

        }
    }


    @Override
    public void onPrepar(DownloadTask task) {
        // refreshState replaces this value by rereading the task's state from the map, or by
        // falling back to not downloaded. So what the button finally shows follows the task.
        state = GameBean.STATE_WAITE;
        mHandler.post(() -> {
            refreshState();
        });
    }

    @Override
    public void onStart(DownloadTask task) {
        state = GameBean.STATE_DOWNLOAD_ING;
        mHandler.post(() -> {
            refreshState();
        });
    }

    @Override
    public void onDownloading(DownloadTask task) {
        // Progress ticks move only the bar, in KiB as in refreshState. The button text stays as
        // the last refreshState left it.
        mHandler.post(() -> {
            progress.setMax((int) (task.getCount() / 1024));
            progress.setProgress((int) (task.getCurrent() / 1024));
        });

    }

    @Override
    public void onStop(DownloadTask task) {
        state = GameBean.STATE_PAUSE;
        mHandler.post(() -> {
            refreshState();
        });
    }

    @Override
    public void onPause(DownloadTask task) {
        state = GameBean.STATE_PAUSE;
        mHandler.post(() -> {
            refreshState();
        });
    }

    @Override
    public void onResume(DownloadTask task) {
        state = GameBean.STATE_WAITE;
        mHandler.post(() -> {
            refreshState();
        });
    }

    @Override
    public void onRetry(DownloadTask task) {
    }

    @Override
    public void onError(DownloadTask task, File file, final int code) {
        // The error state is set before the redraw is posted, and the toast for the code is shown
        // right after that redraw on the same thread.
        state = GameBean.STATE_ERROR;
        mHandler.post(() -> {
            refreshState();
            // Each named code has its own message. Any other code is passed into the
            // network error text.
            switch (code) {
                case DownloadListener.FILE_NOT_FOUND:
                    UIHelper.showToast(R.string.syz_file_not_found);
                    break;
                case DownloadListener.SPACE_NOT_ENOUGH:
                    UIHelper.showToast(R.string.syz_no_more_space);
                    break;
                case DownloadListener.APK_NOT_FOUND:
                    UIHelper.showToast(R.string.syz_apk_not_found);
                    break;
                case DownloadListener.FILE_ERROR:
                    UIHelper.showToast(R.string.syz_file_error);
                    break;
                default:
                    // Any code without its own case is passed as the format argument of the
                    // bad-network text, so the user sees the raw number.
                    UIHelper.showToast(getString(R.string.syz_bad_network, code));
                    break;

            }
        });
    }

    @Override
    public void onSucc(DownloadTask task, File file) {
        // The redraw reads the task state from the map. With the task finished, the button would
        // offer install through the download-end case.
        state = GameBean.STATE_DOWNLOAD_END;
        mHandler.post(() -> {
            refreshState();
        });
    }

    /**
     * 注入js函数监听
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i = 0; i<objs.length; i++)"
                + "{objs[i].index = i;"
                + "window.imagelistner.addImage(objs[i].src);"
                + "}"
                + "for(var i=0;i<objs.length;i++) "
                + " { "
                + "   objs[i].onclick=function() "
                + "     { "
                + "         window.imagelistner.openImage(this.index);"
                + "      } "
                + " }" + "})()");
    }

    /**
     * Any file download that the page itself starts is handed to another app through ACTION_VIEW
     * on its url. The web view never stores it, and it is separate from the game's own download
     * button.
     */
    private class MyWebViewDownLoadListener implements android.webkit.DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
