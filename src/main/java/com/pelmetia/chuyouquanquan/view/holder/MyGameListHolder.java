/*
 * Shows one game in the user's game list and drives its download, pause, resume, install and
 * launch from one button. setDatas works out the row's state from the task stored in
 * DownloadService.downloadTasks under the game's download URL, lets GameDao override it when the
 * game is installed, then shows either the progress block or the score block and labels the
 * button. A click reaches download through btnDownload, which works out the state again from the
 * same sources, acts on it and asks the list adapter to redraw. The holder is also registered as
 * the task's DownloadListener; its callbacks set the task state directly and post view changes
 * onto the row's view. The adapter is fetched in init, so init must run before any click or
 * success callback.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseListAdapter;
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
 * 我的游戏
 */

public class MyGameListHolder extends BaseListHolder<GameBean> implements DownloadListener {

    /**
     * These fields are filled by the generated binder, which assigns them directly, so they cannot
     * be private.
     */
    @Bind(R.id.serIconIV)
    ImageView serIconIV;
    @Bind(R.id.serNameTV)
    TextView serNameTV;
    @Bind(R.id.ll_reminder)
    View ll_reminder;
    @Bind(R.id.serTypeTV)
    TextView serTypeTV;
    @Bind(R.id.serCardTV)
    TextView serCardTV;
    @Bind(R.id.ll_score)
    View ll_score;
    @Bind(R.id.gameScoreRB)
    RatingBar gameScoreRB;
    @Bind(R.id.downView)
    View downView;
    @Bind(R.id.tv_state)
    TextView tv_state;
    @Bind(R.id.tv_size)
    TextView tv_size;
    @Bind(R.id.progress)
    NumberProgressBar progress;
    @Bind(R.id.btn_download)
    Button btn_download;
    @Bind(R.id.btn_download_2)
    Button btn_download2;
    @Bind(R.id.gameBtnOpen)
    TextView gameBtnOpen;
    @Bind(R.id.deleteBtn)
    ImageView deleteBtn;
    /**
     * The game currently shown; null until the first setDatas, and read there to detach from the
     * previous game's task on rebind.
     */
    GameBean gameBean;
    BaseListAdapter adapter;

