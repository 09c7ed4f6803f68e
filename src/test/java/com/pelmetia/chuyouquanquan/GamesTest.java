/*
 * Robolectric tests drive the game screens end to end against the test Backend: the all-games list
 * with its paging, sorting, search and filters, the game page with its web view, gifts,
 * screenshots and download button, the server-openings table with its reminder alarms, and the "my
 * games" list. Most tests open a screen through Backend's second(...), wait on Backend.waitFor for
 * requests to land, and read the views back. The download tests also reach into the shared
 * DownloadService.downloadTasks map and DownloadTaskDao, and attach a Recorder to a task to check
 * the order of its callbacks. After each test, letRequestsFinish hands control back to Backend so
 * that requests still open do not leak into the next test.
 */
package com.pelmetia.chuyouquanquan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.db.DownloadTaskDao;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.service.AlarmService;
import com.pelmetia.chuyouquanquan.service.AppManagerService;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.view.activity.GameDetailWebActivity;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyGameActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static com.pelmetia.chuyouquanquan.Backend.second;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Game page address prefix; the game id is appended, so "303" gives the URL the web view is
     * expected to load.
     */
    private static final String GAMESITE = "http://api.gamesite.example/index.php/Index/gameinfo/gameid/";
    /**
     * Package download prefix; a short name plus ".apk?gameid=..." completes the URL, and the
     * download keys seen later also carry a "&tgid=..." suffix.
     */
    private static final String APK = "http://dl.gamesite.example/apk/com.example.games.";

    /**
     * Reads the game names shown by a list, in adapter order, so they can be compared with an
     * expected list.
     */
    private static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            Object o = lv.getAdapter().getItem(k);
            // Items that are not GameBean are skipped, so only game rows count toward the names.
            if (o instanceof GameBean) l.add(((GameBean) o).getGamename());
        }
        return l;
    }

    /** Picks an entry of the sort popup that the button opened. */
    private static void pick(SecondActivity a, int button, String entry) {
        // The click opens a popup, which Robolectric then reports as the application's latest
        // popup window.
        a.findViewById(button).performClick();
        // Assumes the popup's content view is itself the adapter view holding the entries.
        AdapterView<?> list = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // Every entry equal to the text is clicked, not just the first; the entries are
            // compared as adapter items, so they must be the strings shown.
            if (entry.equals(list.getAdapter().getItem(k))) list.performItemClick(null, k, k);
        }
    }

    /** The game page's intent as the list rows build it. */
    private static Intent gamePage(String gid, String name, String shortName) {
        // Mirrors the extras a list row puts on this intent, so a test can open the page directly;
        // for gid "303" and short name "tjqx" the download URL is APK + "tjqx.apk?gameid=303".
        return new Intent(RuntimeEnvironment.getApplication(), GameDetailWebActivity.class)
                .putExtra("gid", gid).putExtra("title", name).putExtra("icon", "http://img.gamesite.example/icon/" + shortName + ".png")
                .putExtra("type", "动作射击").putExtra("cardCount", "1").putExtra("score", 4f)
                .putExtra("packageName", "com.example.games." + shortName)
                .putExtra("pageurl", GAMESITE + gid).putExtra("downurl", APK + shortName + ".apk?gameid=" + gid);
    }

    /** The list of one page of the server-openings screen (0 today, 1 tomorrow). */
    private static ListView openings(SecondActivity a, int page) {
        // The table fragment sits in fragment_container, and its pages are child fragments of that
        // table fragment.
        Fragment table = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // ViewPager's FragmentPagerAdapter tags each page "android:switcher:<pager
        // id>:<position>", so page 1 is found by the tag ending in ":1".
        Fragment list = table.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return (ListView) list.getView().findViewById(R.id.listView);
    }

    /** Searches the all-games list (the box has the focus, as after typing) and waits for the one game it should find. */
    private static ListView search(SecondActivity a, String text, String game) {
        // The list must already hold rows before searching, or the wait for the one result could
        // pass on an old state.
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        assertTrue(Backend.waitFor(() -> lv.getCount() > 0));
        EditText box = (EditText) a.findViewById(R.id.searchBox);
        box.setText(text);
        a.findViewById(R.id.searchBtn).performClick();
        // Passes only once the list holds exactly the one expected name; any extra row keeps it
        // waiting.
        assertTrue(Backend.waitFor(() -> names(lv).equals(Arrays.asList(game))));
        return lv;
    }

    /**
     * Reads a TextView's text inside a row; the cast fails if the id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets AlarmService, or null when
     * none is left, which lets a test check that a reminder was cancelled.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AlarmService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) return alarm;
        }
        return null;
    }

    @After
    public void letRequestsFinish() {
        // Runs after every test, so requests the test left open do not land in the next one.
        Backend.letRequestsFinish();
    }

    @Test
    public void allGamesPagesSearchesSortsAndFilters() {
        // second(5) yields the screen that holds the all-games list, allGameLV.
        SecondActivity a = second(5);
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        // The first page holds 10 games.
        assertTrue(Backend.waitFor(() -> lv.getCount() == 10));
        // Selecting the last of the 10 rows scrolls to the end, which asks for the next page; the
        // total of 12 means that page brought 2 more.
        lv.setSelection(9);
        assertTrue(Backend.waitFor(() -> lv.getCount() == 12));

        // Each sort button reloads the list; the wait watches the first name because the two
        // orders hold the same games.
        a.findViewById(R.id.hotBtn).performClick();
        assertTrue(Backend.waitFor(() -> names(lv).get(0).equals("萌宠乐消消")));
        assertEquals("云岚仙途", names(lv).get(1));
        a.findViewById(R.id.timeBtn).performClick();
        assertTrue(Backend.waitFor(() -> names(lv).get(0).equals("像素农场物语")));
        assertEquals("极光赛车", names(lv).get(1));

        // The search result must be exactly one game for search() to return.
        search(a, "赛车", "极光赛车");

        // Picking "M" in the letter popup leaves only the two games under that letter.
        pick(a, R.id.a2zBtn, "M");
        assertTrue(Backend.waitFor(() -> names(lv).equals(Arrays.asList("萌宠乐消消", "喵喵大作战"))));
        // A type filter picked after the letter filter leaves two action-shooter games.
        pick(a, R.id.typeBtn, "动作射击");
        assertTrue(Backend.waitFor(() -> names(lv).equals(Arrays.asList("铁甲前线", "暗夜猎手"))));
    }

    @Test
    public void allGamesOpenTheTypesBeforeTheyComeAndAskAgainForAPageThatFailed() {
        // With the backend unreachable, the type list cannot be fetched before the button is
        // pressed.
        Backend.reachable(false);
        SecondActivity a = second(5);
        click(a.findViewById(R.id.typeBtn)); // no types have come
        // The popup still opens with nothing loaded rather than doing nothing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        Backend.reachable(true);
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        click(a.findViewById(R.id.hotBtn));
        assertTrue(Backend.waitFor(() -> lv.getCount() == 10));
        // The backend goes down again only after page 1 has loaded, so just the request for page 2
        // fails.
        Backend.reachable(false);
        // Clears earlier toasts, so the next wait sees only the toast raised for the failed page.
        ShadowToast.reset();
        Backend.toBottom(lv); // page 2 fails
        assertTrue(Backend.waitFor(() -> ShadowToast.getLatestToast() != null));
        Backend.reachable(true);
        // A second scroll to the bottom must ask for page 2 again; the count of 12 shows the
        // failed page was not skipped.
        Backend.toBottom(lv);
        assertTrue(Backend.waitFor(() -> lv.getCount() == 12));
    }

    @Test
    public void gamePageShowsPageGiftsImagesAndDownloadsInstallsOpens() {
        // Makes sure the test Backend is up before the page is built.
        Backend.get();
        ActivityController<GameDetailWebActivity> page = Robolectric.buildActivity(GameDetailWebActivity.class, gamePage("303", "铁甲前线", "tjqx")).setup();
        GameDetailWebActivity a = page.get();
        // The WebView is the first child of the first child of fl_contain.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_contain)).getChildAt(0)).getChildAt(0);
        assertEquals(GAMESITE + "303", shadowOf(web).getLastLoadedUrl());

        // The gift button opens the gift list with the game's title as its search keyword.
        click(a.findViewById(R.id.giftBtn));
        Intent gift = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftItemActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("铁甲前线", gift.getStringExtra("keyword"));

        // onPageFinished is called by hand, since no real page loads; the page's JavaScript
        // interface, named "imagelistner", then collects the screenshots.
        shadowOf(web).getWebViewClient().onPageFinished(web, GAMESITE + "303");
        Object images = shadowOf(web).getJavascriptInterface("imagelistner");
        // call(...) uses reflection because the interface object's class is not visible to the
        // test.
        call(images, "addImage", "http://img.gamesite.example/shot/1.png");
        call(images, "addImage", "http://img.gamesite.example/shot/2.png");
        // Opening image 1 of 2 must start ShowImageActivity with both URLs and the index of the
        // image tapped.
        call(images, "openImage", 1);
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(2, show.getStringArrayListExtra("imgurls").size());
        assertEquals(1, show.getIntExtra("index", 0));
        // The image viewer opened with that intent pages through both images and starts at index
        // 1.
        ViewPager shots = (ViewPager) Robolectric.buildActivity(ShowImageActivity.class, show).setup().get().findViewById(R.id.imgVP);
        assertEquals(2, shots.getAdapter().getCount());
        assertEquals(1, shots.getCurrentItem());
        // a link followed to the next page: its own images only
        shadowOf(web).getWebViewClient().onPageFinished(web, GAMESITE + "307");
        call(images, "addImage", "http://img.gamesite.example/shot/3.png");
        call(images, "openImage", 0);
        assertEquals(Arrays.asList("http://img.gamesite.example/shot/3.png"), shadowOf(a).getNextStartedActivity().getStringArrayListExtra("imgurls"));

        // The button label moves from "下载" to "暂停" at once on click, then to "安装" when the
        // download completes.
        Button btn = (Button) a.findViewById(R.id.btn_download);
        assertEquals("下载", btn.getText().toString());
        btn.performClick();
        assertEquals("暂停", btn.getText().toString());
        assertTrue(Backend.waitFor(() -> "安装".equals(btn.getText().toString())));
        // The task is keyed by the page's download URL with "&tgid=0" appended, so "...gameid=303"
        // is looked up as "...gameid=303&tgid=0".
        File apk = new File(DownloadService.downloadTasks.get(APK + "tjqx.apk?gameid=303&tgid=0").getPath());
        // At least 4096 bytes shows a real file was written, not an empty one.
        assertTrue(apk.length() >= 4096);
        click(btn);
        // Pressing "安装" starts an ACTION_VIEW intent whose data is the file URI of the downloaded
        // package.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());

        // the system installs the package: the app hears PACKAGE_ADDED, the page offers to open it
        String pkg = "com.example.games.tjqx";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registering the package, plus a launcher activity below, lets the page find an installed
        // app it can start.
        shadowOf(a.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // The resolve info answers the launcher intent restricted to this package, which the open
        // action is expected to start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // The service is created before the PACKAGE_ADDED broadcast is sent, and the main looper
        // is idled afterwards so the broadcast is handled.
        Robolectric.buildService(AppManagerService.class).create();
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the page makes it read the install state again; only then does the
        // label read "打开".
        page.pause().resume();
        assertEquals("打开", btn.getText().toString());
        click(btn);
        assertEquals(pkg, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        DownloadTask task = DownloadService.downloadTasks.get(APK + "tjqx.apk?gameid=303&tgid=0");
        // The page listens to its task while it lives, and destroying it must remove that
        // listener, or the task would keep a reference to a destroyed activity.
        assertTrue(task.getListeners().contains(a));
        page.destroy();
        assertTrue(!task.getListeners().contains(a));
    }

    @Test
    public void serverOpeningsListTodayAndTomorrowAndRemindFiveMinutesBefore() {
        // second(6) yields the server-openings screen, whose ViewPager holds today at page 0 and
        // tomorrow at page 1.
        SecondActivity a = second(6);
        // Both pages load on their own, so the test waits for each page's adapter before reading.
        assertTrue(Backend.waitFor(() -> openings(a, 0).getAdapter() != null && openings(a, 1).getAdapter() != null));
        ListView today = openings(a, 0);
        assertEquals(Arrays.asList("星海远征", "萌宠乐消消", "青锋剑影", "云岚仙途"), names(today));
        assertEquals(Arrays.asList("星海远征", "龙脊传说", "喵喵大作战"), names(openings(a, 1)));
        View row = today.getChildAt(0);
        // A time on today's page is shown with the prefix "今日".
        assertEquals("今日10:00", ((TextView) row.findViewById(R.id.serTimeTV)).getText().toString());

        TextView remind = (TextView) row.findViewById(R.id.serAlarmBtn);
        // Tapping the reminder schedules an alarm and shows a toast.
        click(remind);
        assertEquals("将在开服前5分钟提醒您", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        GameBean game = (GameBean) today.getAdapter().getItem(0);
        ShadowAlarmManager.ScheduledAlarm alarm = reminder(alarms);
        // The alarm fires 5 × 60 × 1000 = 300000 ms before the game's opening time.
        assertEquals(game.getTime() - 5 * 60 * 1000, alarm.triggerAtTime);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        // Running AlarmService with the intent the alarm carries posts the reminder notification,
        // which names the game, server and time.
        Robolectric.buildService(AlarmService.class, reminder).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("星海远征 1服将于10:00开服", shadowOf(n).getContentText().toString());

        // the row bound again for another server shows that server's reminder, not the one set before
        View other = today.getAdapter().getView(1, row, today);
        assertEquals("开服提醒", text(other, R.id.serAlarmBtn));
        // Binding position 0 again shows the reminder as set, so the label comes from the stored
        // alarm, not from the view.
        TextView again = (TextView) today.getAdapter().getView(0, other, today).findViewById(R.id.serAlarmBtn);
        assertEquals("取消提醒", again.getText().toString());
        click(again); // a second tap cancels it
        assertEquals("开服提醒", again.getText().toString());
        // Cancelling removes the AlarmService alarm, so reminder() finds none.
        assertEquals(null, reminder(alarms));
    }

    @Test
    public void myGamesFromTheHomeTileListTheGamesDownloadedAndManageThem() {
        // A download needs a logged-in user; a guest is sent to the login screen instead.
        Backend.login("13800000002", "123456");
        SecondActivity all = second(5);
        View row = search(all, "极光", "极光赛车").getChildAt(0);
        click(row.findViewById(R.id.btn_download_2));
        // The row's label reads "安装" once the package has finished downloading.
        assertTrue(Backend.waitFor(() -> "安装".equals(text(row, R.id.gameBtnOpen))));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets MainActivity finish work queued at startup before the tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.btn_charge_free));
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MyGameActivity.class.getName(), mine.getComponent().getClassName());
        MyGameActivity my = Robolectric.buildActivity(MyGameActivity.class, mine).setup().get();
        ListView lv = (ListView) my.findViewById(R.id.myGameLV);
        // The list fills on the main looper, so it is idled before reading the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("极光赛车"), names(lv));
        assertEquals("安装", text(lv.getChildAt(0), R.id.gameBtnOpen));

        // The footer switches the list to edit mode, which shows a delete button on each row.
        click(my.findViewById(R.id.footer));
        View delete = lv.getChildAt(0).findViewById(R.id.deleteBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        // Deleting the only game empties the list and shows the empty tip in its place.
        assertEquals(0, names(lv).size());
        assertEquals(View.VISIBLE, my.findViewById(R.id.emptyTipView).getVisibility());
    }

    @Test
    public void gameRowsOpenTheGamePageOrItsGiftsAndSendGuestsToLogin() {
        SecondActivity all = second(5);
        ListView games = (ListView) all.findViewById(R.id.allGameLV);
        assertTrue(Backend.waitFor(() -> games.getCount() == 10));
        // Both screens are open at once; the loop below checks that a row in either list gives the
        // same intents.
        SecondActivity table = second(6);
        assertTrue(Backend.waitFor(() -> openings(table, 0).getAdapter() != null));
        // Row 0 of the all-games list and of today's openings are both the game with id 258.
        for (View row : new View[]{games.getChildAt(0), openings(table, 0).getChildAt(0)}) {
            click(row.findViewById(R.id.serNameTV));
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GameDetailWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("258", page.getStringExtra("gid"));
            assertEquals("星海远征", page.getStringExtra("title"));
            assertEquals(GAMESITE + "258", page.getStringExtra("pageurl"));
            // The download URL carried in the intent already includes the "&tgid=0" suffix.
            assertEquals(APK + "xhyz.apk?gameid=258&tgid=0", page.getStringExtra("downurl"));
            click(row.findViewById(R.id.serCardTV));
            Intent gifts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GiftItemActivity.class.getName(), gifts.getComponent().getClassName());
            assertEquals("星海远征", gifts.getStringExtra("keyword"));
        }
        // No login is done in this test, and the download button here starts the login screen.
        click(games.getChildAt(0).findViewById(R.id.btn_download_2));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadRowFailsThenWaitsPausesAndFinishesOnRetry() {
        // A fresh user for this test, so its download task does not collide with those from other
        // tests.
        Backend.login("13800000003", "123456");
        SecondActivity a = second(5);
        View row = search(a, "像素", "像素农场物语").getChildAt(0);
        View btn = row.findViewById(R.id.btn_download_2);
        // The target path is built from the game name and the tgid, in the folder under external
        // storage where the download expects to write.
        File blocked = new File(Environment.getExternalStorageDirectory(), "YouXiZhangGui/像素农场物语_" + AppUtils.getTgid() + ".apk");
        // A folder at the package's path makes writing the file fail, which is the error this part
        // of the test needs.
        assertTrue(blocked.mkdirs()); // a folder stands where the package should be written
        click(btn);
        assertTrue(Backend.waitFor(() -> "重试".equals(text(row, R.id.gameBtnOpen))));
        // A file error leaves the row with "重试" and shows a toast.
        assertEquals("文件错误", ShadowToast.getTextOfLatestToast());
        ((BaseAdapter) ((ListView) a.findViewById(R.id.allGameLV)).getAdapter()).notifyDataSetChanged();
        // Rebinding the adapter must keep the failed state, so "重试" is read back from the task and
        // not only from the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重试", text(row, R.id.gameBtnOpen));
        // Removes the blocking folder so the retry can write the file.
        assertTrue(blocked.delete());

        // Here the tgid comes from AppUtils, so the key matches the one the row built for the
        // logged-in user.
        DownloadTask task = DownloadService.downloadTasks.get(APK + "xsnc.apk?gameid=304&tgid=" + AppUtils.getTgid());
        // With the task's monitor held, the download cannot go on, so the waiting and paused
        // states stay on screen long enough to be read.
        synchronized (task) { // the download thread waits for the task
            click(btn);
            assertEquals("暂停", text(row, R.id.gameBtnOpen));
            assertEquals("等待中", text(row, R.id.tv_state));
            click(btn);
            assertEquals("继续", text(row, R.id.gameBtnOpen));
            assertEquals("已暂停", text(row, R.id.tv_state));
        }
        // The recorder is added only after the pause, so it sees only the callbacks of the final
        // resume.
        Recorder recorder = new Recorder();
        task.addListener(recorder);
        click(btn);
        assertTrue(Backend.waitFor(() -> "安装".equals(text(row, R.id.gameBtnOpen))));
        // The states are 1 at prepare, 2 at start and 4 when the download succeeds; 4 is the state
        // waited for in the next test.
        assertEquals(Arrays.asList("prepare 1", "start 2", "done 4"), recorder.events);
        // The file on disk has exactly the length the task counted.
        assertEquals(task.getCount(), new File(task.getPath()).length());
    }

    @Test
    public void aDownloadCutOffByARestartComesBackPausedAndResumesWhereItStopped() throws Exception {
        Backend.get();
        String url = APK + "bzwz.apk?gameid=309&tgid=0";
        // A first whole download gives the reference bytes that the resumed file is compared with.
        DownloadTask whole = new DownloadTask();
        whole.setUrl(url);
        whole.setFileName("whole.apk");
        DownloadManager.getInstance().addDownloadTask(whole, null);
        assertTrue(Backend.waitFor(() -> whole.getState() == 4));
        byte[] bytes = Files.readAllBytes(Paths.get(whole.getPath()));
        // the app is killed half-way through: the file holds the first half, the task's row the progress
        DownloadTask cut = new DownloadTask();
        cut.setGid(309);
        cut.setUrl(url);
        cut.setFileName("百战王座_0.apk");
        cut.setState(2);
        // Only the first half of the bytes, rounded down for an odd length, is written to the path
        // the cut task uses.
        Files.write(Paths.get(cut.getPath()), Arrays.copyOf(bytes, bytes.length / 2));
        DownloadTaskDao.getInstance().saveDownloadTask(cut);
        DownloadTaskDao.getInstance().setProgress(url, bytes.length, bytes.length / 2);

        // DownloadService is created only after the task row is saved, and the page then shows
        // that stored task rather than a new one.
        Robolectric.buildService(DownloadService.class).create();
        GameDetailWebActivity a = Robolectric.buildActivity(GameDetailWebActivity.class, gamePage("309", "百战王座", "bzwz")).setup().get();
        Button btn = (Button) a.findViewById(R.id.btn_download);
        NumberProgressBar bar = (NumberProgressBar) a.findViewById(R.id.progress);
        assertEquals("继续", btn.getText().toString());
        // The bar counts whole KiB: for a 10000-byte file the max is 9 and the progress is 5000 /
        // 1024 = 4.
        assertEquals(bytes.length / 1024, bar.getMax());
        assertEquals(bytes.length / 2 / 1024, bar.getProgress());
        DownloadTask task = DownloadService.downloadTasks.get(url);
        Recorder recorder = new Recorder();
        task.addListener(recorder);
        click(btn);
        assertTrue(Backend.waitFor(() -> "安装".equals(btn.getText().toString())));
        // A restored task reports "resume" where a new one reports "start", and still passes
        // through states 1, 2 and 4.
        assertEquals(Arrays.asList("prepare 1", "resume 2", "done 4"), recorder.events);
        // Compared byte for byte, so a resume that restarted from zero or skipped data would fail.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(task.getPath())));
    }

    /** Notes each callback of a download with the task's state at that moment; progress, which depends on the transfer speed, is left out. */
    private static class Recorder implements DownloadListener {
        /**
         * Filled from the download thread and read after waitFor returns.
         */
        final List<String> events = new ArrayList<>();

        private void note(String event, DownloadTask task) {
            events.add(event + " " + task.getState());
        }

        /**
         * The callback name is written as the DownloadListener interface declares it.
         */
        public void onPrepar(DownloadTask task) { note("prepare", task); }
        public void onStart(DownloadTask task) { note("start", task); }
        public void onDownloading(DownloadTask task) { }
        public void onError(DownloadTask task, File file, int errorType) { note("error", task); }
        public void onPause(DownloadTask task) { note("pause", task); }
        public void onResume(DownloadTask task) { note("resume", task); }
        public void onRetry(DownloadTask task) { note("retry", task); }
        public void onStop(DownloadTask task) { note("stop", task); }
        public void onSucc(DownloadTask task, File file) { note("done", task); }
    }

    /** Clicks and lets the main looper run (ButterKnife's click debounce clears on the next loop). */
    private static void click(View v) {
        // Without the idle, a second click in the same test could still be blocked.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Invokes every declared method named `method` with the one argument; inherited methods are
     * not searched, and a name that matches nothing does nothing.
     */
    private static void call(Object target, String method, Object arg) {
        try {
            for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    // A boxed Integer is unboxed for an int parameter, so call(images,
                    // "openImage", 1) reaches openImage(int).
                    m.invoke(target, arg);
                }
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the method, becomes an
            // AssertionError so the test fails at that point.
            throw new AssertionError(e);
        }
    }
}
