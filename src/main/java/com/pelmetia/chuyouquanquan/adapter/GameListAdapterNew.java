/*
 * Backs a ListView of games in which each row shows icon, name, type, a gift link, a score and an
 * action button whose label and progress panel follow the game's download state. bindView works
 * out that state from the shared DownloadService.downloadTasks map, keyed by download URL, with
 * the GameDao installed check taking precedence, and records which adapter position each task
 * belongs to. Clicks on the row button go to OnGameBtnClickListener, which starts, pauses,
 * resumes, installs or opens the game according to that state and then rebinds the list. As a
 * DownloadListener the adapter gets task callbacks, turns the stored position into a visible child
 * index and posts label and progress updates to that row. A manager mode, toggled by manager(),
 * shakes the buttons and shows delete buttons that remove a task and reload the list from GameDao.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.activity.GameDetailWebActivity;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GameListAdapterNew extends BaseAdapter implements View.OnClickListener, DownloadListener {

    private static final String TAG = "GameListAdapter";
    private List<GameBean> mGames;
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ListView listView;
    /**
     * Bound to the thread that builds the adapter; onPause and onError post through it, while the
     * other callbacks post through the row view itself.
     */
    private Handler handler = new Handler();
    /**
     * Maps each task to the adapter position it was last bound or clicked at, so callbacks can
     * locate its row; entries are only added or overwritten in this class.
     */
    private HashMap<DownloadTask, Integer> task2position = new HashMap<>();
    /**
     * When null or empty the gift view shows a fixed label; otherwise it shows the game's gift
     * count, which then has to be numeric.
     */
    private String tag;
    /**
     * Flipped by manager(); while true, rows that are not downloading shake and offer delete.
     */
    private boolean isManager = false;
    private View deleteBtn;

    /**
     * Keeps a reference to the caller's list rather than a copy, so addData and clear change that
     * same list; tag stays null, which selects the fixed gift label.
     */
    public GameListAdapterNew(Context context, List<GameBean> games, ListView listView) {
        mGames = games;
        mContext = context;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The launcher icon stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Same as the other constructor except that a non-empty tag switches the gift view to the
     * count form.
     */
    public GameListAdapterNew(Context context, List<GameBean> games, ListView listView, String tag) {
        mGames = games;
        mContext = context;
        this.listView = listView;
        this.tag = tag;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Rebinding every row is what applies or removes the shake animation and the delete buttons.
     */
    public void manager() {
        isManager = !isManager;
        notifyDataSetChanged();
    }

    public boolean isManager() {
        return isManager;
    }

    /**
     * Replaces the reference, so later addData and clear calls act on this new list.
     */
    public void setData(List<GameBean> gameBeanList) {
        mGames = gameBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which therefore must be non-null and allow additions.
     */
    public void addData(List<GameBean> gameBeanList) {
        mGames.addAll(gameBeanList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the ListView; the caller has to rebind afterwards, for example through
     * setData or addData.
     */
    public void clear() {
        mGames.clear();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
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
        // A holder is made only for a freshly inflated row; a recycled row keeps its holder in the
        // view tag, which bindView reads back.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_open_table_list, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.serIconIV);
            holder.name = (TextView) convertView.findViewById(R.id.serNameTV);
            holder.type = (TextView) convertView.findViewById(R.id.serTypeTV);
            holder.giftCount = (TextView) convertView.findViewById(R.id.serCardTV);
            holder.score = (RatingBar) convertView.findViewById(R.id.gameScoreRB);
            holder.percent = (TextView) convertView.findViewById(R.id.gamePercentTV);
            holder.btn = convertView.findViewById(R.id.btn_download_2);
            holder.btn_open = (TextView) convertView.findViewById(R.id.gameBtnOpen);

            holder.preView = convertView.findViewById(R.id.preDownloadView);
            holder.downView = convertView.findViewById(R.id.downView);
            holder.bar = (NumberProgressBar) convertView.findViewById(R.id.progress);
            holder.bar.setTag(System.currentTimeMillis());
            holder.speed = (TextView) convertView.findViewById(R.id.tv_state);
            holder.speed.setTag(0);
            holder.progress = (TextView) convertView.findViewById(R.id.tv_size);
            holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);
            holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
            holder.ll_reminder = convertView.findViewById(R.id.ll_reminder);
            holder.ll_score = convertView.findViewById(R.id.ll_score);

            convertView.setTag(holder);
        }
        // Runs for both new and recycled rows, so each bind has to reset every view it may have
        // changed for an earlier position.
        bindView(convertView, position);

        return convertView;
    }

    private void bindView(View convertView, int position) {
        final GameBean gameBean = mGames.get(position);

        // Uses the keyed tag slot, so the game id sits beside the ViewHolder stored in the plain
        // tag without replacing it.
        convertView.setTag(R.id.tag_gameid, gameBean.getGameid());

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(gameBean.getGameicon(), holder.icon, options);
        // Defaults are restored first because a recycled row may still show the panels or buttons
        // of another game.
        holder.ll_reminder.setVisibility(View.GONE);
        holder.ll_score.setVisibility(View.VISIBLE);
        holder.preView.setVisibility(View.VISIBLE);
        holder.btn.setVisibility(View.VISIBLE);
        holder.btn_download.setVisibility(View.GONE);

        // Each clickable view carries its GameBean as tag, and onClick reads it back and branches
        // on the view id.
        holder.icon.setTag(gameBean);
        holder.icon.setOnClickListener(this);
        holder.name.setTextSize(16f);
        holder.name.setTextColor(Color.parseColor("#0c68d7"));
        holder.name.setText(gameBean.getGamename());
        holder.name.setTag(gameBean);
        holder.name.setOnClickListener(this);
        holder.type.setText(gameBean.getName());
        if (TextUtils.isEmpty(tag)) {
            holder.giftCount.setText(R.string.syz_get_gift);
        } else {
            // cardcount is parsed as an int before formatting; a value of "3" fills the format
            // string with 3 and the result is rendered as HTML, while a non-numeric value throws
            // NumberFormatException.
            holder.giftCount.setText(Html.fromHtml(mContext.getString(R.string.syz_gift_count, Integer.parseInt(gameBean.getCardcount()))));
        }
        holder.giftCount.setTag(gameBean);
        holder.giftCount.setOnClickListener(this);
        holder.score.setRating(gameBean.getScore());
        holder.deleteBtn.setTag(gameBean);
        holder.deleteBtn.setOnClickListener(this);

        // Live tasks are keyed by download URL. The state comes from the running task, or is
        // STATE_NODOWN if there is none, and this adapter position is recorded so download
        // callbacks can find the row.
        DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
        if (task != null) {
            gameBean.setState(task.getState());
            task2position.put(task, position);
        } else {
            gameBean.setState(GameBean.STATE_NODOWN);
        }
        // An installed game shows as installed whatever its task says. gameid must parse as an int,
        // or NumberFormatException is thrown.
        if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
            gameBean.setState(GameBean.STATE_INSTALLED);
        }

        // The progress panel replaces the score row except when not downloaded, finished or
        // installed.
        int state = gameBean.getState();
        if (state != GameBean.STATE_NODOWN) {
            holder.downView.setVisibility(View.VISIBLE);
            holder.ll_score.setVisibility(View.GONE);
            switch (state) {
                case GameBean.STATE_DOWNLOAD_END:
                case GameBean.STATE_INSTALLED:
                    holder.downView.setVisibility(View.GONE);
                    holder.ll_score.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.downView.setVisibility(View.VISIBLE);
                    holder.ll_score.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.downView.setVisibility(View.GONE);
            holder.ll_score.setVisibility(View.VISIBLE);
        }
        // Every state except NODOWN and INSTALLED can only come from a live task above, so those
        // cases read progress from it; sizes are divided by 1024 before the cast, so a task with
        // count 5242880 and current 2621440 gives bar max 5120, progress 2560 and the text
        // "2.50/5.00MB".
        switch (gameBean.getState()) {
            case GameBean.STATE_ERROR:
                holder.bar.setMax((int) (task.getCount() / 1024));
                holder.bar.setProgress((int) (task.getCurrent() / 1024));
                holder.progress.setText(String.format("%.2f", (float) (task.getCurrent() / 1024) / 1024) + "/" + String.format("%.2f", (float) (task.getCount() / 1024) / 1024) + "MB");
                holder.speed.setText(R.string.sy_a_pausing);
                holder.btn_open.setText(R.string.sy_a_retry);
                break;
            case GameBean.STATE_NODOWN:
                holder.btn_open.setText(R.string.sy_a_download);
                break;
            case GameBean.STATE_WAITE:
                holder.bar.setMax((int) (task.getCount() / 1024));
                holder.bar.setProgress((int) (task.getCurrent() / 1024));
                holder.progress.setText(String.format("%.2f", (float) (task.getCurrent() / 1024) / 1024) + "/" + String.format("%.2f", (float) (task.getCount() / 1024) / 1024) + "MB");
                holder.speed.setText(R.string.sy_a_waiting);
                holder.btn_open.setText(R.string.sy_a_pause);
                break;
            // The contains check keeps the adapter from being added twice as a listener; the bar
            // is not set here, because onDownloading fills it in.
            case GameBean.STATE_DOWNLOAD_ING:
                holder.btn_open.setText(R.string.sy_a_pause);
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                int speed = task.getSpeed();
                // Speed is treated as KB/s: 800 shows as "800KB/s", while 1536 becomes 1536/1024
                // and shows as "1.50MB/s".
                if (speed < 1024) {
                    holder.speed.setText(speed + "KB/s");
                } else {
                    holder.speed.setText(String.format("%.2f", (double) speed / 1024) + "MB/s");
                }
                break;
            case GameBean.STATE_DOWNLOAD_END:
                holder.btn_open.setText(R.string.sy_a_install);
                break;
            // A paused task also gets this adapter as listener, so its resume and later progress
            // callbacks reach these rows.
            case GameBean.STATE_PAUSE:
                holder.bar.setMax((int) (task.getCount() / 1024));
                holder.bar.setProgress((int) (task.getCurrent() / 1024));
                holder.progress.setText(String.format("%.2f", (float) (task.getCurrent() / 1024) / 1024) + "/" + String.format("%.2f", (float) (task.getCount() / 1024) / 1024) + "MB");
                holder.btn_open.setText(R.string.sy_a_goon);
                holder.speed.setText(R.string.sy_a_pausing);
                if (!task.getListeners().contains(this)) {
                    task.addListener(this);
                }
                break;
            case GameBean.STATE_STOP:
                holder.bar.setMax((int) (task.getCount() / 1024));
                holder.bar.setProgress((int) (task.getCurrent() / 1024));
                holder.progress.setText(String.format("%.2f", (float) (task.getCurrent() / 1024) / 1024) + "/" + String.format("%.2f", (float) (task.getCount() / 1024) / 1024) + "MB");
                holder.btn_open.setText(R.string.sy_a_retry);
                holder.speed.setText(R.string.sy_a_pausing);
                break;
            // This label is a literal string, unlike the resource strings used for the other
            // states.
            case GameBean.STATE_INSTALLED:
                holder.btn_open.setText("打开");
                break;
        }

        holder.btn.setTag(holder.icon);
        // In manager mode the button shakes and ignores clicks, and the delete button shows. The
        // exception is a row that is downloading, which keeps its normal button.
        if (isManager && state != GameBean.STATE_DOWNLOAD_ING) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.shake_btn);
            holder.btn.startAnimation(animation);
            holder.btn.setOnClickListener(null);
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // A fresh listener is created on every bind, capturing the bean and position of the
            // row as it is now.
            OnGameBtnClickListener listener = new OnGameBtnClickListener(gameBean, position);
            holder.btn.setOnClickListener(listener);
            // Removes the shake animation that a recycled row may still carry from manager mode.
            holder.btn.setAnimation(null);
            holder.deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The icon, name, gift and delete views all carry a GameBean tag, so the cast holds for every
     * id handled here; the row button uses its own listener.
     */
    @Override
    public void onClick(View v) {
        GameBean gameBean = (GameBean) v.getTag();
        switch (v.getId()) {
            case R.id.serIconIV:
            case R.id.serNameTV:
                // The detail screen receives the game fields as extras, with score passed in its
                // own type.
                Intent intent = new Intent(mContext, GameDetailWebActivity.class);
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
            case R.id.serCardTV:
                // The gift screen receives the game name as a search keyword together with the
                // icon.
                Intent intentGift = new Intent(mContext, GiftItemActivity.class);
                intentGift.putExtra("keyword", gameBean.getGamename());
                intentGift.putExtra("icon", gameBean.getGameicon());
                mContext.startActivity(intentGift);
                break;
            case R.id.deleteBtn:
                // After the task is removed the list is replaced with everything GameDao stores,
                // not the old list minus one row, and the replacement is shown by a rebind.
                DownloadService.deleteTask(gameBean.getDownurl(), gameBean.getGameid());
                mGames = GameDao.getInstance().getGames();
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Caches the row's child views so that each bind skips findViewById; it lives in the row's
     * plain tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        TextView giftCount;
        RatingBar score;
        TextView percent;
        View btn;
        TextView btn_open;
        View preView;
        View downView;
        NumberProgressBar bar;
        TextView progress;
        TextView speed;
        View deleteBtn;
        Button btn_download;
        View ll_reminder;
        View ll_score;
    }

    /**
     * Captures the bean and the adapter position at bind time; the position is what gets written
     * into task2position when a task is created.
     */
    class OnGameBtnClickListener implements View.OnClickListener {

        GameBean gameBean;
        int position;

        public OnGameBtnClickListener(GameBean gameBean, int position) {
            this.gameBean = gameBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A user who is not logged in is sent to login, and nothing changes state or rebinds.
            if (!UserSharedPrefsUtil.isLogin()) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                Logger.e(gameBean.getDownurl());
                // The state is read again from the live task rather than from the bean, using the
                // same precedence as bindView, with installed taking priority.
                DownloadTask task = DownloadService.downloadTasks.get(gameBean.getDownurl());
                int state = GameBean.STATE_NODOWN;
                if (task != null) {
                    state = task.getState();
                }
                if (GameDao.getInstance().isInstalled(Integer.parseInt(gameBean.getGameid()))) {
                    state = GameBean.STATE_INSTALLED;
                }
                switch (state) {
                    // No task, or one needing an update, starts a fresh task. It is registered in
                    // DownloadService by URL and mapped to this position before the game is saved,
                    // so callbacks and later binds can find it.
                    case GameBean.STATE_NODOWN:
                    case GameBean.STATE_NEED_UPDATE:
                        gameBean.setState(GameBean.STATE_WAITE);
                        task = new DownloadTask();
                        task.setGid(Integer.parseInt(gameBean.getGameid()));
                        // The file name is made from the game name, an underscore,
                        // AppUtils.getTgid() and ".apk".
                        task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                        task.setUrl(gameBean.getDownurl());
                        task.setState(GameBean.STATE_WAITE);
                        DownloadService.downloadTasks.put(gameBean.getDownurl(), task);
                        // The adapter is passed as the listener, so this task's callbacks come
                        // back to these rows.
                        DownloadManager.getInstance().addDownloadTask(task, GameListAdapterNew.this);
                        task2position.put(task, position);
                        GameDao.getInstance().saveGame(gameBean);
                        break;
                    case GameBean.STATE_DOWNLOAD_ING:
                        // Downloading and waiting both move to paused. The bean and the task
                        // are set together so the next bind shows the same state.
                        gameBean.setState(GameBean.STATE_PAUSE);
                        task.setState(GameBean.STATE_PAUSE);
                        DownloadManager.getInstance().pauseDownloadTask(task);
                        break;
                    case GameBean.STATE_WAITE:
                        gameBean.setState(GameBean.STATE_PAUSE);
                        task.setState(GameBean.STATE_PAUSE);
                        DownloadManager.getInstance().pauseDownloadTask(task);
                        break;
                    case GameBean.STATE_PAUSE:
                    case GameBean.STATE_ERROR:
                        // A paused or failed task is reused and resumed as waiting. Its name
                        // and URL are set again first.
                        gameBean.setState(GameBean.STATE_WAITE);
                        task.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                        task.setUrl(gameBean.getDownurl());
                        task.setState(GameBean.STATE_WAITE);
                        DownloadManager.getInstance().resumeDownloadTask(task);
                        break;
                    case GameBean.STATE_DOWNLOAD_END:
                        // If the APK cannot be installed, the bean is reset and the task is
                        // dropped, so the next click downloads again.
                        GameDao.getInstance().changeTgid(Integer.parseInt(gameBean.getGameid()));
                        // The APK path is read from the task currently registered under the game's
                        // URL.
                        if (!Utils.installApk(mContext, DownloadService.downloadTasks.get(gameBean.getDownurl()).getPath())) {
                            gameBean.setState(GameBean.STATE_NODOWN);
                            UIHelper.showToast(R.string.syz_apk_not_found);
                            DownloadService.deleteTask(gameBean.getDownurl());
                        }
                        break;
                    case GameBean.STATE_INSTALLED:
                        // Launches the installed game by its package name.
                        Utils.startApp(mContext, gameBean.getPackagename());
                        break;
                    case GameBean.STATE_STOP:
                        // Retry builds a new task in place of the old entry under the same URL and
                        // maps it to this position before it is queued.
                        gameBean.setState(GameBean.STATE_DOWNLOAD_ING);
                        DownloadTask retryTask = new DownloadTask();
                        retryTask.setGid(Integer.parseInt(gameBean.getGameid()));
                        retryTask.setFileName(gameBean.getGamename() + "_" + AppUtils.getTgid() + ".apk");
                        retryTask.setUrl(gameBean.getDownurl());
                        retryTask.setState(GameBean.STATE_DOWNLOAD_ING);
                        DownloadService.downloadTasks.put(gameBean.getDownurl(), retryTask);
                        task2position.put(retryTask, position);
                        DownloadManager.getInstance().addDownloadTask(retryTask, GameListAdapterNew.this);
                        break;
                }
                // Rebinding after any branch refreshes labels and panels from the new task and
                // bean states.
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Like the other callbacks, this one turns the stored adapter position into a child index by
     * subtracting the first visible position: position 12 with 10 first visible gives child 2, and
     * a row that is off screen yields null, leaving only the task state changed for the next bind.
     */
    @Override
    public void onPrepar(final DownloadTask task) {
        task.setState(GameBean.STATE_WAITE);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);
        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            // Posting keeps the view change on the UI thread, whichever thread delivered the
            // callback.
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
    public void onStart(final DownloadTask task) {
        // Recording the state on the task lets a later bind show the downloading label and
        // register the listener again.
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);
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

    @Override
    public void onDownloading(final DownloadTask task) {
        // The state is set before posting, so the posted speed check passes unless the task is
        // paused before the runnable runs; a failure in the row lookup is caught and printed and
        // does not reach the caller.
        task.setState(GameBean.STATE_DOWNLOAD_ING);
        int firstChild;
        int position;
        try {
            firstChild = listView.getFirstVisiblePosition();
            position = task2position.get(task) - firstChild;
            final View v = listView.getChildAt(position);
            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        int speed = task.getSpeed();
                        if (task.getState() == GameBean.STATE_DOWNLOAD_ING) {
                            if (speed < 1024) {
                                holder.speed.setText(speed + "KB/s");
                            } else {
                                holder.speed.setText(String.format("%.2f", (double) speed / 1024) + "MB/s");
                            }
                        }

                        // Uses the same KB scaling for the bar and the same MB text as bindView,
                        // so live updates match what a rebind would draw.
                        holder.bar.setMax((int) (task.getCount() / 1024));
                        holder.bar.setProgress((int) (task.getCurrent() / 1024));
                        holder.progress.setText(String.format("%.2f", (float) (task.getCurrent() / 1024) / 1024) + "/" + String.format("%.2f", (float) (task.getCount() / 1024) / 1024) + "MB");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A stop callback changes neither the task state nor the row.
     */
    @Override
    public void onStop(DownloadTask task) {

    }

    @Override
    public void onPause(final DownloadTask task) {
        // As in onDownloading, a failed row lookup is caught here and does not propagate.
        task.setState(GameBean.STATE_PAUSE);
        int firstChild;
        int position;
        try {
            firstChild = listView.getFirstVisiblePosition();
            position = task2position.get(task) - firstChild;
            final View v = listView.getChildAt(position);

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
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(final DownloadTask task) {
        // Only the button label changes; the task state is left as it was set when the user
        // resumed it.
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);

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

    @Override
    public void onRetry(final DownloadTask task) {
        // Only the status text changes, and the task state is left untouched.
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);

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

    @Override
    public void onError(final DownloadTask task, File file, final int code) {
        // Errors are recorded on the task, so the next bind offers a retry. The toast chosen
        // depends on the error code, and APK_NOT_FOUND also sets the button back to download.
        task.setState(GameBean.STATE_ERROR);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);

        if (v != null) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.speed.setText(R.string.syz_pausing);
                    holder.btn_open.setText(R.string.syz_retry);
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
                            holder.btn_open.setText(R.string.sy_a_download);
                            break;
                        case DownloadListener.FILE_ERROR:
                            UIHelper.showToast("文件错误");
                            break;
                    }
                }
            });
        }
    }

    /**
     * A full rebind follows the label change, so the row switches from the progress panel back to
     * the score row with its install label.
     */
    @Override
    public void onSucc(final DownloadTask task, File file) {
        // Setting END on the task is what lets the next bind and the next click treat the download
        // as finished.
        task.setState(GameBean.STATE_DOWNLOAD_END);
        int firstChild = listView.getFirstVisiblePosition();
        int position = task2position.get(task) - firstChild;
        final View v = listView.getChildAt(position);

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
     * Overrides without changing behaviour; the posted success callback relies on it to redraw
     * every row.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
