/*
 * Binds a list of game servers to rows that show icon, name, server id, open time, type, gift
 * count, a reminder toggle and a download button whose label and layout follow the download state.
 * getView inflates or reuses a row, and bindView looks up the DownloadTask kept in
 * DownloadService.downloadTasks under the server URL, records the row's position for that task in
 * task2position and derives the state, with an installed game overriding any task state. Button
 * taps go through OnGameBtnClickListener, which creates, pauses, resumes, installs or launches,
 * and passes this adapter as the task's DownloadListener. Each download callback reads the task's
 * position list from task2position to find visible rows and posts label and progress changes to
 * them, so a task needs an entry there before its callbacks arrive. Long press on eligible rows
 * opens one shared delete dialog whose buttons come back through onClick.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.app.AlarmManager;
import android.app.Dialog;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.GiftActivity;
import com.pelmetia.chuyouquanquan.LoginActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.WebActivity;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.Server;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.dao.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.service.AlarmService;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.DownloadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the row adapter, as click listener for icon, name, gift count, reminder and dialog
 * buttons, as long-click listener for rows, and as DownloadListener for tasks it queues or finds
 * downloading or paused while binding.
 */
public class ServerListAdapter extends BaseAdapter implements
        View.OnClickListener, DownloadListener, View.OnLongClickListener {

    public static final String TAG = "ServerListAdapter";

    /**
     * Handles a row's download button. The action depends on the state: the task's state if one
     * exists for the server URL, forced to installed when the game is installed.
     */
    class OnGameBtnClickListener implements View.OnClickListener {
        /**
         * Captured when the row is bound; position is the adapter index that gets recorded in
         * task2position for any task created here.
         */
        Server server;
        int position;

        public OnGameBtnClickListener(Server server, int position) {
            this.server = server;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a login the login screen opens and the method returns before any lookup, so
            // no task or server state changes.
            if (!AppContext.getInstance().isLogined()) {
            	Intent intent = new Intent(mContext, LoginActivity.class);
            	mContext.startActivity(intent);
            	return;
            }
            // Tasks are keyed by download URL, so two servers with the same URL share one task and
            // one state.
            DownloadTask task = DownloadService.downloadTasks.get(server
                    .getUrl());
            int state = Game.STATE_NODOWN;
            if (task != null) {
                state = task.getState();
            }

            // Checked after the task lookup so an installed game launches even when a task for its
            // URL still exists.
            if (GameDao.isInstalled(server.getGameid())) {
                state = Game.STATE_INSTALLED;
            }
            switch (state) {
            case Game.STATE_NODOWN: {
                server.setState(Game.STATE_WAITE);
                task = new DownloadTask();
                task.setGid(server.getGameid());
                // File name is the server name, an underscore, AppContext.tgid and ".apk"; a
                // server named "Foo" with tgid 12 gives "Foo_12.apk".
                task.setFileName(server.getName() + "_" + AppContext.tgid + ".apk");
                task.setUrl(server.getUrl());
                task.setState(Game.STATE_WAITE);
                // Stored in downloadTasks before queueing, so the notifyDataSetChanged at the end
                // finds the task and binds the row as waiting.
                DownloadService.downloadTasks.put(server.getUrl(), task);
                DownloadManager.getInstance().addDownloadTask(task,
                        ServerListAdapter.this);
                // An existing position list for the task is extended; otherwise a new one is made
                // with just this row.
                List<Integer> positions = task2position.get(task);
                if (positions == null) {
                    positions = new ArrayList<>();
                }
                positions.add(position);
                task2position.put(task, positions);
            }

                break;
            // Waiting and downloading both pause. Only waiting uses the local task; downloading
            // looks the task up again by URL.
            case Game.STATE_WAITE:
                server.setState(Game.STATE_PAUSE);
                // Here task is the one found in downloadTasks, since this state is reached only
                // when the lookup returned a task.
                task.setState(Game.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(task);
                break;
            case Game.STATE_DOWNLOAD_ING:
                server.setState(Game.STATE_PAUSE);
                task.setState(Game.STATE_PAUSE);
                DownloadManager.getInstance().pauseDownloadTask(
                        DownloadService.downloadTasks.get(server.getUrl()));
                break;
            // Error and pause both resume the same task and do not create a new one.
            case Game.STATE_ERROR:
            case Game.STATE_PAUSE:
                server.setState(Game.STATE_WAITE);
                task.setState(Game.STATE_WAITE);
                DownloadManager.getInstance().resumeDownloadTask(task);
                break;
            case Game.STATE_DOWNLOAD_END:
                GameDao.changeTgid(server.getGameid());

                // installApk's boolean result decides the branch: true leaves the server state
                // unchanged, false resets it and removes the task.
                if (!AppContext.getInstance().installApk(
                        DownloadService.downloadTasks.get(server.getUrl())
                                .getPath())) {
                    // 下载的apk有可能被用户删掉,如果删掉,则删除任务,下次执行下载动作.
                    server.setState(Game.STATE_NODOWN);
                    ToastUtils.toastMsg(R.string.syz_apk_not_found, Toast.LENGTH_SHORT).show();
                    DownloadService.deleteTask(server.getUrl());
                }
                break;
            case Game.STATE_INSTALLED:
                // The installed game is started by its package name from the server record.
                AppContext.getInstance().startApp(server.getPkgName());
                break;
            // STATE_STOP builds a new task like STATE_NODOWN and maps it to this row before it is queued.
            case Game.STATE_STOP:
                server.setState(Game.STATE_WAITE);
                task = new DownloadTask();
                task.setGid(server.getGameid());
                task.setFileName(server.getName() + "_" + AppContext.tgid + ".apk");
                task.setUrl(server.getUrl());
                task.setState(Game.STATE_WAITE);
                DownloadService.downloadTasks.put(server.getUrl(), task);
                List<Integer> retried = new ArrayList<>();
                retried.add(position);
                task2position.put(task, retried);
                DownloadManager.getInstance().addDownloadTask(task,
                        ServerListAdapter.this);
                break;
            default:
                break;
            }
            // Rebinds every row so labels and layouts follow the new state; bindView reads the
            // state again from downloadTasks and the installed check rather than trusting
            // server.getState().
            notifyDataSetChanged();
        }
    }

    /**
     * May be null; getCount then reports zero rows, but getItem and bindView index it directly.
     */
    private List<Server> mServers;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Created on the first long press and reused afterwards; cancelBtn and deleteBtn are its two
     * buttons.
     */
    private Dialog deleteDlg;
    private View cancelBtn;
    private View deleteBtn;
    /**
     * Maps each task to the adapter positions of rows bound to it. bindView appends on every bind
     * and nothing shown removes entries, so a list can hold the same position more than once, and
     * each callback then posts to that row once per entry.
     */
    private HashMap<DownloadTask, List<Integer>> task2position = new HashMap<>();
    private DisplayImageOptions options;
    /**
     * Used by the download callbacks to turn an adapter position into a visible child view.
     */
    private ListView listView;
    /**
     * Any value other than 0 or 1 leaves the time text untouched, so a reused row keeps its
     * earlier text.
     */
    private int mTag;// 切换tab是 0 表示今天 1表示明天

    public ServerListAdapter(Context context, List<Server> data, int tag,
            ListView listView) {
        mServers = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mTag = tag;
        this.listView = listView;
        // The launcher icon stands in while loading, for an empty URI and on failure; loaded icons
        // are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // resource or
                                                            // drawable
                .showImageForEmptyUri(R.drawable.ic_launcher) // resource or
                                                              // drawable
                .showImageOnFail(R.drawable.ic_launcher) // resource or
                                                         // drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return mServers == null ? 0 : mServers.size();
    }

    @Override
    public Object getItem(int position) {
        return mServers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets a ViewHolder; a reused convertView already carries one in
        // its tag.
        ViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();

            // Inflated with no parent and stored holder via setTag so later reuse skips every
            // findViewById.
            v = mInflater.inflate(R.layout.test_syz_item_server, null);
            holder.icon = (ImageView) v.findViewById(R.id.serIconIV);
            holder.name = (TextView) v.findViewById(R.id.serNameTV);
            holder.serverid = (TextView) v.findViewById(R.id.serIdTV);
            holder.time = (TextView) v.findViewById(R.id.serTimeTV);
            holder.type = (TextView) v.findViewById(R.id.serTypeTV);
            holder.card = (TextView) v.findViewById(R.id.serCardTV);
            holder.alarmBtn = (TextView) v.findViewById(R.id.serAlarmBtn);
            holder.btn = (Button) v.findViewById(R.id.serBtn);
            holder.preView = v.findViewById(R.id.preDownloadView);
            holder.downView = v.findViewById(R.id.downView);
            holder.bar = (DownloadProgressBar) v.findViewById(R.id.progressBar);
            holder.speed = (TextView) v.findViewById(R.id.speedTV);
            holder.progress = (TextView) v.findViewById(R.id.progressTV);
            v.setTag(holder);
        }
        // bindView reads the holder back from the tag, so it works the same for new and reused
        // rows.
        bindView(v, position);
        return v;
    }

    private void bindView(View v, int position) {
        Server item = mServers.get(position);

        ViewHolder holder = (ViewHolder) v.getTag();

        ImageLoader.getInstance()
                .displayImage(item.getIcon(), holder.icon, options);
        holder.name.setText(item.getName());
        // The Server is stored as tag on name, icon, gift count and reminder views; onClick casts
        // v.getTag() back to a Server, and onLongClick reads it from the gift count view.
        holder.name.setTag(item);
        holder.icon.setTag(item);
        holder.icon.setOnClickListener(this);
        holder.name.setOnClickListener(this);

        // The server number is formatted into the syz_server_id string resource.
        holder.serverid.setText(StrUtils
                .getStringFormResource(R.string.syz_server_id,
                        item.getServer()));
        holder.type.setText(item.getType());

        if (mTag == 0) {
            holder.time.setText(StrUtils.getStringFormResource(
                    R.string.syz_serverTime_td, item.getTimeStr()));
        } else if (mTag == 1) {
            holder.time.setText(StrUtils.getStringFormResource(
                    R.string.syz_serverTime_tm, item.getTimeStr()));
        }

        holder.card.setText(StrUtils.getStringFormResource(
                R.string.syz_gift_count, item.getCard()));
        holder.card.setTag(item);
        holder.card.setOnClickListener(this);

        holder.alarmBtn.setTag(item);
        holder.alarmBtn.setOnClickListener(this);
        // The label tells whether this row's reminder is set, also on a recycled row.
        holder.alarmBtn.setText(reminder(item) != null ? R.string.syz_cancel_alarm : R.string.syz_alarm);

        // 组件处理状态
        DownloadTask task = DownloadService.downloadTasks.get(item.getUrl());
        // A found task's state is copied onto the server and this position is recorded so the
        // task's callbacks can reach the row.
        if (task != null) {
            item.setState(task.getState());
            List<Integer> positions = task2position.get(task);// 多个相同任务
            if (positions == null) {
                positions = new ArrayList<>();
            }
            positions.add(position);
            task2position.put(task, positions);

        } else {
            item.setState(Game.STATE_NODOWN);
        }

        // Installed overrides every task state, including a download still running for the same
        // URL.
        if (GameDao.isInstalled(item.getGameid())) {
            item.setState(Game.STATE_INSTALLED);
        }

        int state = item.getState();

        // Cleared first so a recycled row does not keep a long-press listener from its earlier
        // item. Long press, which opens the delete dialog, is set only for a finished download and
        // for download states other than downloading.
        v.setOnLongClickListener(null);
        if (state != Game.STATE_NODOWN) {
            holder.downView.setVisibility(View.VISIBLE);
            holder.preView.setVisibility(View.GONE);

            // Finished and installed rows show preView and hide downView; other states from a task
            // show downView and hide preView.
            if (state == Game.STATE_DOWNLOAD_END || state == Game.STATE_INSTALLED) {
                holder.downView.setVisibility(View.GONE);
                holder.preView.setVisibility(View.VISIBLE);
                if (state == Game.STATE_DOWNLOAD_END) {
                    v.setOnLongClickListener(this);
                } else {
                    v.setOnLongClickListener(null);
                }
            } else {
                holder.downView.setVisibility(View.VISIBLE);
                holder.preView.setVisibility(View.GONE);
                if (state != Game.STATE_DOWNLOAD_ING) {
                    v.setOnLongClickListener(this);
                } else {
                    v.setOnLongClickListener(null);
                }
            }
        } else {
            holder.downView.setVisibility(View.GONE);
            holder.preView.setVisibility(View.VISIBLE);
        }

        // The cases that use the task are for states that come only from a task found above, so
        // task is non-null there.
        switch (item.getState()) {
        case Game.STATE_ERROR:
            // The bar works in KB and the label in MB with two decimals; a 10485760-byte task at
            // 5242880 bytes gives max 10240, progress 5120 and "5.00/10.00MB".
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.speed.setText(R.string.syz_waitting);
            holder.progress.setText(String.format("%.2f",
                    task.getCurrent() / 1024 / 1024.0f)
                    + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024.0f)
                    + "MB");
            holder.btn.setText(R.string.syz_retry);
            break;
        case Game.STATE_NODOWN:
            holder.btn.setText(R.string.syz_download);
            break;
        case Game.STATE_WAITE:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.speed.setText(R.string.syz_waitting);
            holder.btn.setText(R.string.syz_pause);
            holder.progress.setText(String.format("%.2f",
                    task.getCurrent() / 1024 / 1024.0f)
                    + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024.0f)
                    + "MB");
            break;
        // Only the label and listener are set here; speed, bar and MB text for a running task are
        // filled in by onDownloading.
        case Game.STATE_DOWNLOAD_ING:
            holder.btn.setText(R.string.syz_pause);
            // The contains check keeps repeated rebinds from registering this adapter more than
            // once on the same task.
            if (!task.getListeners().contains(this)) {
                task.addListener(this);
            }
            break;
        case Game.STATE_PAUSE:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.progress.setText(String.format("%.2f",
                    task.getCurrent() / 1024 / 1024.0f)
                    + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024.0f)
                    + "MB");
            holder.btn.setText(R.string.syz_goon);
            holder.speed.setText(R.string.syz_pausing);
            if (!task.getListeners().contains(this)) {
                task.addListener(this);
            }
            break;
        case Game.STATE_DOWNLOAD_END:
            holder.btn.setText(R.string.syz_install);
            break;
        case Game.STATE_INSTALLED:
            holder.btn.setText(R.string.syz_download_end);
            break;
        // No text is set for this state, so the button keeps whatever text the row showed before.
        case Game.STATE_NEED_UPDATE:
            break;
        case Game.STATE_STOP:
            holder.bar.setMax((int) (task.getCount() / 1024));
            holder.bar.setProgress((int) (task.getCurrent() / 1024));
            holder.speed.setText(R.string.syz_pausing);
            holder.btn.setText(R.string.syz_retry);
            holder.progress.setText(String.format("%.2f",
                    task.getCurrent() / 1024 / 1024.0f)
                    + "/"
                    + String.format("%.2f", task.getCount() / 1024 / 1024.0f)
                    + "MB");
            break;
        default:
            break;
        }

        // A new listener per bind replaces the one left from the row's previous item, so taps act
        // on the server and position shown now.
        OnGameBtnClickListener listener = new OnGameBtnClickListener(item,
                position);
        holder.btn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries a Server tag: row views get it in bindView and the dialog
        // buttons in onLongClick.
        Server server = (Server) v.getTag();
        switch (v.getId()) {
        case R.id.cancelBtn:
            deleteDlg.dismiss();
            break;
        case R.id.deleteBtn:
            deleteDlg.dismiss();
            // After the task is removed the rebind finds no task for the URL and shows the
            // download button again.
            DownloadService.deleteTask(server.getUrl());
            notifyDataSetChanged();
            break;
        case R.id.serIconIV:
        case R.id.serNameTV:
            // Opens WebActivity on the game's info page built from the game id, passing the server
            // name as title and the game id as gid.
            Intent i = new Intent(mContext, WebActivity.class);
            i.putExtra(
                    "url",
                    "http://api.gamesite.example/index.php/Index/gameinfo/gameid/"
                            + server.getGameid());
            i.putExtra("title", server.getName());
            i.putExtra("gid", server.getGameid());
            mContext.startActivity(i);
            break;
        case R.id.serAlarmBtn:
            // A second tap on a set reminder cancels it.
            PendingIntent reminder = reminder(server);
            // Cancelling both the alarm and the PendingIntent itself makes the next FLAG_NO_CREATE
            // lookup return null, so the label and the next tap agree.
            if (reminder != null) {
                ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
                reminder.cancel();
                ((TextView) v).setText(R.string.syz_alarm);
                break;
            }
            ((TextView) v).setText(R.string.syz_cancel_alarm);
            // The label switches to cancel before the alarm is set, so the row matches what
            // reminder() will report at the next bind.
            alarm(server);
            Toast.makeText(mContext, R.string.syz_alarm_tip, Toast.LENGTH_SHORT)
                    .show();
            break;
        case R.id.serCardTV:
            // Opens the gift screen searching by the server name.
            Intent intent = new Intent(mContext, GiftActivity.class);
            intent.putExtra("keyword", server.getName());
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void alarm(Server server) {
        Intent intent = new Intent(mContext, AlarmService.class);
        intent.putExtra("gameName", server.getName());
        intent.putExtra("serId", server.getServer());
        intent.putExtra("alarmId", server.getAlarmId());
        intent.putExtra("time", server.getTimeStr());

        // The alarm id is the request code, which separates reminders per server; with flags 0 an
        // existing PendingIntent for the same id is returned as is, keeping its original extras.
        PendingIntent pi = PendingIntent.getService(mContext,
                server.getAlarmId(), intent, 0);
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        // 开服前5分钟提醒
        am.set(AlarmManager.RTC_WAKEUP, server.getTime() - 300000L, pi);
    }

    /**
     * The reminder that alarm() set for this server and that is not cancelled, or null.
     */
    private PendingIntent reminder(Server server) {
        // Finds the intent that alarm() created because Intent matching ignores extras: same
        // service and same alarm id match, and FLAG_NO_CREATE yields null when none exists or it
        // was cancelled.
        return PendingIntent.getService(mContext, server.getAlarmId(), new Intent(mContext, AlarmService.class), PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView serverid;
        TextView time;
        TextView type;
        TextView card;
        TextView alarmBtn;
        Button btn;
        View preView;
        View downView;
        TextView speed;
        TextView progress;
        DownloadProgressBar bar;
    }

    @Override
    public void onPrepar(final DownloadTask task) {
        // Sets the task to waiting, then updates only rows currently on screen.
        task.setState(Game.STATE_WAITE);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        // The list comes from task2position; a task with no entry there has no list to iterate.
        for (Integer position : positions) {
            // Converts the adapter position to a child index; position 7 with first visible
            // position 5 gives child 2, and getChildAt returns null for rows off screen, which are
            // skipped and catch up on their next bind.
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                // post queues the change on the view's message queue, so it runs on the UI thread
                // whatever thread called this method.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.btn.setText(R.string.syz_pause);
                    }
                });
            }
        }
    }

    @Override
    public void onStart(final DownloadTask task) {
        // The state is set to downloading before rows are touched, like onDownloading below.
        task.setState(Game.STATE_DOWNLOAD_ING);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.btn.setText(R.string.syz_pause);
                    }
                });
            }
        }
    }

    /**
     * The state is set before any row check, so rebinding shows the downloading state even
     * for rows not visible now.
     */
    @Override
    public void onDownloading(final DownloadTask task) {
        task.setState(Game.STATE_DOWNLOAD_ING);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bar's animation is started only once and stopped again by onPause,
                        // onError and onSucc.
                        if (!holder.bar.isRunning()) {
                            holder.bar.startRun();
                        }
                        int speed = task.getSpeed();// KB/S
                        // Below 1024 the speed prints as whole KB/s, e.g. 800 gives "800KB/s"; at
                        // or above it is divided by 1024.0, so 1536 gives "1.50MB/s".
                        if (speed < 1024) {
                            holder.speed.setText(speed + "KB/s");
                        } else {
                            holder.speed.setText(String.format("%.2f", speed
                                    / 1024.0) + "MB/s");
                        }
                        holder.progress
                                .setText(String
                                        .format("%.2f",
                                                task.getCurrent() / 1024 / 1024.0f)
                                        + "/"
                                        + String.format("%.2f",
                                                task.getCount() / 1024 / 1024.0f)
                                        + "MB");
                        // Max and progress are reset on every tick because the total size can
                        // become known only after the download begins.
                        holder.bar.setMax((int) (task.getCount() / 1024));
                        holder.bar.setProgress((int) (task.getCurrent() / 1024));
                    }
                });
            }
        }
    }

    @Override
    public void onStop(DownloadTask task) {
    }

    @Override
    public void onPause(final DownloadTask task) {
        // The task moves to paused, and visible rows stop the bar animation and offer continue.
        task.setState(Game.STATE_PAUSE);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.bar.stopRun();
                        holder.btn.setText(R.string.syz_goon);
                    }
                });
            }
        }
    }

    @Override
    public void onResume(DownloadTask task) {
        // Unlike the other callbacks this one leaves the task state alone and only changes the
        // button label on visible rows.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.btn.setText(R.string.syz_pause);
                    }
                });
            }
        }
    }
    
    @Override
    public void onRetry(DownloadTask task) {
        // Only the label of visible rows changes to retrying; task state is left as it is.
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.btn.setText(R.string.syz_retrying);
                    }
                });
            }
        }
    }

    /**
     * Each error code shows its message, and APK_NOT_FOUND also resets the button to download. Other
     * codes only reset the button to retry. The task state is not changed here.
     */
    @Override
    public void onError(DownloadTask task, File file, final int code) {
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every error stops the bar and sets the retry label before the
                        // code-specific message, which APK_NOT_FOUND then overrides with download.
                        holder.bar.stopRun();
                        holder.btn.setText(R.string.syz_retry);
                        switch (code) {
                        case DownloadListener.FILE_NOT_FOUND:
                            ToastUtils.toastMsg(R.string.syz_file_not_found,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case DownloadListener.SPACE_NOT_ENOUGH:
                            ToastUtils.toastMsg(R.string.syz_no_more_space,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case DownloadListener.BAD_NETWORK:
                            ToastUtils.toastMsg(R.string.syz_bad_network,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case DownloadListener.APK_NOT_FOUND:
                            ToastUtils.toastMsg(R.string.syz_apk_not_found,
                                    Toast.LENGTH_LONG).show();
                            holder.btn.setText(R.string.syz_download);
                            break;
                        case DownloadListener.FILE_ERROR:
                            ToastUtils.toastMsg(R.string.syz_file_error,
                                    Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }
    }


    /**
     * The task moves to downloaded. notifyDataSetChanged() then rebinds the rows so they
     * switch to the install layout and long-press setup.
     */
    @Override
    public void onSucc(DownloadTask task, File file) {
        task.setState(Game.STATE_DOWNLOAD_END);
        int firstChild = listView.getFirstVisiblePosition();
        List<Integer> positions = task2position.get(task);// 多个相同任务
        for (Integer position : positions) {
            position -= firstChild;
            View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.bar.stopRun();
                        holder.btn.setText(R.string.syz_install);
                        // Called inside each posted runnable, so a task with several visible rows
                        // triggers one full rebind per row.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The row view's tag is its ViewHolder, and the server comes from the gift count view's
        // tag set in bindView.
        ViewHolder holder = (ViewHolder) v.getTag();
        Server server = (Server) holder.card.getTag();
        // The dialog is built and its buttons wired to onClick only once; later presses just show
        // it again.
        if (deleteDlg == null) {
            deleteDlg = DialogUtils.showCustomDlg(mContext,
                    R.layout.syz_dlg_delete_task);
            cancelBtn = deleteDlg.findViewById(R.id.cancelBtn);
            deleteBtn = deleteDlg.findViewById(R.id.deleteBtn);
            cancelBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        } else {
            deleteDlg.show();
        }

        // Tags are refreshed on every press so delete and cancel act on the row pressed last.
        deleteBtn.setTag(server);
        cancelBtn.setTag(server);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
