/*
 * Binds one list row showing a game's icon, name, server id, start time and gift count, and drives
 * the download of that game's APK from the row. setDatas fills the text and icon, then
 * setViewValue works out the row's state and labels the button and progress views to match. That
 * state comes from the shared DownloadService.downloadTasks map, keyed by download URL, and from
 * GameDao's installed check. A button tap goes to clickBtn, which moves the task to its next state
 * through DownloadManager and rebinds the whole list. As a DownloadListener the holder also
 * records state changes on the task and posts view updates to the UI thread.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.YxzgApplication;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.io.File;
import java.util.List;

/**
 * A holder is bound to one GameBean at a time, but it may be registered as a listener on that
 * game's DownloadTask, which is held in a shared map and outlives the row.
 */
public class OpenTableListHolder extends BaseHolder<GameBean> implements DownloadListener {
    @Bind(R.id.serIconIV)
    ImageView serIconIV;
    @Bind(R.id.serNameTV)
    TextView serNameTV;
    @Bind(R.id.serIdTV)
    TextView serIdTV;
    @Bind(R.id.serTimeTV)
    TextView serTimeTV;
    @Bind(R.id.serTypeTV)
    TextView serTypeTV;
    @Bind(R.id.serCardTV)
    TextView serCardTV;
    @Bind(R.id.preDownloadView)
    View preView;//预下载页面
    @Bind(R.id.downView)
    RelativeLayout downView;
    @Bind(R.id.progress)
    NumberProgressBar progressBar;
    @Bind(R.id.tv_state)
    TextView tv_state;
    @Bind(R.id.tv_size)
    TextView tv_size;
    @Bind(R.id.btn_download)
    Button btn_download;

    /**
     * Taken from the item view's tags in init; clickBtn and onSucc call notifyDataSetChanged on
     * it, so init must run before any click or success callback.
     */
    BaseRecyclerAdapter adapter;
    GameBean gameBean;
    /**
     * Only the exact string "today" gives the 今日 prefix on the start time; any other value, null
     * included, gives 明日.
     */
    String type;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the holder; onError uses it where the other callbacks use mView.post.
     */
    private Handler handler = new Handler();

