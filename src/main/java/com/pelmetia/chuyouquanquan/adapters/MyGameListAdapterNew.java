/*
 * Shows the user's saved games as list rows and drives each row's main button through a download,
 * install and launch cycle. Every notifyDataSetChanged reloads the rows from GameDao. Each bind
 * takes the row's state from the shared DownloadService.downloadTasks map, which is keyed by game
 * URL, and an installed check overrides that state. Button clicks create, pause, resume, replace,
 * install or launch tasks, with the adapter registered as their DownloadListener. The callbacks
 * find their row through task2position and update that row's views on the UI thread, without a
 * full refresh.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.GiftActivity;
import com.pelmetia.chuyouquanquan.LoginActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.dao.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MyGameListAdapterNew extends BaseAdapter implements View.OnClickListener, DownloadListener {

    private static final String TAG = "GameListAdapter";

    /**
     * Replaced with GameDao.getGames() by every notifyDataSetChanged call, so a list given to the
     * constructor or to setData lasts only until the next refresh.
     */
    private List<Game> mGames;
    private LayoutInflater inflater;
    private Context mContext;
    private View deleteBtn;
    /**
     * The launcher icon stands in while loading, for an empty URI and on failure, and icons are
     * cached both in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter; onPause and onError post through it instead of through View.post.
     */
    private Handler handler = new Handler();

    /**
     * Kept so download callbacks can turn an adapter position into the matching visible child
     * view.
     */
    private ListView listView;

    public MyGameListAdapterNew(Context context, List<Game> games, ListView listView) {
        super();
        this.mGames = games;
        this.mContext = context;
        this.listView = listView;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * Because notifyDataSetChanged is overridden to reload from GameDao, the given list is
     * replaced at once by GameDao.getGames().
     */
    public void setData(List<Game> datas) {
        this.mGames = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Edit-mode flag: when it is true, rows that are not downloading shake their button, lose its
     * click handler and show the delete button.
     */
    private boolean isManager = false;

    /**
     * Toggles edit mode and rebinds the rows so the shake and the delete button appear or go away.
     */
    public void manager() {
        isManager = !isManager;
        this.notifyDataSetChanged();
    }

    public boolean isManager() {
        return isManager;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holder views are looked up once per inflated row and stored as the row's plain tag;
        // recycled rows skip this and go straight to bindView.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.syz_item_game_my, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.gameIconIV);
            holder.name = (TextView) convertView.findViewById(R.id.gameNameTV);
            holder.type = (TextView) convertView.findViewById(R.id.gameTypeTV);
            holder.giftCount = (TextView) convertView.findViewById(R.id.gameGiftTV);
            holder.score = (RatingBar) convertView.findViewById(R.id.gameScoreRB);
            holder.percent = (TextView) convertView.findViewById(R.id.gamePercentTV);

            holder.btn = convertView.findViewById(R.id.gameBtn);
            holder.btn_open = (TextView) convertView.findViewById(R.id.gameBtnOpen);

            holder.preView = convertView.findViewById(R.id.preDownloadView);
            holder.downView = convertView.findViewById(R.id.downView);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.bar.setTag(System.currentTimeMillis());
            holder.speed = (TextView) convertView.findViewById(R.id.speedTV);
            holder.speed.setTag(0);
            holder.progress = (TextView) convertView.findViewById(R.id.progressTV);

            holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);

            convertView.setTag(holder);
        }
        bindView(convertView, position);

        return convertView;
    }

    /**
     * Resolves the game's current state and records where its task sits, then picks the layout,
     * labels and click behavior for that state. Apart from the click handler, this is the only
     * place that writes task2position, so a task's callbacks can reach a row only after the row
     * has been bound or the task was created by a click.
     */
    private void bindView(View convertView, int position) {

        Game game = mGames.get(position);

        // The game id is kept under its own tag so that onDownloading can check whether this
        // recycled row still shows the game its task belongs to.
        convertView.setTag(R.id.tag_gameid, game.getGid());
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(game.getIcon(), holder.icon, options);
        // The icon, name, gift and delete views carry the Game as their tag because the adapter's
        // shared onClick reads the game from the clicked view.
        holder.icon.setTag(game);
        holder.icon.setOnClickListener(this);
        holder.name.setText(game.getName());
        holder.name.setTag(game);
        holder.name.setOnClickListener(this);
        holder.type.setText(game.getType());
        holder.giftCount.setText(StrUtils.getStringFormResource(R.string.syz_get_gift));
        holder.giftCount.setTag(game);
        holder.giftCount.setOnClickListener(this);
        holder.score.setRating(game.getScore());

        holder.deleteBtn.setTag(game);
        holder.deleteBtn.setOnClickListener(this);

        // With no task for the URL, the game counts as not downloaded. Otherwise the task's state
        // is copied onto the game, and the position recorded here is the one the callbacks use
        // later.
        DownloadTask task = DownloadService.downloadTasks.get(game.getUrl());
        if (task != null) {
            game.setState(task.getState());
            task2position.put(task, position);
        } else {
            game.setState(Game.STATE_NODOWN);
        }

        // Installation wins over any task state, so an installed game shows the open label even
        // while a task for its URL stays in the map.
        if (GameDao.isInstalled(game.getGid()))
            game.setState(Game.STATE_INSTALLED);

        int state = game.getState();

        convertView.setOnLongClickListener(null);
        // Downloaded and installed games reuse the pre-download layout and only change
        // the button text; all other download states show the progress layout.
        if (state != Game.STATE_NODOWN) {
            holder.downView.setVisibility(View.VISIBLE);
            holder.preView.setVisibility(View.GONE);
            if (state == Game.STATE_DOWNLOAD_END || state == Game.STATE_INSTALLED) {
                holder.downView.setVisibility(View.GONE);
                holder.preView.setVisibility(View.VISIBLE);
            } else {
                holder.downView.setVisibility(View.VISIBLE);
                holder.preView.setVisibility(View.GONE);
            }
        } else {
            holder.downView.setVisibility(View.GONE);
            holder.preView.setVisibility(View.VISIBLE);
        }

        // Every branch except no download, downloaded, installed and default dereferences task,
        // which is non-null there only because any other state came from a task.
        switch (game.getState()) {
        case Game.STATE_ERROR:
            // The bar counts KB and the text shows MB to two decimals: for 5,242,880 of 10,485,760
            // bytes the bar is 5120 of 10240 and the text reads "5.00/10.00MB".
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
            holder.speed.setText(R.string.sy_a_pausing);
            holder.btn_open.setText(R.string.sy_a_retry);
            break;
        case Game.STATE_WAITE:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
            holder.speed.setText(R.string.sy_a_waiting);
            holder.btn_open.setText(R.string.sy_a_pause);
            break;
        case Game.STATE_DOWNLOAD_ING:
            // Only the label and speed are set here; the bar and the size text are filled in by
            // onDownloading, for which the adapter joins the task's listeners only once.
            holder.btn_open.setText(R.string.sy_a_pause);
            if (!task.getListeners().contains(this)) {
                task.addListener(this);
            }
            int speed = task.getSpeed();
            // Speed is shown in KB/s below 1024 and divided down otherwise: 512 gives "512KB/s"
            // and 1536 gives "1.50MB/s".
            if (speed < 1024) {
                holder.speed.setText(speed + "KB/s");
            } else {
                holder.speed.setText(String.format("%.2f", speed / 1024.0) + "MB/s");
            }
            break;
        case Game.STATE_PAUSE:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
            holder.btn_open.setText(R.string.sy_a_goon);
            holder.speed.setText(R.string.sy_a_pausing);
            // A paused task keeps this adapter as a listener so that its later resume and progress
            // callbacks still reach the row.
            if (!task.getListeners().contains(this)) {
                task.addListener(this);
            }
            break;
        case Game.STATE_STOP:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
            holder.btn_open.setText(R.string.sy_a_retry);
            holder.speed.setText(R.string.sy_a_pausing);
            break;
        case Game.STATE_DOWNLOAD_END:
            holder.btn_open.setText(R.string.sy_a_install);
            break;
        case Game.STATE_INSTALLED:
            holder.btn_open.setText("打开");
            break;
        case Game.STATE_NODOWN:
            holder.btn_open.setText(R.string.sy_a_download);
            break;
        default:
            break;
        }

        holder.btn.setTag(holder.icon);

        // A downloading row keeps a working button even in edit mode, so its pause action stays
        // available and no delete button is shown for it.
        if (isManager && state != Game.STATE_DOWNLOAD_ING) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shake_btn);
            holder.btn.startAnimation(anim);

            holder.btn.setOnClickListener(null);
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // A new listener is made on every bind so that it captures this row's current game and
            // position.
            OnGameBtnClickListener listener = new OnGameBtnClickListener(game, position);
            holder.btn.setOnClickListener(listener);
            // Clearing the animation stops any shake left by edit mode on this row or on a
            // recycled one.
            holder.btn.setAnimation(null);
            holder.deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the main row button. It reads the task again from the shared map at click time
     * instead of using the state captured at bind time, carries out the action for that state, and
     * then refreshes the list.
     */
    class OnGameBtnClickListener implements View.OnClickListener {

        Game game;
        int position;

        public OnGameBtnClickListener(Game game, int position) {
            this.game = game;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Every action needs a login; without one, the login screen opens and nothing else
            // happens.
            if (!AppContext.getInstance().isLogined()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
                DownloadTask task = DownloadService.downloadTasks.get(game.getUrl());
                int state = Game.STATE_NODOWN;
                if (task != null)
                    state = task.getState();

                if (GameDao.isInstalled(game.getGid())) {
                    state = Game.STATE_INSTALLED;
                }

                switch (state) {
                // A game that needs an update is handled like a new download. The new task starts
                // out waiting and is named <game name>_<tgid>.apk. It goes into the shared map
                // before it is queued so that bindView and later clicks can find it. The game is
                // saved so that the GameDao reload includes it.
                case Game.STATE_NODOWN:
                case Game.STATE_NEED_UPDATE: {
                    ImageView img = new ImageView(mContext);
                    ImageLoader.getInstance().displayImage(game.getIcon(), img);
                    game.setState(Game.STATE_WAITE);
                    task = new DownloadTask();
                    task.setGid(game.getGid());
                    task.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    task.setUrl(game.getUrl());
                    task.setState(Game.STATE_WAITE);
                    DownloadService.downloadTasks.put(game.getUrl(), task);
                    DownloadManager.getInstance().addDownloadTask(task, MyGameListAdapterNew.this);
                    task2position.put(task, position);
                    GameDao.saveGame(game);
                    break;
                }
                // Waiting and downloading both pause. The game and the task are marked paused
                // before the manager is told, so the refresh below already shows the resume label.
                case Game.STATE_WAITE: {
                    game.setState(Game.STATE_PAUSE);
                    task.setState(Game.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(task);
                    break;
                }
                case Game.STATE_DOWNLOAD_ING: {
                    game.setState(Game.STATE_PAUSE);
                    task.setState(Game.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(task);
                    break;
                }
                // Errors and pauses resume the same task object, so its task2position entry and
                // its listeners stay valid; the file name and URL are set again from the current
                // game first.
                case Game.STATE_ERROR:
                case Game.STATE_PAUSE: {
                    game.setState(Game.STATE_WAITE);
                    task.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    task.setUrl(game.getUrl());
                    task.setState(Game.STATE_WAITE);
                    DownloadManager.getInstance().resumeDownloadTask(task);
                    break;
                }
                // A stopped task is replaced by a fresh downloading one instead of resuming
                // it, mapped to this position before it is queued.
                case Game.STATE_STOP: {
                    game.setState(Game.STATE_DOWNLOAD_ING);
                    DownloadTask retryTask = new DownloadTask();
                    retryTask.setGid(game.getGid());
                    retryTask.setFileName(game.getName() + "_" + AppContext.tgid + ".apk");
                    retryTask.setUrl(game.getUrl());
                    retryTask.setState(Game.STATE_DOWNLOAD_ING);
                    DownloadService.downloadTasks.put(game.getUrl(), retryTask);
                    task2position.put(retryTask, position);
                    DownloadManager.getInstance().addDownloadTask(retryTask, MyGameListAdapterNew.this);
                    break;
                }
                // Installs from the path of the task stored for this URL. If installApk reports
                // failure, the task is deleted and the game falls back to not downloaded, so the
                // next bind shows the download label.
                case Game.STATE_DOWNLOAD_END: {
                    GameDao.changeTgid(game.getGid());
                    String path = DownloadService.downloadTasks.get(game.getUrl()).getPath();
                    boolean worked = AppContext.getInstance().installApk(path);
                    if (!worked) {
                        game.setState(Game.STATE_NODOWN);
                        ToastUtils.toastMsg(R.string.syz_apk_not_found, Toast.LENGTH_SHORT).show();
                        DownloadService.deleteTask(game.getUrl());
                    }
                    break;
                }
                //游戏打开功能
                case Game.STATE_INSTALLED: {
                    AppContext.getInstance().startApp(game.getPkgName());
                    break;
                }
                }
                // Runs after every state, including unmatched ones: it reloads games from GameDao
                // and rebinds rows, which picks up the new task states.
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Maps each task to the adapter position it was last bound or created at. Callbacks subtract
     * the first visible position to find the child view: position 7 with position 5 at the top
     * gives child 2. Entries are overwritten on rebind and never removed here.
     */
    private HashMap<DownloadTask, Integer> task2position = new HashMap<DownloadTask, Integer>();

    /**
     * Views of one row, looked up once at inflation and reused by every bind of that row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        TextView giftCount;
        RatingBar score;
        TextView percent;

        View btn;
        TextView btn_open;

        View downView;
        View preView;
        ProgressBar bar;
        TextView speed;
        TextView progress;

        View deleteBtn;
    }

    /**
     * Shared handler for the icon, name, gift and delete views, each tagged with its Game. Only
     * gift and delete clicks act; icon and name clicks fall through to the default case.
     */
    @Override
    public void onClick(View v) {
        Game game = (Game) v.getTag();
        switch (v.getId()) {
        case R.id.gameGiftTV:
            Intent intent = new Intent(mContext, GiftActivity.class);
            // The gift screen gets the game name as a search keyword, along with the icon URL.
            intent.putExtra("keyword", game.getName());
            intent.putExtra("icon", game.getIcon());
            mContext.startActivity(intent);
            break;

        case R.id.deleteBtn:
            // Once the task is removed by URL, the next bind finds no task, so the row goes back
            // to not downloaded unless the game is installed.
            DownloadService.deleteTask(game.getUrl());
            notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    /**
     * Marks the task waiting and, if its row is on screen, queues the waiting and pause labels
     * onto that row with View.post.
     */
    @Override
    public void onPrepar(DownloadTask task) {
        task.setState(Game.STATE_WAITE);

        int firstPosition = listView.getFirstVisiblePosition();
        // Unboxing fails with a NullPointerException if the task was never bound to a row, for
        // example a retry task created for a stopped download.
        int position = task2position.get(task) - firstPosition;
        // A position outside the visible range gives a null child, so the update is skipped and
        // the row shows its state on the next bind instead.
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.speed.setText(R.string.syz_waitting);
                    holder.btn_open.setText(R.string.syz_pause);
                }
            });
        }
    }

    @Override
    public void onStart(DownloadTask task) {
        int firstPosition = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstPosition;
        Log.e("holder", "position=" + position);
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.btn_open.setText(R.string.syz_pause);
                }
            });
        }
    }

    /**
     * Updates the speed, bar and size text of the visible row for a running task. Any exception,
     * including one for a task with no recorded position, is caught and printed rather than passed
     * back to the caller.
     */
    @Override
    public void onDownloading(final DownloadTask task) {
        try {

            int firstPosition = listView.getFirstVisiblePosition();
            int position = task2position.get(task) - firstPosition;
            View v = listView.getChildAt(position);
            if (v != null) {
                // the row may have been recycled for another game
                int id = (Integer) v.getTag(R.id.tag_gameid);
                if (id != task.getGid())
                    return;
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        int speed = task.getSpeed();
                        // The state is read again inside the runnable, so a task paused before
                        // this runs keeps its pausing text while its progress is still drawn.
                        if (task.getState() == Game.STATE_DOWNLOAD_ING) {
                            if (speed < 1024) {
                                holder.speed.setText(speed + "KB/s");
                            } else {
                                holder.speed.setText(String.format("%.2f", speed / 1024.0) + "MB/s");
                            }
                        }

                        holder.bar.setMax((int) (task.getCount() / 1024));
                        holder.bar.setProgress((int) (task.getCurrent() / 1024));
                        holder.progress.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/"
                                + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(DownloadTask task) {
    }

    /**
     * Posts through the adapter's handler rather than through the view, and swallows any exception
     * without output.
     */
    @Override
    public void onPause(DownloadTask task) {
        try {

            int firstPosition = listView.getFirstVisiblePosition();
            int position = task2position.get(task) - firstPosition;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.speed.setText(R.string.syz_pausing);
                        holder.btn_open.setText(R.string.syz_goon);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the button label changes here; the speed text is redrawn by the next onDownloading.
     */
    @Override
    public void onResume(DownloadTask task) {
        int firstPosition = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstPosition;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.btn_open.setText(R.string.syz_pause);
                }
            });
        }
    }

    /**
     * Shows the retrying text on the visible row and leaves the button label unchanged.
     */
    @Override
    public void onRetry(DownloadTask task) {
        int firstPosition = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstPosition;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.speed.setText(R.string.syz_retrying);
                }
            });
        }
    }

    /**
     * Every error sets the pausing text and the retry label, then shows a toast chosen by the
     * error code; unknown codes show no toast.
     */
    @Override
    public void onError(DownloadTask task, File file, final int code) {
        int firstPosition = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstPosition;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.speed.setText(R.string.syz_pausing);
                    holder.btn_open.setText(R.string.syz_retry);
                    switch (code) {
                    case DownloadListener.FILE_NOT_FOUND:
                        ToastUtils.toastMsg(R.string.syz_file_not_found, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.SPACE_NOT_ENOUGH:
                        ToastUtils.toastMsg(R.string.syz_no_more_space, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.BAD_NETWORK:
                        ToastUtils.toastMsg(R.string.syz_bad_network, Toast.LENGTH_LONG).show();
                        break;
                    case DownloadListener.APK_NOT_FOUND:
                        ToastUtils.toastMsg(R.string.syz_apk_not_found, Toast.LENGTH_LONG).show();
                        // This code also resets the button to download, since a missing APK cannot be
                        // retried as a resume.
                        holder.btn_open.setText(R.string.syz_download);
                        break;
                    case DownloadListener.FILE_ERROR:
                        ToastUtils.toastMsg(R.string.syz_file_error, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                    }
                }
            });
        }

    }

    /**
     * Sets the label at once, then refreshes the whole list so the row is rebound from the task's
     * current state.
     */
    @Override
    public void onSucc(DownloadTask task, File file) {
        int firstPosition = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstPosition;
        View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            v.post(new Runnable() {
                @Override
                public void run() {
                    holder.btn_open.setText("安装");
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Every refresh reloads the game list from GameDao before redrawing, so every caller, setData
     * and the click handlers included, sees the stored games rather than a list held in memory.
     */
    @Override
    public void notifyDataSetChanged() {
        mGames = GameDao.getGames();
        super.notifyDataSetChanged();
    }

}
