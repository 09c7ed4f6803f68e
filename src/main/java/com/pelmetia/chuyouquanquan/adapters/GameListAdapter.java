/*
 * Fills a ListView with one row per game and drives each row's download button. The rows show the
 * icon, name, type, rating and gift count, plus a download area whose look follows the game's
 * state. bindView works out that state from the shared DownloadService.downloadTasks map, keyed by
 * game URL. GameDao overrides it when the game is installed, and bindView records each task's row
 * in task2position. Button clicks go through OnGameBtnClickListener, which starts, pauses,
 * resumes, installs or opens according to the same state and then rebinds all rows. As a
 * DownloadListener, the adapter finds the visible row from task2position and the list's first
 * visible position, then posts text and progress changes to it.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.GiftActivity;
import com.pelmetia.chuyouquanquan.LoginActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.WebActivity;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.dao.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.DownloadProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the icon, name and gift-count views, and as the long-click
 * listener for rows. Each of those views carries its Game as its tag, so one shared instance
 * serves every row.
 */
public class GameListAdapter extends BaseAdapter implements DownloadListener, View.OnLongClickListener,
        View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be null, in which case the list shows no rows; it is replaced wholesale by setData.
     */
    private List<Game> mGames;
    /**
     * Used only by the download callbacks, to turn a task's stored position into a child view of
     * the list.
     */
    private ListView listView;
    /**
     * Created with no looper argument, so it posts to the thread that constructed the adapter.
     * onPause and onError use it instead of the row view.
     */
    private Handler handler = new Handler();
    /**
     * Holds each task's adapter position plus one, written in bindView and when a click creates a
     * task. A task bound at position 4 is stored as 5, and rebinding overwrites the value.
     */
    private HashMap<DownloadTask, Integer> task2position = new HashMap<DownloadTask, Integer>();
    private DisplayImageOptions options;

    public GameListAdapter(Context context, List<Game> games, ListView listView) {
        mGames = games;
        mContext = context;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The launcher icon stands in while loading, for an empty URI and on failure; loaded icons
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Swaps the list reference rather than copying it, then redraws every row.
     */
    public void setData(List<Game> games) {
        mGames = games;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGames == null ? 0 : mGames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a freshly inflated view; recycled views keep their holder in
        // the view tag and go straight to bindView.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.test_syz_item_game, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.gameIconIV);
            // Set once per inflated view. The listener reads the Game from the icon's tag at click
            // time, and bindView resets that tag, so recycled rows still open the right game.
            holder.icon.setOnClickListener(this);
            holder.name = (TextView) convertView.findViewById(R.id.gameNameTV);
            holder.type = (TextView) convertView.findViewById(R.id.gameTypeTV);
            holder.score = (RatingBar) convertView.findViewById(R.id.gameScoreRB);

            holder.percent = (TextView) convertView.findViewById(R.id.gamePercentTV);

            holder.btn = convertView.findViewById(R.id.gameBtn);
            holder.btn_open = (TextView) holder.btn.findViewById(R.id.gameBtnOpen);
            holder.preView = convertView.findViewById(R.id.preDownloadView);
            holder.downView = convertView.findViewById(R.id.downView);
            holder.bar = (DownloadProgressBar) convertView.findViewById(R.id.progressBar);
            holder.bar.setTag(System.currentTimeMillis());

            holder.speed = (TextView) convertView.findViewById(R.id.speedTV);
            holder.speed.setTag(0);
            holder.progress = (TextView) convertView.findViewById(R.id.progressTV);
            holder.size = (TextView) convertView.findViewById(R.id.gameSizeTV);
            // Like the icon, the gift-count view is wired once; bindView refreshes its Game tag on
            // each bind.
            holder.size.setOnClickListener(this);

            convertView.setTag(holder);
        }
        bindView(convertView, position);
        return convertView;
    }

    /**
     * Binds one row. A game's state is worked out from the live DownloadTask, then from the
     * install check.
     */
    private void bindView(View convertView, int position) {

        final Game game = mGames.get(position);
        // onDownloading compares this id with the task's gid to confirm a recycled row still shows
        // the same game.
        convertView.setTag(R.id.tag_gameid, game.getGid());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, WebActivity.class);
                // A null or empty page URL falls back to a game-info address built from the gid.
                if (!TextUtils.isEmpty(game.getPageUrl())) {
                    i.putExtra("url", game.getPageUrl());
                } else {
                    i.putExtra("url", "http://api.gamesite.example/index.php/Index/gameinfo/gameid/" + game.getGid());
                }
                i.putExtra("title", game.getName());

                i.putExtra("gid", game.getGid());
                mContext.startActivity(i);
            }
        });
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(game.getIcon(), holder.icon, options);
        holder.icon.setTag(game);
        holder.name.setText(game.getName());
        holder.name.setTag(game);

        // A gift count of zero is still displayed as one; any other count is shown as is.
        if (game.getGiftCount() == 0)
            holder.size.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_gift_count, 1)));
        else
            holder.size.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_gift_count,
                    game.getGiftCount())));

        holder.size.setTag(game);

        holder.name.setOnClickListener(this);
        holder.type.setText(game.getType());
        holder.score.setRating(game.getScore());

        // Tasks are keyed by download URL, so two games sharing a URL would share a task.
        DownloadTask task = DownloadService.downloadTasks.get(game.getUrl());

        if (task != null) {
            game.setState(task.getState());
            // Re-records the row on every bind, so callbacks target the position where the game
            // was last drawn.
            task2position.put(task, position + 1);

        } else {
            game.setState(Game.STATE_NODOWN);
        }

        // An installed game always shows as installed, whatever its task reports. Any matching task
        // is forced to it as well, so later clicks open the app.
        if (GameDao.isInstalled(game.getGid())) {
            game.setState(Game.STATE_INSTALLED);
            if (task != null)
                task.setState(Game.STATE_INSTALLED);
        }

        int state = game.getState();

        // The long-click listener is cleared first because rows are recycled.
        convertView.setOnLongClickListener(null);
        // Only a game with no task shows the pre-download view and no progress area.
        if (state == Game.STATE_NODOWN) {
            holder.downView.setVisibility(View.GONE);
            holder.preView.setVisibility(View.VISIBLE);
        } else {
            holder.downView.setVisibility(View.VISIBLE);
            holder.preView.setVisibility(View.GONE);
            // Finished and installed games also return to the pre-download view, but only a
            // finished download gets a long-click listener.
            if (state == Game.STATE_DOWNLOAD_END || state == Game.STATE_INSTALLED) {
                holder.downView.setVisibility(View.GONE);
                holder.preView.setVisibility(View.VISIBLE);
                if (state == Game.STATE_DOWNLOAD_END) {
                    convertView.setOnLongClickListener(this);
                } else {
                    convertView.setOnLongClickListener(null);
                }
            } else {
                holder.downView.setVisibility(View.VISIBLE);
                holder.preView.setVisibility(View.GONE);
                // Waiting, paused, error and stopped rows take long clicks; a downloading row does
                // not. onLongClick returns false, so the press is not consumed.
                if (state != Game.STATE_DOWNLOAD_ING) {
                    convertView.setOnLongClickListener(this);
                } else {
                    convertView.setOnLongClickListener(null);
                }
            }
        }

        // ERROR, WAITE, DOWNLOAD_ING, PAUSE and STOP can only come from task.getState(), so task
        // is non-null in those branches.
        switch (game.getState()) {
        case Game.STATE_ERROR:
            // Byte counts become kilobytes for the bar and megabytes for the text. For a count of
            // 104857600 and a current of 52428800, the max is 102400, the progress is 51200 and
            // the text reads "50.00/100.00MB".
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", (task.getCurrent() / 1024 / 1024f)) + "/"
                    + String.format("%.2f", (task.getCount() / 1024 / 1024f)) + "MB");
            holder.speed.setText(R.string.sy_a_pausing);
            holder.btn_open.setText(R.string.sy_a_retry);
            break;
        case Game.STATE_NODOWN:
            holder.btn_open.setText(R.string.sy_a_download);
            break;

        case Game.STATE_WAITE:

            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", (task.getCurrent() / 1024 / 1024f)) + "/"
                    + String.format("%.2f", (task.getCount() / 1024 / 1024f)) + "MB");
            holder.speed.setText(R.string.sy_a_waiting);
            holder.btn_open.setText(R.string.sy_a_pause);
            break;
        case Game.STATE_DOWNLOAD_ING:
            holder.btn_open.setText(R.string.sy_a_pause);
            // The contains check stops repeated binds from registering this adapter on the same
            // task more than once.
            if (!task.getListeners().contains(this))
                task.addListener(this);
            int speed = task.getSpeed();
            // Speed is treated as KB/s. 800 shows "800KB/s", while 1536 crosses 1024 and shows
            // 1536/1024 = "1.50MB/s".
            if (speed < 1024) {
                holder.speed.setText(speed + "KB/s");
            } else {
                holder.speed.setText(String.format("%.2f", speed / 1024d) + "MB/s");
            }
            break;
        case Game.STATE_PAUSE:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", (task.getCurrent() / 1024 / 1024f)) + "/"
                    + String.format("%.2f", (task.getCount() / 1024 / 1024f)) + "MB");
            holder.btn_open.setText(R.string.sy_a_goon);
            holder.speed.setText(R.string.sy_a_pausing);
            if (!task.getListeners().contains(this))
                task.addListener(this);
            break;
        case Game.STATE_DOWNLOAD_END:
            holder.btn_open.setText(R.string.sy_a_install);
            break;
        case Game.STATE_INSTALLED:
            holder.btn_open.setText("打开");
            break;
        case Game.STATE_STOP:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", (task.getCurrent() / 1024 / 1024f)) + "/"
                    + String.format("%.2f", (task.getCount() / 1024 / 1024f)) + "MB");
            holder.btn_open.setText(R.string.sy_a_retry);
            holder.speed.setText(R.string.sy_a_pausing);
            break;
        }

        // A new listener per bind captures the game and position current for this row, so a
        // recycled button acts on the right game.
        OnGameBtnClickListener listener = new OnGameBtnClickListener(game, position);
        holder.btn.setOnClickListener(listener);
        // The button's tag is the icon view rather than a Game.
        holder.btn.setTag(holder.icon);
    }

    /**
     * Caches a row's child views so rebinding avoids repeated findViewById calls; preView and
     * downView are toggled in bindView by state.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        RatingBar score;

        TextView percent;
        View btn;

        DownloadProgressBar bar;
        TextView speed;
        TextView progress;
        TextView size;

        TextView btn_open;
        View preView;
        View downView;
    }

    /**
     * Marks the task as waiting, then maps its stored position to a child index. With a stored 6
     * and a first visible position of 2, child 4 is updated. An off-screen row returns null and is
     * left for bindView to draw later.
     */
    @Override
    public void onPrepar(DownloadTask task) {
        task.setState(Game.STATE_WAITE);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            // View.post runs the text changes on the UI thread, whatever thread delivers the
            // callback.
            v.post(new Runnable() {


                @Override
                public void run() {
                    holder.speed.setText(R.string.sy_a_waiting);
                    holder.btn_open.setText(R.string.sy_a_pause);
                }
            });

        }
    }

    /**
     * Only the button text changes here; the bar and speed update in onDownloading.
     */
    @Override
    public void onStart(DownloadTask task) {
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {

                @Override
                public void run() {
                    holder.btn_open.setText(R.string.sy_a_pause);
                }
            });

        }
    }

    /**
     * Marks the task as downloading, then refreshes speed and progress on the visible row.
     */
    @Override
    public void onDownloading(final DownloadTask task) {
        task.setState(Game.STATE_DOWNLOAD_ING);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            // The row at that index may have been recycled for another game; the gid tag set in
            // bindView guards against writing one game's progress into another's row.
            int id = (int) v.getTag(R.id.tag_gameid);
            if (id == task.getGid()) {

                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        // Starts the bar's running animation once, on the first progress callback
                        // after it was stopped.
                        if (!holder.bar.isRunning())
                            holder.bar.startRun();
                        int speed = task.getSpeed();
                        // By the time the runnable runs, the task may have been paused. The speed
                        // text is then left alone so the paused label is not overwritten, while
                        // the bar and size text still update.
                        if (task.getState() == Game.STATE_DOWNLOAD_ING) {
                            if (speed < 1024) {
                                holder.speed.setText(speed + "KB/s");
                            } else {
                                holder.speed.setText(String.format("%.2f", speed / 1024d) + "MB/s");
                            }
                        }
                        holder.bar.setMax((int) (task.getCount() / 1024));
                        holder.bar.setProgress((int) (task.getCurrent() / 1024));
                        holder.progress.setText(String.format("%.2f", (task.getCurrent() / 1024 / 1024f)) + "/"
                                + String.format("%.2f", (task.getCount() / 1024 / 1024f)) + "MB");

                    }
                });

            }
        }
    }

    @Override
    public void onStop(DownloadTask task) {

    }

    /**
     * Unlike the other callbacks, this posts through the adapter's Handler. It also stops the bar
     * animation started in onDownloading.
     */
    @Override
    public void onPause(DownloadTask task) {
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    holder.speed.setText(R.string.sy_a_pausing);
                    holder.btn_open.setText(R.string.sy_a_goon);
                    holder.bar.stopRun();
                }
            });

        }

    }

    /**
     * Only the button text changes back to pause; the speed and bar update with the next
     * onDownloading.
     */
    @Override
    public void onResume(DownloadTask task) {
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {

                @Override
                public void run() {
                    holder.btn_open.setText(R.string.sy_a_pause);
                }
            });

        }
    }

    /**
     * Only the speed label changes, to the retrying text; the button keeps its current text.
     */
    @Override
    public void onRetry(DownloadTask task) {
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {

                @Override
                public void run() {
                    holder.speed.setText(R.string.sy_a_retrying);
                }
            });

        }
    }

    /**
     * Acts on the state that holds at click time rather than at bind time, since the task may have
     * moved on since the row was drawn.
     */
    class OnGameBtnClickListener implements View.OnClickListener {
        Game game;
        int position;

        public OnGameBtnClickListener(Game game, int position) {
            super();
            this.game = game;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            AppContext app = AppContext.getInstance();

            // A click while logged out only opens the login screen and leaves every download state
            // unchanged.
            if (!app.isLogined()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
                DownloadTask task = DownloadService.downloadTasks.get(game.getUrl());
                // The state is derived as in bindView: none without a task, the task's state
                // otherwise, and installed overriding both.
                int state = Game.STATE_NODOWN;
                if (task != null) {
                    state = task.getState();
                }
                if (GameDao.isInstalled(game.getGid())) {
                    state = Game.STATE_INSTALLED;
                }
                switch (state) {

                // An errored or paused task resumes as the same object. Its file name is rebuilt
                // from the game name and the current AppContext.tgid, and its URL reset before it
                // is handed back to DownloadManager.
                case Game.STATE_ERROR:
                case Game.STATE_PAUSE:
                    game.setState(Game.STATE_WAITE);
                    task.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    task.setUrl(game.getUrl());
                    task.setState(Game.STATE_WAITE);
                    DownloadManager.getInstance().resumeDownloadTask(task);
                    break;
                case Game.STATE_NODOWN:
                    // The ImageView is never attached; only an icon load is started for the game.
                    ImageView img = new ImageView(mContext);
                    ImageLoader.getInstance().displayImage(game.getIcon(), img);

                    game.setState(Game.STATE_WAITE);
                    task = new DownloadTask();
                    task.setGid(game.getGid());
                    task.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    task.setUrl(game.getUrl());
                    task.setState(Game.STATE_WAITE);

                    // The task goes into the shared map before it is queued, so a rebind during
                    // the queue call already finds it.
                    DownloadService.downloadTasks.put(game.getUrl(), task);
                    // This adapter is passed as the listener, so its callbacks drive the row once
                    // the task runs.
                    DownloadManager.getInstance().addDownloadTask(task, GameListAdapter.this);
                    task2position.put(task, position + 1);
                    // The game is saved through GameDao as soon as its download is queued.
                    GameDao.saveGame(game);

                    break;
                // Both waiting and downloading tasks are paused.
                case Game.STATE_WAITE:
                    // Both waiting and downloading tasks are paused the same way: the game and the
                    // task both become PAUSE before DownloadManager is told.
                    game.setState(Game.STATE_PAUSE);
                    task.setState(Game.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(task);
                    break;
                case Game.STATE_DOWNLOAD_ING:
                    game.setState(Game.STATE_PAUSE);
                    task.setState(Game.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(task);
                    break;
                case Game.STATE_DOWNLOAD_END:
                    // GameDao.changeTgid runs for the gid before the install is attempted.
                    GameDao.changeTgid(game.getGid());
                    // If the downloaded APK cannot be installed, the game is reset and
                    // its task is deleted, so the next click starts a fresh download.
                    if (!AppContext.getInstance().installApk(DownloadService.downloadTasks.get(game.getUrl()).getPath())) {
                        game.setState(Game.STATE_NODOWN);
                        ToastUtils.toastMsg(R.string.sy_a_apk_not_found, Toast.LENGTH_SHORT).show();
                        DownloadService.deleteTask(game.getUrl());
                    }
                    break;
                case Game.STATE_INSTALLED:
                    // An installed game is launched by its package name.
                    AppContext.getInstance().startApp(game.getPkgName());
                    break;
                // A stopped task is replaced by a new one under the same URL instead of
                // resuming it, mapped to this row before it is queued.
                case Game.STATE_STOP:
                    // The game and the new task are both marked downloading at once, skipping the
                    // waiting state that new downloads get.
                    game.setState(Game.STATE_DOWNLOAD_ING);
                    DownloadTask retryTask = new DownloadTask();
                    retryTask.setGid(game.getGid());
                    retryTask.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    retryTask.setUrl(game.getUrl());
                    retryTask.setState(Game.STATE_DOWNLOAD_ING);
                    DownloadService.downloadTasks.put(game.getUrl(), retryTask);
                    task2position.put(retryTask, position + 1);
                    DownloadManager.getInstance().addDownloadTask(retryTask, GameListAdapter.this);
                    break;
                }
                // Rebinds every row, so the states set above redraw the visible rows.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each error code shows its message. For APK_NOT_FOUND the button is reset to download, and
     * for all other codes it offers a retry.
     */
    @Override
    public void onError(DownloadTask task, final File file, final int code) {

        // The runnable resets the row first (bar stopped, pausing label, retry button), then the
        // error code picks the toast. A code outside the five listed shows no toast.
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    holder.bar.stopRun();
                    holder.speed.setText(R.string.sy_a_pausing);
                    holder.btn_open.setText(R.string.sy_a_retry);
                    switch (code) {
                    case DownloadListener.FILE_NOT_FOUND:
                        ToastUtils.toastMsg(R.string.sy_a_file_not_found, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.SPACE_NOT_ENOUGH:
                        ToastUtils.toastMsg(R.string.sy_a_no_more_space, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.BAD_NETWORK:
                        ToastUtils.toastMsg(R.string.sy_a_bad_network, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.APK_NOT_FOUND:
                        ToastUtils.toastMsg(R.string.sy_a_apk_not_found, Toast.LENGTH_LONG).show();
                        // Here the retry text set above is overwritten with the download text.
                        holder.btn_open.setText(R.string.sy_a_download);
                        break;
                    case DownloadListener.FILE_ERROR:
                        ToastUtils.toastMsg("文件错误", Toast.LENGTH_LONG).show();
                        break;
                    }

                }
            });
        }
    }

    @Override
    public void onSucc(DownloadTask task, File file) {
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.bar.stopRun();
                    holder.btn_open.setText("安装");

                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so it does nothing beyond what the system
     * does by default.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Views reach this method only with a Game tag set in bindView. The icon and name open the
     * same page as a row click, while the gift-count view opens GiftActivity with the game name as
     * its search keyword.
     */
    @Override
    public void onClick(View v) {
        Game game = (Game) v.getTag();

        switch (v.getId()) {
        case R.id.gameIconIV:
        case R.id.gameNameTV:
            Intent i = new Intent(mContext, WebActivity.class);
            if (!TextUtils.isEmpty(game.getPageUrl())) {
                i.putExtra("url", game.getPageUrl());
            } else {
                i.putExtra("url", "http://api.gamesite.example/index.php/Index/gameinfo/gameid/" + game.getGid());
            }
            i.putExtra("title", game.getName());
            i.putExtra("gid", game.getGid());
            mContext.startActivity(i);
            break;
        case R.id.gameSizeTV:
            Intent intent = new Intent(mContext, GiftActivity.class);
            intent.putExtra("keyword", game.getName());
            intent.putExtra("icon", game.getIcon());
            mContext.startActivity(intent);
            break;
        }
    }

}