    public OpenTableListHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.serCardTV)
    public void gift() {
    }

    @OnClick(R.id.serNameTV)
    public void serNameTV() {
        gameDetail();
    }

    @OnClick(R.id.serIconIV)
    public void serIconIV() {
        gameDetail();
    }

    public void gameDetail() {
    }

    @OnClick(R.id.btn_download)
    public void download() {
        clickBtn();
    }

    @Override
    public void init() {
        super.init();
        // The tags must already be set on the item view; a value of another type makes these casts
        // throw ClassCastException.
        type = (String) mView.getTag(R.id.tag_first);
        adapter = (BaseRecyclerAdapter) mView.getTag(R.id.tag_second);
    }

    @Override
    public void setDatas(List<GameBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        // A holder rebound to another game stops listening to the task of the game it showed.
        if (gameBean != null && !TextUtils.equals(gameBean.getDownurl(), mDatas.get(position).getDownurl())) {
            DownloadTask shown = DownloadService.downloadTasks.get(gameBean.getDownurl());
            if (shown != null) {
                shown.getListeners().remove(this);
            }
        }
        // The bean is replaced only after the old URL has been compared, since removing the
        // listener needs the previous game's URL.
        gameBean = mDatas.get(position);

        ImageLoadProxy.displayHeadIcon(gameBean.getGameicon(), serIconIV);
        serNameTV.setText(gameBean.getGamename());
        serIdTV.setText(gameBean.getServerid());
        // For example, type "today" and begintime "10:00" show 今日10:00.
        serTimeTV.setText(("today".equals(type) ? "今日" : "明日") + gameBean.getBegintime());
        serTypeTV.setText(gameBean.getName());
        // The count is concatenated as is, so 3 shows 3种礼包.
        serCardTV.setText(gameBean.getCardcount() + "种礼包");

        setViewValue();
    }

    private void setViewValue() {
        // State comes from the shared task when one exists for this URL; without one the row
        // counts as not downloaded, whatever state the bean held before.
        DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        if (task != null) {
            gameBean.setState(task.getState());
        } else {
            gameBean.setState(GameBean.STATE_NODOWN);
        }
        // Installed wins over any task state: the bean and the shared task are both forced to it.
        // getGameid must parse as an int, or this throws NumberFormatException.
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            gameBean.setState(GameBean.STATE_INSTALLED);
            if (task != null) {
                task.setState(GameBean.STATE_INSTALLED);
            }
        }
        // The progress cases read task without a null check. They are reached only when the state
        // came from a task, because a missing task gives STATE_NODOWN and an installed game gives
        // STATE_INSTALLED.
        switch (gameBean.getState()) {
            case GameBean.STATE_ERROR: {
                // Sizes are scaled to KB for the int progress bar. A 10,485,760-byte task with
                // 5,242,880 bytes done gives max 10240, progress 5120 and the text 5.00/10.00MB.
                progressBar.setMax((int) (task.getCount() / 1024));
                progressBar.setProgress((int) (task.getCurrent() / 1024));
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f)
                        + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                btn_download.setText(R.string.sy_a_pausing);
                tv_state.setText(R.string.sy_a_retry);
                break;
            }
            case GameBean.STATE_NODOWN: {
                btn_download.setText(R.string.sy_a_download);
                break;
            }
            // A waiting task shows the pause label, since clickBtn pauses it on the next tap.
            case GameBean.STATE_WAITE: {
                progressBar.setMax((int) (task.getCount() / 1024));
                progressBar.setProgress((int) (task.getCurrent() / 1024));
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f)
                        + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                btn_download.setText(R.string.sy_a_pause);
                tv_state.setText(R.string.sy_a_waiting);
                break;
            }
            // Only this case and STATE_PAUSE register the holder on the task here, and the
            // contains check keeps a rebind from adding it twice.
            case GameBean.STATE_DOWNLOAD_ING:
                btn_download.setText(R.string.sy_a_pause);
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                //设置正在下载的速度
                int speed = task.getSpeed();
                // Speed is treated as KB/s, so 800 shows 800KB/s and 2048 shows 2.00MB/s.
                if (speed < 1024) {
                    tv_state.setText(speed + "KB/s");
                } else {
                    tv_state.setText(String.format("%.2f", speed / 1024.0) + "MB/s");
                }
                break;
            case GameBean.STATE_PAUSE: {
                progressBar.setMax((int) (task.getCount() / 1024));
                progressBar.setProgress((int) (task.getCurrent() / 1024));
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f)
                        + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                btn_download.setText(R.string.sy_a_goon);
                tv_state.setText(R.string.sy_a_pausing);
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                break;
            }
            case GameBean.STATE_DOWNLOAD_END: {
                btn_download.setText(R.string.sy_a_install);
                break;
            }
            case GameBean.STATE_INSTALLED: {
                btn_download.setText("打开");
                break;
            }
            // A stopped task shows retry; clickBtn answers it by replacing the task with a fresh
            // one.
            case GameBean.STATE_STOP: {
                progressBar.setMax((int) (task.getCount() / 1024));
                progressBar.setProgress((int) (task.getCurrent() / 1024));
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f)
                        + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                btn_download.setText(R.string.sy_a_retry);
                tv_state.setText(R.string.sy_a_pausing);
                break;
            }
        }
    }

    private void clickBtn() {
        // The state is worked out as in setViewValue, from the task and the installed check, not
        // from the bean's own state, so the action matches what the shared task records.
        DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        int state = GameBean.STATE_NODOWN;
        if (task != null) {
            state = task.getState();
        }
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            state = GameBean.STATE_INSTALLED;
        }
        DownloadTask downloadTask;
        switch (state) {
            case GameBean.STATE_NODOWN: {
                gameBean.setState(GameBean.STATE_WAITE);
                task = new DownloadTask();
                task.setGid(Integer.parseInt(gameBean.getGameid()));
                // The file name joins the game name and AppUtils.getTgid with an underscore; name
                // X and tgid 7 give X_7.apk.
                task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                task.setUrl(gameBean.getDownurl());
                task.setState(GameBean.STATE_WAITE);
                // The task is put in the shared map before it is handed to DownloadManager, so a
                // rebind in the meantime finds it and shows it waiting.
                DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                DownloadManager.getInstance().addDownloadTask(task, this);
                // Only a first download saves the game to GameDao; resume and restart do not.
                GameDao.getInstance().saveGame(gameBean);
                break;
            }
            // Error and pause both resume the existing task in place, after refreshing its file
            // name and URL.
            case GameBean.STATE_ERROR:
            case GameBean.STATE_PAUSE:
                gameBean.setState(GameBean.STATE_WAITE);
                task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                task.setUrl(gameBean.getDownurl());
                task.setState(GameBean.STATE_WAITE);
                DownloadManager.getInstance().resumeDownloadTask(task);
                break;
            // Waiting and downloading both pause; the bean and the task are set to paused before
            // DownloadManager is told.
            case GameBean.STATE_WAITE:
                gameBean.setState(GameBean.STATE_PAUSE);
                task.setState(GameBean.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(task);
                break;
            case GameBean.STATE_DOWNLOAD_ING:
                gameBean.setState(GameBean.STATE_PAUSE);
                task.setState(GameBean.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(task);
                break;
            case GameBean.STATE_DOWNLOAD_END: {
                // changeTgid runs before the install attempt, whether or not that attempt
                // succeeds.
                GameDao.getInstance().changeTgid(Integer.parseInt(gameBean.getGameid()));
                // If installApk returns false, the bean is reset and the task is removed
                // from the map, so the next click starts a new download.
                boolean installed = Utils.installApk(YxzgApplication.getContext(), DownloadService.downloadTasks.get(gameBean.getDownurl()).getPath());
                if (!installed) {
                    gameBean.setState(GameBean.STATE_NODOWN);
                    UIHelper.showToast(R.string.sy_a_apk_not_found);
                    DownloadService.deleteTask(gameBean.getDownurl());
                }
                break;
            }
            // A stopped task is replaced: a new DownloadTask overwrites the map entry for the URL
            // and is added with this holder as listener. It starts in the downloading state rather
            // than waiting.
            case GameBean.STATE_STOP: {
                gameBean.setState(GameBean.STATE_DOWNLOAD_ING);
                downloadTask = new DownloadTask();
                downloadTask.setGid(Integer.parseInt(gameBean.getGameid()));
                downloadTask.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                downloadTask.setUrl(gameBean.getDownurl());
                downloadTask.setState(GameBean.STATE_DOWNLOAD_ING);
                DownloadService.downloadTasks.put(gameBean.getDownurl(), downloadTask);
                DownloadManager.getInstance().addDownloadTask(downloadTask, this);
                break;
            }
            case GameBean.STATE_INSTALLED: {
                // Opens the installed app by the bean's package name.
                Utils.startApp(mContext, gameBean.getPackagename());
                break;
            }
        }
        // Runs after every case, so each row's setViewValue reads the new states right away.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepar(final DownloadTask task) {
        // Task state is set on the calling thread, while view changes go through mView.post so
        // they run on the UI thread, whichever thread calls back.
        task.setState(GameBean.STATE_WAITE);
        mView.post(() -> btn_download.setText(R.string.sy_a_pause));
    }

    @Override
    public void onStart(DownloadTask task) {
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        mView.post(() -> btn_download.setText(R.string.sy_a_pause));
    }

    @Override
    public void onDownloading(final DownloadTask task) {
        // The state is set before posting. The check inside the Runnable then skips the speed text
        // if a pause or error changed the state before the Runnable ran; progress and size are
        // updated either way.
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        mView.post(() -> {
            //设置正在下载的速度
            int speed = task.getSpeed();
            if (task.getState() == GameBean.STATE_DOWNLOAD_ING) {
                if (speed < 1024) {
                    tv_state.setText(speed + "KB/s");
                } else {
                    tv_state.setText(String.format("%.2f", speed / 1024.0) + "MB/s");
                }
            }
            progressBar.setMax((int) (task.getCount() / 1024));
            progressBar.setProgress((int) (task.getCurrent() / 1024));
            tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f)
                    + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
        });
    }

    @Override
    public void onStop(final DownloadTask task) {
        // Stop only records the state; the row shows it on the next rebind.
        task.setState(GameBean.STATE_STOP);
    }

    @Override
    public void onPause(final DownloadTask task) {
        task.setState(GameBean.STATE_PAUSE);
        mView.post(() -> {
            tv_state.setText(R.string.sy_a_pausing);
            btn_download.setText(R.string.sy_a_goon);
        });
    }

    @Override
    public void onResume(DownloadTask task) {
        // Only the label changes here; the task state is left as it was.
        mView.post(() -> btn_download.setText(R.string.sy_a_pause));
    }

    @Override
    public void onRetry(DownloadTask task) {
        mView.post(() -> tv_state.setText(R.string.sy_a_pause));
    }

    @Override
    public void onError(DownloadTask task, File file, int errCode) {
        // errCode picks the toast; a code with no case leaves just the pausing and retry labels.
        task.setState(GameBean.STATE_ERROR);
        handler.post(() -> {
            tv_state.setText(R.string.sy_a_pausing);
            btn_download.setText(R.string.sy_a_retry);
            switch (errCode) {
                case DownloadListener.FILE_NOT_FOUND: {
                    UIHelper.showToast(R.string.sy_a_file_not_found);
                    break;
                }
                case DownloadListener.SPACE_NOT_ENOUGH: {
                    UIHelper.showToast(R.string.sy_a_no_more_space);
                    break;
                }
                case DownloadListener.BAD_NETWORK: {
                    UIHelper.showToast(R.string.sy_a_bad_network);
                    break;
                }
                // For this code the button label changes again, from retry to download.
                case DownloadListener.APK_NOT_FOUND: {
                    UIHelper.showToast(R.string.sy_a_apk_not_found);
                    btn_download.setText(R.string.sy_a_download);
                    break;
                }
                case DownloadListener.FILE_ERROR: {
                    UIHelper.showToast("文件错误");
                    break;
                }
            }
        });
    }

    @Override
    public void onSucc(DownloadTask task, File file) {
        task.setState(GameBean.STATE_DOWNLOAD_END);
        mView.post(() -> {
            // This label is replaced when the rebind below runs setViewValue for the row.
            btn_download.setText("安装");
            // A full rebind lets setViewValue apply the install check and the install label to
            // every row.
            adapter.notifyDataSetChanged();
        });
    }
}