    public MyGameListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        // Takes the ListView stored on the row's view under tag_first and keeps its adapter; the
        // tag must be set before init, and the adapter must be a BaseListAdapter or the cast
        // throws.
        adapter = (BaseListAdapter) ((ListView) mView.getTag(R.id.tag_first)).getAdapter();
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
        // Assigned only after the detach check above, because that check needs the game this row
        // showed before.
        gameBean = mDatas.get(position);
        ImageLoadProxy.displayHeadIcon(gameBean.getGameicon(), serIconIV);
        // Rows are reused, so text size and visibility are set on every bind instead of relying on
        // what an earlier game left behind.
        serNameTV.setTextSize(16);
        serNameTV.setText(gameBean.getGamename());
        ll_reminder.setVisibility(View.GONE);
        serTypeTV.setText(gameBean.getName());
            // The gift count is followed by fixed text, e.g. a count of 3 shows as "3种礼包".
            serCardTV.setText(gameBean.getCardcount() + "种礼包");
            // The score row is shown here but may be hidden again below once the state is known.
            ll_score.setVisibility(View.VISIBLE);
            gameScoreRB.setRating(gameBean.getScore());
            btn_download.setVisibility(View.GONE);
            btn_download2.setVisibility(View.VISIBLE);
        // The map is keyed by download URL, so a game whose URL has no task is treated as not
        // downloaded.
        DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        if (task != null) {
            gameBean.setState(task.getState());
        } else {
            gameBean.setState(GameBean.STATE_NODOWN);
        }
        // Installed overrides any download state, so an installed game always shows as installed
        // even while a task for its URL is still held in the map.
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            gameBean.setState(GameBean.STATE_INSTALLED);
        }
        Integer state=gameBean.getState();
        // Progress row and score row are exclusive: downView shows except when not downloaded,
        // finished or installed, and ll_score takes its place then.
        if(state!=GameBean.STATE_NODOWN){
            downView.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.GONE);
            if(state==GameBean.STATE_DOWNLOAD_END||state==GameBean.STATE_INSTALLED){
                downView.setVisibility(View.GONE);
                ll_score.setVisibility(View.VISIBLE);
            }else{
                downView.setVisibility(View.VISIBLE);
                ll_score.setVisibility(View.GONE);
            }
        }
        else{
            downView.setVisibility(View.GONE);
            ll_score.setVisibility(View.VISIBLE);
        }
        // The button label follows the state; only PAUSE and DOWNLOAD_ING register this holder as
        // the task's listener here.
        switch (gameBean.getState()) {

            case GameBean.STATE_NODOWN:
                gameBtnOpen.setText(R.string.syz_download);
                break;
            case GameBean.STATE_WAITE:
                // The states that read counts from task have no null check, so they rely
                // on a task existing in DownloadService.downloadTasks for this URL; only STATE_NODOWN,
                // STATE_DOWNLOAD_END and STATE_INSTALLED can arise with no task here.
                progress.setMax((int) (task.getCount() / 1024));
                progress.setProgress((int) (task.getCurrent() / 1024));
                tv_state.setText(R.string.syz_waitting);
                gameBtnOpen.setText(R.string.syz_pause);
                // The first division is done before the float one, so with whole-number sizes
                // anything below 1 KB is dropped; 10485760 of 52428800 shows "10.00/50.00MB", and
                // String.format uses the default locale's decimal separator.
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                break;
            case GameBean.STATE_PAUSE:
                progress.setMax((int) (task.getCount() / 1024));
                progress.setProgress((int) (task.getCurrent() / 1024));
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                gameBtnOpen.setText(R.string.syz_goon);
                tv_state.setText(R.string.syz_pausing);
                // The contains check keeps the holder from being added twice, which would deliver
                // every callback twice to this row.
                if (!task.getListeners().contains(this))
                    task.addListener(this);
                break;
            case GameBean.STATE_INSTALLED:
                gameBtnOpen.setText(R.string.syz_download_end);
                break;
            // Progress, size and speed are not filled here; they wait for the next onDownloading
            // call.
            case GameBean.STATE_DOWNLOAD_ING:
                gameBtnOpen.setText(R.string.syz_pause);
                if (!task.getListeners().contains(this))
                    task.addListener(this);
                break;
            case GameBean.STATE_DOWNLOAD_END:
                gameBtnOpen.setText(R.string.syz_install);
                break;
            // Fills the progress block as the waiting state does, but labels the button retry and
            // does not register as a listener.
            case GameBean.STATE_ERROR:
                progress.setMax((int) (task.getCount() / 1024));
                progress.setProgress((int) (task.getCurrent() / 1024));
                tv_state.setText(R.string.syz_waitting);
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                gameBtnOpen.setText(R.string.syz_retry);
                break;
            case GameBean.STATE_STOP:
                progress.setMax((int) (task.getCount() / 1024));
                progress.setProgress((int) (task.getCurrent() / 1024));
                tv_state.setText(R.string.syz_pausing);
                tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                gameBtnOpen.setText(R.string.syz_retry);
                break;
        }
    }

    /**
     * Requires setDatas to have run, since gameBean is read without a null check; the state is
     * read fresh from the task and GameDao instead of from gameBean's cached state.
     */
    private void download() {
        DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        int state = GameBean.STATE_NODOWN;
        if (task != null)
            state = task.getState();
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            state = GameBean.STATE_INSTALLED;
        }
        switch (state) {
            case GameBean.STATE_NODOWN:
                // This starts a fresh task; it is put into the shared map before
                // DownloadManager is told, so a rebind during startup already finds it.
                gameBean.setState(GameBean.STATE_WAITE);
                task = new DownloadTask();
                task.setGid(Integer.parseInt(gameBean.getGameid()));
                // The saved file name is the game name, an underscore, the value from
                // AppUtils.getTgid() and ".apk".
                task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                task.setUrl(gameBean.getDownurl());
                task.setState(GameBean.STATE_WAITE);
                DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                // Passing this registers the holder as the new task's listener from the start.
                DownloadManager.getInstance().addDownloadTask(task, this);
                break;
            case GameBean.STATE_DOWNLOAD_ING:
                gameBean.setState(GameBean.STATE_PAUSE);
                task.setState(GameBean.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(DownloadService.downloadTasks.get(gameBean.getDownurl()));
                break;
            // A failed or paused task is resumed on the same object, keeping its
            // progress, while a stopped one below builds a new task that replaces the old map entry.
            case GameBean.STATE_ERROR:
            case GameBean.STATE_PAUSE:
                gameBean.setState(GameBean.STATE_WAITE);
                task.setState(GameBean.STATE_WAITE);
                DownloadManager.getInstance().resumeDownloadTask(task);
                break;
            case GameBean.STATE_DOWNLOAD_END:
                // changeTgid runs before the install attempt, so it takes effect even when
                // installing fails.
                GameDao.getInstance().changeTgid(Integer.parseInt(gameBean.getGameid()));
                // If the APK cannot be installed the task is dropped and the row goes back to
                // not downloaded so the next tap downloads again.
                if (!Utils.installApk(mContext, DownloadService.downloadTasks.get(gameBean.getDownurl()).getPath())) {
                    gameBean.setState(GameBean.STATE_NODOWN);
                    UIHelper.showToast(R.string.syz_apk_not_found);
                    DownloadService.deleteTask(gameBean.getDownurl());
                }
                break;
            case GameBean.STATE_INSTALLED:
                // Installed games are launched by package name.
                Utils.startApp(mContext, gameBean.getPackagename());
                break;
            // Same steps as for a game never downloaded: a new task object replaces the map entry,
            // and listeners on the old task are not carried over.
            case GameBean.STATE_STOP:
                gameBean.setState(GameBean.STATE_WAITE);
                task = new DownloadTask();
                task.setGid(Integer.parseInt(gameBean.getGameid()));
                task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                task.setUrl(gameBean.getDownurl());
                task.setState(GameBean.STATE_WAITE);
                DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                DownloadManager.getInstance().addDownloadTask(task, this);
                break;
            // Tapping a waiting task pauses it, just as tapping a running one does.
            case GameBean.STATE_WAITE:
                gameBean.setState(GameBean.STATE_PAUSE);
                task.setState(GameBean.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(task);
                break;
        }
        // The redraw calls setDatas again, which reads the state back from the task, so the task's
        // state rather than gameBean's decides what each row shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepar(DownloadTask task) {
        task.setState(GameBean.STATE_WAITE);
        // post runs the label change on the view's UI thread; the task state is set before it,
        // outside the posted block.
        mView.post(() -> gameBtnOpen.setText(R.string.syz_pause));
    }

    @Override
    public void onStart(DownloadTask task) {
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        mView.post(() -> gameBtnOpen.setText(R.string.syz_pause));
    }

    /**
     * The posted block reads speed and sizes when it runs, so it shows the task's latest values,
     * not those at call time.
     */
    @Override
    public void onDownloading(DownloadTask task) {
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        mView.post(() -> {
            int speed = task.getSpeed();
            // Speed is taken as KB/s: under 1024 it shows as a whole number, otherwise it is
            // divided by 1024.00, e.g. 1536 shows "1.50MB/s".
            if (speed < 1024)
                tv_state.setText(speed + "KB/s");
            else {
                tv_state.setText(String.format("%.2f", speed / 1024.00) + "MB/s");
            }
            tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
            progress.setMax((int) (task.getCount() / 1024));
            progress.setProgress((int) (task.getCurrent() / 1024));
        });
    }

    @Override
    public void onPause(DownloadTask task) {
        task.setState(GameBean.STATE_PAUSE);
        mView.post(() -> gameBtnOpen.setText(R.string.syz_goon));
    }

    @Override
    public void onResume(DownloadTask task) {
        // Only the label changes; the task state set in download, waiting, stays until onStart or
        // onDownloading changes it.
        mView.post(() -> gameBtnOpen.setText(R.string.syz_pause));
    }

    @Override
    public void onRetry(DownloadTask task) {
        mView.post(() -> gameBtnOpen.setText(R.string.syz_retrying));
    }

    @Override
    public void onError(DownloadTask task, File file, int code) {
        // The task state is not changed here; a code matching no case still gets the retry label,
        // with no toast.
        mView.post(() -> {
            gameBtnOpen.setText(R.string.syz_retry);
            // Code 0 shows no toast but still sets the button to retry; APK_NOT_FOUND sets it back to
            // download text instead.
            switch (code) {
                case 0:
                    break;
                case DownloadListener.FILE_NOT_FOUND:
                    UIHelper.showToast(R.string.sy_a_file_not_found);
                    break;
                case DownloadListener.SPACE_NOT_ENOUGH:
                    UIHelper.showToast(R.string.sy_a_no_more_space);
                    break;
                case DownloadListener.BAD_NETWORK:
                    UIHelper.showToast(R.string.sy_a_bad_network);
                    break;
                case DownloadListener.APK_NOT_FOUND:
                    UIHelper.showToast(R.string.sy_a_apk_not_found);
                    gameBtnOpen.setText(R.string.sy_a_download);
                    break;
                case DownloadListener.FILE_ERROR:
                    UIHelper.showToast("文件错误");
                    break;
            }
        });
    }

    /**
     * On success the state becomes downloaded and the list is redrawn so the row swaps its progress view
     * for the score row and shows install.
     */
    @Override
    public void onSucc(DownloadTask task, File file) {
        // Set outside the posted block so that setDatas, run by the redraw, already reads the
        // finished state from the map.
        task.setState(GameBean.STATE_DOWNLOAD_END);
        mView.post(() -> {
            gameBtnOpen.setText(R.string.syz_install);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onStop(DownloadTask task) {
    }

    /**
     * Called through the binder's debouncing listener on btn_download_2.
     */
    @OnClick(R.id.btn_download_2)
    public void btnDownload() {
        download();
    }

    @OnClick(R.id.deleteBtn)
    public void delete() {
    }
}
