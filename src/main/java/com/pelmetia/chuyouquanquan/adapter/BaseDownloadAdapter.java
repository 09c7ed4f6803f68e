/*
 * Fills the rows of a list of game servers. Each row shows the game's icon and name, its server,
 * its opening time, its gift count, a reminder toggle and a download button that follows the
 * game's download state. getView inflates a row once and keeps a ViewHolder as its tag. bindView
 * then reads the shared DownloadService.downloadTasks map, keyed by download URL, works out the
 * row's state and records in task2position which list positions show each task. The
 * DownloadListener callbacks use those positions to find visible children and post button, speed
 * and progress updates to them. Download-button taps go through OnGameBtnClickListener, which
 * moves the task between states through DownloadManager. Taps on the other views go to onClick,
 * which opens the detail or gift screens or sets and cancels an AlarmManager reminder.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.service.AlarmService;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.view.activity.GameDetailWebActivity;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDownloadAdapter extends BaseAdapter implements View.OnClickListener, DownloadListener {
    /**
     * Rows in display order. The constructor keeps the caller's list itself, and addAll appends to
     * it, so both sides see the same contents. A null list counts as empty in getCount.
     */
    private List<GameBean> gameBeanList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * A value of 0 puts the "today" word before the opening time. Any other value puts the
     * "tomorrow" word there.
     */
    private int mTag;
    /**
     * Used only by the download callbacks, which turn adapter positions into child views through
     * getFirstVisiblePosition and getChildAt.
     */
    private ListView listView;
    /**
     * Maps each task to the list positions bound to it, filled by bindView and by the
     * start-download click and read by every callback. A position is appended each time its row is
     * bound, so a list can repeat a position, and the callbacks then handle that row once per
     * entry.
     */
    private HashMap<DownloadTask, List<Integer>> task2position = new HashMap<>();


    /**
     * The inflater comes from the given context. The list is stored as passed, without a copy.
     */
    public BaseDownloadAdapter(Context mContext, List<GameBean> gameBeanList, int tag, ListView listView) {
        this.gameBeanList = gameBeanList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.mTag = tag;
        this.listView = listView;
    }

    /**
     * Only appends. The caller has to call notifyDataSetChanged before the list shows the new
     * rows.
     */
    public void addAll(List<GameBean> mDatas) {
        this.gameBeanList.addAll(mDatas);
    }


    @Override
    public int getCount() {
        return gameBeanList == null ? 0 : gameBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not follow a game if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for a new row. The holder is stored as the row's
        // tag so that bindView and the callbacks can get it back from any recycled child.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_open_table_list, null);
            holder.serIconIV = (ImageView) convertView.findViewById(R.id.serIconIV);
            holder.serNameTV = (TextView) convertView.findViewById(R.id.serNameTV);
            holder.serIdTV = (TextView) convertView.findViewById(R.id.serIdTV);
            holder.serTimeTV = (TextView) convertView.findViewById(R.id.serTimeTV);
            holder.serTypeTV = (TextView) convertView.findViewById(R.id.serTypeTV);
            holder.serCardTV = (TextView) convertView.findViewById(R.id.serCardTV);
            holder.serAlarmBtn = (TextView) convertView.findViewById(R.id.serAlarmBtn);
            holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
            holder.preView = convertView.findViewById(R.id.preDownloadView);
            holder.downView = convertView.findViewById(R.id.downView);

            holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.progress);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

            convertView.setTag(holder);
        }
        // Runs for new and recycled rows alike, so every text, tag, listener and visibility is set
        // again for the current bean.
        bindView(convertView, position);

        return convertView;
    }

    /**
     * Binds one row. It sets the text fields, tags each clickable view with the bean, works out
     * the download state and then applies it in two switches: one picks the visible panel and one
     * fills in the panel's content.
     */
    private void bindView(View convertView, final int position) {
        final GameBean gameBean = gameBeanList.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoadProxy.displayImage(gameBean.getGameicon(), holder.serIconIV, ImageLoadProxy.getOptions4Header());
        holder.serNameTV.setText(gameBean.getGamename());

        // onClick reads the bean back from these tags. A view without a tag is ignored there.
        holder.serAlarmBtn.setTag(gameBean);
        // The label tells whether this row's reminder is set, also on a recycled row.
        holder.serAlarmBtn.setText(reminder(gameBean) != null ? R.string.syz_cancel_alarm : R.string.syz_alarm);
        holder.serIconIV.setTag(gameBean);
        holder.serNameTV.setTag(gameBean);

        holder.serAlarmBtn.setOnClickListener(this);
        holder.serIconIV.setOnClickListener(this);
        holder.serNameTV.setOnClickListener(this);

        // Shows the server id and the gift count, each followed by its Chinese unit word.
        holder.serIdTV.setText(gameBean.getServerid() + "服");
        holder.serTypeTV.setText(gameBean.getName());
        // mTag decides which day word goes before the begin time.
        holder.serTimeTV.setText((mTag == 0 ? "今日" : "明日") + gameBean.getBegintime());
        holder.serCardTV.setText(gameBean.getCardcount() + "种礼包");
        holder.serCardTV.setTag(gameBean);
        holder.serCardTV.setOnClickListener(this);

        // The click listener set here is replaced at the end of this method by an
        // OnGameBtnClickListener, so the download button's clicks never reach the adapter's
        // onClick.
        holder.btn_download.setTag(gameBean);
        holder.btn_download.setOnClickListener(this);

        // The shared task map is keyed by download URL. The task's state is copied onto the bean
        // so that the switches below can act on it.
        final DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        if (task != null) {
            gameBean.setState(task.getState());

            // The position is added to this task's list, and a new list is created the first time.
            List<Integer> positions = task2position.get(task);
            if (positions == null) {
                positions = new ArrayList<>();
            }
            positions.add(position);
            task2position.put(task, positions);

        } else {
            // Without a task the row counts as not downloaded, whatever state the bean held
            // before.
            gameBean.setState(GameBean.STATE_NODOWN);

        }

        // An installed game overrides whatever state its download task reports, so the row shows
        // as installed even while a task still exists.
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            gameBean.setState(GameBean.STATE_INSTALLED);
        }

        int state = gameBean.getState();
        // Clears any long-click listener, so a recycled row carries none.
        convertView.setOnLongClickListener(null);
        // States other than not downloaded, download finished and installed show the progress
        // panel. Those three show the plain panel.
        switch (state) {
            case GameBean.STATE_NODOWN:
                holder.downView.setVisibility(View.GONE);
                holder.preView.setVisibility(View.VISIBLE);
                break;
            case GameBean.STATE_DOWNLOAD_END:
            case GameBean.STATE_INSTALLED:
                holder.downView.setVisibility(View.GONE);
                holder.preView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.downView.setVisibility(View.VISIBLE);
                holder.preView.setVisibility(View.GONE);

        }

        // The cases that read from task assume a task exists; when there is no task, the state is
        // STATE_NODOWN or STATE_INSTALLED, so this holds as long as nothing else sets the other
        // states on the bean.
        switch (gameBean.getState()) {
            case GameBean.STATE_ERROR:
                // Progress is counted in units of 1024. For example, a count of 5,242,880 with a
                // current value of 1,572,864 gives a max of 5120, a progress of 1536 and the text
                // "1.50/5.00MB".
                holder.progressBar.setMax((int) (task.getCount() / 1024));
                holder.progressBar.setProgress((int) (task.getCurrent() / 1024));
                holder.tv_state.setText(R.string.syz_waitting);
                holder.tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                holder.btn_download.setText(R.string.syz_retry);
                break;
            case GameBean.STATE_NODOWN:
                holder.btn_download.setText(R.string.syz_download);
                break;
            case GameBean.STATE_WAITE:
                holder.progressBar.setMax((int) (task.getCount() / 1024));
                holder.progressBar.setProgress((int) (task.getCurrent() / 1024));
                holder.tv_state.setText(R.string.syz_waitting);
                holder.btn_download.setText(R.string.syz_pause);
                holder.tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                break;
            case GameBean.STATE_DOWNLOAD_ING:
                holder.btn_download.setText(R.string.syz_pause);
                // The adapter registers as a listener only once, so each callback reaches it a
                // single time per task.
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                break;
            case GameBean.STATE_PAUSE:
                holder.progressBar.setMax((int) (task.getCount() / 1024));
                holder.progressBar.setProgress((int) (task.getCurrent() / 1024));
                holder.tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                holder.btn_download.setText(R.string.syz_goon);
                holder.tv_state.setText(R.string.syz_pausing);
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                break;
            case GameBean.STATE_DOWNLOAD_END:
                holder.btn_download.setText(R.string.syz_install);
                break;
            case GameBean.STATE_INSTALLED:
                holder.btn_download.setText(R.string.syz_download_end);
                break;
            case GameBean.STATE_STOP:
                holder.progressBar.setMax((int) (task.getCount() / 1024));
                holder.progressBar.setProgress((int) (task.getCurrent() / 1024));
                holder.tv_state.setText(R.string.syz_pausing);
                holder.btn_download.setText(R.string.syz_retry);
                holder.tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                break;
        }

        // A new listener is made on each bind, holding the bean and position this row shows now.
        OnGameBtnClickListener listener = new OnGameBtnClickListener(gameBean, position);
        holder.btn_download.setOnClickListener(listener);

    }


    class ViewHolder {
        ImageView serIconIV;
        TextView serTypeTV;
        TextView serNameTV;
        TextView serTimeTV;
        TextView serCardTV;
        TextView serIdTV;
        TextView serAlarmBtn;
        Button btn_download;
        View preView;
        View downView;

        NumberProgressBar progressBar;
        TextView tv_state;
        TextView tv_size;
    }

    @Override
    public void onPrepar(DownloadTask task) {
        // The state is set on the task before the rows are touched, so a later bind or click reads
        // the waiting state.
        task.setState(GameBean.STATE_WAITE);

        // For example, position 7 with first visible position 5 gives child index 2. getChildAt
        // returns null for rows scrolled off screen, and those rows are skipped and get their text
        // on their next bind.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                // post queues the change on the view's UI thread, so it runs there whichever
                // thread calls the listener.
                v.post(() -> holder.btn_download.setText(R.string.syz_pause));

            }
        }

    }

    @Override
    public void onStart(DownloadTask task) {
        // Unlike onPrepar, this marks the task as downloading. The button text is the same.
        task.setState(GameBean.STATE_DOWNLOAD_ING);

        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> holder.btn_download.setText(R.string.syz_pause));

            }
        }

    }

    @Override
    public void onDownloading(DownloadTask task) {
        // Only these progress callbacks update the speed, size and progress bar of visible rows.
        task.setState(GameBean.STATE_DOWNLOAD_ING);

        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> {
                    // The task's values are read when the posted runnable runs, not when the
                    // callback fires.
                    int speed = task.getSpeed();
                    // Speeds below 1024 are shown as KB/s. Larger ones are divided by 1024.0, so
                    // 1536 shows as "1.50MB/s".
                    if (speed < 1024) {
                        holder.tv_state.setText(speed + "KB/s");
                    } else {
                        holder.tv_state.setText(String.format("%.2f", speed / 1024.0) + "MB/s");
                    }
                    holder.tv_size.setText(String.format("%.2f", task.getCurrent() / 1024 / 1024f) + "/" + String.format("%.2f", task.getCount() / 1024 / 1024f) + "MB");
                    holder.progressBar.setMax((int) (task.getCount() / 1024));
                    holder.progressBar.setProgress((int) (task.getCurrent() / 1024));
                });

            }
        }

    }

    @Override
    public void onPause(DownloadTask task) {
        // After a pause the button text offers to continue.
        task.setState(GameBean.STATE_PAUSE);

        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> holder.btn_download.setText(R.string.syz_goon));

            }
        }

    }

    /**
     * Does nothing, so a row keeps its last text until it is bound again.
     */
    @Override
    public void onStop(DownloadTask task) {
    }

    @Override
    public void onResume(DownloadTask task) {
        // Leaves the task state alone and only sets the button back to pause.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> holder.btn_download.setText(R.string.syz_pause));

            }
        }
    }

    @Override
    public void onRetry(DownloadTask task) {

        // Only the button text changes. The task state is left as it is.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> holder.btn_download.setText(R.string.syz_retrying));

            }
        }

    }

    @Override
    public void onError(DownloadTask task, File file, int code) {
        // The task state is not changed here, and the button offers a retry. A toast is picked
        // from the error code. A missing APK shows the download text instead of retry, and any
        // other code only changes the button. The toast is shown once per visible entry.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> {
                    holder.btn_download.setText(R.string.syz_retry);
                    switch (code) {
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
                            holder.btn_download.setText(R.string.sy_a_download);
                            break;
                        case DownloadListener.FILE_ERROR:
                            UIHelper.showToast("文件错误");
                            break;
                    }
                });
            }
        }

    }

    @Override
    public void onSucc(DownloadTask task, File file) {
        // The finished state is set before the rows are rebound, so that bindView shows the
        // install label and the plain panel.
        task.setState(GameBean.STATE_DOWNLOAD_END);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position = position - firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(() -> {
                    holder.btn_download.setText(R.string.syz_install);
                    // A full rebind lets bindView switch the row to the finished layout, beyond
                    // changing the button text.
                    notifyDataSetChanged();
                });

            }
        }

    }


    /**
     * Handles the download button for one row and moves the task along its states.
     */
    class OnGameBtnClickListener implements View.OnClickListener {
        /**
         * Both are fixed when the row is bound. A rebind creates a new listener.
         */
        GameBean gameBean;
        int position;

        public OnGameBtnClickListener(GameBean gameBean, int position) {
            this.gameBean = gameBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When the user is not logged in, the login screen opens and nothing else changes.
            if (!UserSharedPrefsUtil.isLogin()) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }

            // The state is worked out again from the shared map and the install check, not from
            // the bean, so it matches the task as it is now.
            DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
            int state = GameBean.STATE_NODOWN;
            if (task != null) {
                state = task.getState();
            }
            if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
                state = GameBean.STATE_INSTALLED;
            }
            // Transitions: error or paused resumes as waiting, not downloaded or stopped starts a
            // new task as waiting, waiting or downloading pauses, finished installs, and installed
            // launches the app.
            switch (state) {
                case GameBean.STATE_ERROR:
                case GameBean.STATE_PAUSE:
                    //继续
                    gameBean.setState(GameBean.STATE_WAITE);
                    // A task is assumed to exist here, because these states only come from an
                    // existing task.
                    task.setState(GameBean.STATE_WAITE);
                    DownloadManager.getInstance().resumeDownloadTask(task);
                    break;
                case GameBean.STATE_NODOWN:
                    //开始下载
                    gameBean.setState(GameBean.STATE_WAITE);
                    // The file name is the game name, an underscore, AppUtils.getTgid() and
                    // ".apk".
                    task = new DownloadTask();
                    task.setGid(Integer.parseInt(gameBean.getGameid()));
                    task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                    task.setUrl(gameBean.getDownurl());
                    task.setState(GameBean.STATE_WAITE);
                    // The task goes into the shared map before it is queued, so later binds and
                    // clicks find it by URL.
                    DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                    DownloadManager.getInstance().addDownloadTask(task, BaseDownloadAdapter.this);

                    List<Integer> positions = task2position.get(task);
                    if (positions == null) {
                        positions = new ArrayList<>();
                    }
                    positions.add(position);
                    task2position.put(task, positions);
                    // Stores the bean through GameDao once the new download is queued.
                    GameDao.getInstance().saveGame(gameBean);
                    break;
                case GameBean.STATE_WAITE:
                    //暂停
                    gameBean.setState(GameBean.STATE_PAUSE);
                    task.setState(GameBean.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(task);
                    break;
                case GameBean.STATE_DOWNLOAD_ING:
                    //暂停
                    gameBean.setState(GameBean.STATE_PAUSE);
                    task.setState(GameBean.STATE_PAUSE);
                    DownloadManager.getInstance().pauseDownloadTask(DownloadService.downloadTasks.get(gameBean.getDownurl()));
                    break;
                case GameBean.STATE_DOWNLOAD_END:
                    //安装
                    GameDao.getInstance().changeTgid(Integer.parseInt(gameBean.getGameid()));
                    // This assumes the task is still in the map; when installApk fails, the task
                    // is removed and the row is reset so the next click downloads
                    // again.
                    boolean install = Utils.installApk(mContext, DownloadService.downloadTasks.get(gameBean.getDownurl()).getPath());
                    if (!install) {
                        // On failure the bean is reset and the task deleted, so the refresh below
                        // shows the download button.
                        gameBean.setState(GameBean.STATE_NODOWN);
                        UIHelper.showToast(R.string.syz_apk_not_found);
                        DownloadService.deleteTask(gameBean.getDownurl());
                    }
                    break;
                case GameBean.STATE_INSTALLED:
                    // Launches the installed app by its package name.
                    Utils.startApp(mContext, gameBean.getPackagename());
                    break;
                // As for a new download, the task is mapped to this row before it is queued, so its
                // callbacks find the row.
                case GameBean.STATE_STOP:
                    gameBean.setState(GameBean.STATE_WAITE);
                    task = new DownloadTask();
                    task.setGid(Integer.parseInt(gameBean.getGameid()));
                    task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                    task.setUrl(gameBean.getDownurl());
                    task.setState(GameBean.STATE_WAITE);
                    DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                    List<Integer> retried = new ArrayList<>();
                    retried.add(position);
                    task2position.put(task, retried);
                    DownloadManager.getInstance().addDownloadTask(task, BaseDownloadAdapter.this);
                    break;
            }

            // Rebinds every row, so the button text and panels follow the state just set.
            notifyDataSetChanged();
        }
    }


    /**
     * Handles the icon, name, reminder and gift views, which were all tagged with their bean in
     * bindView. A tap on a view without a bean tag is ignored.
     */
    @Override
    public void onClick(View v) {
        GameBean gameBean = (GameBean) v.getTag();
        if (gameBean != null) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.serIconIV:
                case R.id.serNameTV:

                    // The icon and the name both open the detail screen with the bean's fields as
                    // extras.
                    intent = new Intent(mContext, GameDetailWebActivity.class);
                    intent.putExtra("gid", gameBean.getGameid());
                    intent.putExtra("icon", gameBean.getGameicon());
                    intent.putExtra("title", gameBean.getGamename());
                    intent.putExtra("type", gameBean.getName());
                    intent.putExtra("cardCount", gameBean.getCardcount());
                    intent.putExtra("score", gameBean.getScore());
                    intent.putExtra("packageName", gameBean.getPackagename());
                    intent.putExtra("pageurl", gameBean.getPageurl());
                    intent.putExtra("downurl", gameBean.getDownurl());
                    mContext.startActivity(intent);
                    break;
                case R.id.serAlarmBtn:
                    // A second tap on a set reminder cancels it.
                    PendingIntent reminder = reminder(gameBean);
                    if (reminder != null) {
                        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
                        reminder.cancel();
                        ((TextView) v).setText(R.string.syz_alarm);
                        break;
                    }
                    ((TextView) v).setText(R.string.syz_cancel_alarm);
                    alarm(gameBean);
                    UIHelper.showToast(R.string.syz_alarm_tip);
                    break;
                case R.id.serCardTV:

                    // The gift screen is opened with the game name as its keyword, plus the icon.
                    Intent intentGift = new Intent(mContext, GiftItemActivity.class);
                    intentGift.putExtra("keyword", gameBean.getGamename());
                    intentGift.putExtra("icon", gameBean.getGameicon());
                    mContext.startActivity(intentGift);
                    break;
            }
        }
    }


    /**
     * Schedules a one-shot reminder through AlarmService. The request code comes from alarmId, so
     * each game and server pair has its own PendingIntent, which reminder() can find again with
     * the same code.
     */
    private void alarm(GameBean gameBean) {
        Intent intent = new Intent(mContext, AlarmService.class);
        intent.putExtra("gameName", gameBean.getGamename());
        intent.putExtra("serId", gameBean.getServerid());
        intent.putExtra("alarmId", alarmId(gameBean));
        intent.putExtra("time", gameBean.getBegintime());
        // With flags 0, an existing PendingIntent with the same code and intent is reused, and its
        // extras are kept as they were.
        PendingIntent pi = PendingIntent.getService(mContext, alarmId(gameBean), intent, 0);
        // AlarmManager.set fires at once when the trigger time is already past, as it is for a
        // server opening within five minutes.
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // remind five minutes before the server opens
        am.set(AlarmManager.RTC_WAKEUP, (gameBean.getTime() - 5 * 60 * 1000), pi);
    }

    /**
     * The request code and alarm id hold the game id in the high 16 bits and the server id in the
     * low 16 bits: game "12" with server "3" gives 786435.
     */
    private int alarmId(GameBean gameBean) {
        // The ids stay distinct only while server ids are below 65536, and the sum fits in an int
        // only while game ids are below 32768.
        return (Integer.parseInt(gameBean.getGameid()) << 16) + Integer.parseInt(gameBean.getServerid());
    }

    /**
     * The reminder that alarm() set for this row's server and that is not cancelled, or null.
     */
    private PendingIntent reminder(GameBean gameBean) {
        // FLAG_NO_CREATE returns an existing PendingIntent or null and never creates one. Matching
        // ignores extras, so this plain intent finds the one built in alarm().
        return PendingIntent.getService(mContext, alarmId(gameBean), new Intent(mContext, AlarmService.class), PendingIntent.FLAG_NO_CREATE);
    }


}
