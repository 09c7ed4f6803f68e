/*
 * Robolectric tests for the older screen generation: the tabbed TestMainActivity, its first-run
 * guide, home list and tiles, invites, customer contacts, the me menu, records, settings, polled
 * messages and my games, all run against the Backend helper. Helpers log in through the old
 * LoginActivity, build the main screen on a chosen tab, read text views and search a view tree,
 * while next reads the navigation each click caused. Asynchronous results are checked through
 * Backend.waitFor, and after each test letRequestsFinish hands control to Backend. Some tests set
 * AppContext.version or Backend reachability, and the record paging check turns reachability off
 * and back on within one run.
 */
package com.pelmetia.chuyouquanquan;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.UserMsg;
import com.pelmetia.chuyouquanquan.dao.JsonDao;
import com.pelmetia.chuyouquanquan.dao.MsgDao;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.service.NotificationService;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.pelmetia.chuyouquanquan.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMainTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next queued started intent off the activity's shadow, so two clicks need
     * two calls; returns null when nothing was started.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Logs in through the older generation's LoginActivity, as a user does. */
    private static void oldLogin(String user) {
        // Backend.get is called before the login screen is built.
        Backend.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameET)).setText(user);
        ((EditText) login.findViewById(R.id.pwdET)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(false);
        login.findViewById(R.id.loginBtn).performClick();
        // Login is asynchronous; this returns once AppContext reports a logged-in user.
        assertTrue(Backend.waitFor(() -> AppContext.getInstance().isLogined()));
    }

    private static TestMainActivity main(int tab) {
        Backend.get();
        // The currentTabId extra chooses which tab the main screen opens on.
        TestMainActivity a = Robolectric.buildActivity(TestMainActivity.class,
                new Intent().putExtra("currentTabId", tab)).setup().get();
        idle();
        return a;
    }

    /** The latest toast's text; the older generation's toasts carry it in their own view. */
    private static String text(android.app.Activity a, int id) {
        // Casts to TextView, so an id of another view type throws ClassCastException and a missing
        // id throws NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first pre-order search that returns the first view of the type, the starting view
        // included, or null if none is found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @After
    public void letRequestsFinish() {
        Backend.letRequestsFinish();
    }

    @Test
    public void tabsSwitchHeaderAndBackTwiceLeaves() {
        TestMainActivity a = main(1);
        FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
        // Tab 1 is tagged with the money title and hosts InvitFriendsFragment, and the header
        // shows that title.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("赚钱") instanceof InvitFriendsFragment);
        TextView title = (TextView) a.findViewById(R.id.actionBarTitle);
        assertTrue(title.isShown());
        assertEquals("赚钱", title.getText().toString());
        tabs.setCurrentTab(2);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("客服") instanceof CustomerFragment);
        tabs.setCurrentTab(3);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("我的") instanceof MeFragment);
        tabs.setCurrentTab(0);
        idle();
        // Back on tab 0 the header shows the logo and hides the title.
        assertTrue(a.findViewById(R.id.logo).isShown());
        assertFalse(title.isShown());

        // The first back press only warns with a toast; the second, sent with no looper time
        // advanced in between, finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideRunsOnceThenOpensStrategy() {
        TestMainActivity a = main(0);
        View root = a.getWindow().getDecorView();
        // The four guide overlays are clicked in order, each click replacing the current step.
        for (int id : new int[]{R.id.guide_01, R.id.guide_02, R.id.guide_03, R.id.guide_04}) {
            View step = root.findViewById(id);
            step.performClick();
            idle();
        }
        // After the last step no guide view remains and the isGuide flag is stored.
        assertNull(root.findViewById(R.id.guide_04));
        assertTrue(UserSharedPrefsUtil.getBoolean("isGuide", false));
        // Finishing the guide opens the strategy screen.
        assertEquals(StrategeActivity.class.getName(), next(a));

        TestMainActivity again = main(0);
        // With the flag set, a new main screen shows no guide.
        assertNull(again.getWindow().getDecorView().findViewById(R.id.guide_01));
        StrategeActivity strategy = Robolectric.buildActivity(StrategeActivity.class).setup().get();
        assertEquals("返利攻略", text(strategy, R.id.actionBar_title));
        // The use-now button just closes the strategy screen.
        strategy.findViewById(R.id.useNowBtn).performClick();
        assertTrue(strategy.isFinishing());
    }

    @Test
    public void homeListsRecommendedGamesAndItsTilesAndAdsOpenScreens() {
        TestMainActivity a = main(0);
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // The recommended list loads asynchronously; the assertion on the row at index 1 needs at
        // least two items.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() > 1));
        assertEquals("星海远征", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.gameNameTV)).getText().toString());
        // ids and screens are paired by index, so both arrays must stay the same length; the
        // all-games tile and menu_all both lead to GameCenterActivity.
        int[] ids = {R.id.allGameBtn, R.id.bindBtn, R.id.inviteBtn, R.id.marketBtn, R.id.giftBtn, R.id.serverBtn, R.id.menu_all};
        Class<?>[] screens = {GameCenterActivity.class, BindActivity.class, InvitFriendsActivity.class, MarketActivity.class,
                GameGiftActivity.class, ServerActivity.class, GameCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(a));
        }
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.adPager);
        pager.getChildAt(0).performClick();
        assertEquals(StrategeActivity.class.getName(), next(a));
        // Ad pages differ in action: page 0 opens the strategy screen while page 2 opens a web
        // screen with the game id 127 as an extra.
        pager.getChildAt(2).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(127, web.getIntExtra("gid", 0));
    }

    @Test
    public void homeOffersTheUpdateWhenTheServerVersionIsNewer() {
        Backend.get();
        // Setting the installed version to 0 makes any server version newer, so the update dialog
        // is offered.
        AppContext.version = 0;
        main(0);
        // Waits until the latest dialog is the update dialog, recognised by its message view.
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.verMsg) != null));
        assertEquals("修复已知问题\n优化下载速度",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.verMsg)).getText().toString());
    }

    @Test
    public void inviteShowsTotalsSharesWithErrorAndOpensRecords() {
        oldLogin("13800000001");
        InvitFriendsActivity a = Robolectric.buildActivity(InvitFriendsActivity.class).setup().get();
        assertEquals("赚钱计划", text(a, R.id.actionBar_title));
        assertTrue(Backend.waitFor(() -> "2".equals(text(a, R.id.userCountTV))));
        // The old screen shows the coin total as 20 where the newer one shows 20.0.
        assertEquals("20", text(a, R.id.coinCountTV));
        a.findViewById(R.id.inviteBtn).performClick();
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // Position 1 in the share grid is picked; the expected toast names the target that fails
        // without a share service.
        grid.performItemClick(null, 1, 1);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享失败:此环境没有分享服务，无法分享到Wechat", toast());
        a.findViewById(R.id.inviteRecordBtn).performClick();
        assertEquals(InviteRecordActivity.class.getName(), next(a));
    }

    @Test
    public void inviteRecordListsFriendsCountAndSum() {
        oldLogin("13800000001");
        InviteRecordActivity a = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.inviteRecordLV);
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 2));
        assertEquals("您已成功邀请2位好友", text(a, R.id.userCountTV));
        assertEquals("20", text(a, R.id.inviteIntegralTV));
        View row = lv.getAdapter().getView(0, null, lv);
        // The two invited friends may come in either order, so the masked name ends in 0002 or
        // 0003.
        assertTrue(((TextView) row.findViewById(R.id.nameTV)).getText().toString().matches("138\\*{4}000[23]"));
        assertEquals("10金币", ((TextView) row.findViewById(R.id.coinTV)).getText().toString());
    }

    @Test
    public void inviteRecordOfUserWithoutFriendsShowsEmptyView() {
        // Account 13800000005 has no invited friends, so the count reads 0 and the empty view is
        // shown.
        oldLogin("13800000005");
        InviteRecordActivity a = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> text(a, R.id.userCountTV).equals("您已成功邀请0位好友")));
        assertTrue(a.findViewById(R.id.empty).isShown());
    }

    @Test
    public void customerContactsComeFromBuoyDataAndOpenQq() {
        main(2);
        // Opening the customer tab fetches the contacts into AppContext.qq2; the activity built
        // next reads them from there.
        assertTrue(Backend.waitFor(() -> "客服小美".equals(AppContext.qq2.getName())));
        CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertEquals("联系客服", text(a, R.id.actionBar_title));
        assertEquals("客服小美", text(a, R.id.qq2Btn));
        a.findViewById(R.id.qq1Btn).performClick();
        // The first contact opens an intent whose data ends with the URL-encoded group key.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("k%3DGrpKey20000001JoinPlayers"));
        a.findViewById(R.id.qq2Btn).performClick();
        // The second contact cannot be opened here, so a failure toast is shown.
        assertEquals("打开QQ失败", toast());
        a.findViewById(R.id.actionBar_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void meMenuFollowsTheLoginAndLogsOut() {
        oldLogin("13800000001");
        TestMainActivity a = main(3);
        assertEquals("138****0001", text(a, R.id.userName));
        assertTrue(a.findViewById(R.id.slidmenu_logout).isShown());
        // When logged in, the menu shows the logout entry and hides the game account tip.
        assertFalse(a.findViewById(R.id.gameAcountTip).isShown());
        // Menu ids and screens are paired by index.
        int[] ids = {R.id.slidmenu_my_game, R.id.slidmenu_my_wealth, R.id.slidmenu_game_gift, R.id.slidmenu_my_message,
                R.id.slidmenu_more, R.id.slidmenu_record};
        Class<?>[] screens = {MyGameActivity.class, RecordActivity.class, CustomerServiceActivity.class,
                MyMessageActivity.class, MoreActivity.class, ModifyPasswordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(a));
        }
        a.findViewById(R.id.slidmenu_gift_card).performClick();
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gameAcountLV);
        // Clicking row 1 of the gift card dialog copies that game account to the clipboard.
        roles.performItemClick(null, 1, 1);
        assertEquals("player01", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Logging out clears the login, restores the login prompt, hides the logout entry and
        // stores autoLoginNextTime as false.
        a.findViewById(R.id.slidmenu_logout).performClick();
        assertFalse(AppContext.getInstance().isLogined());
        assertEquals("点击登录", text(a, R.id.userName));
        assertFalse(a.findViewById(R.id.slidmenu_logout).isShown());
        assertFalse(a.getSharedPreferences("yxzg_setting", Context.MODE_PRIVATE).getBoolean("autoLoginNextTime", true));
    }

    @Test
    public void loggedOutUserIsSentToLoginAndSeesNoRecords() {
        TestMainActivity a = main(3);
        assertEquals("点击登录", text(a, R.id.userName));
        // Every one of these menu entries sends a logged-out user to LoginActivity.
        for (int id : new int[]{R.id.slidmenu_login, R.id.slidmenu_my_game, R.id.slidmenu_my_wealth, R.id.slidmenu_gift_card}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(a));
        }
        InvitFriendsActivity invite = Robolectric.buildActivity(InvitFriendsActivity.class).setup().get();
        invite.findViewById(R.id.inviteBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(invite));
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Without a login the record screen shows a zero balance and an empty list, with no
        // waiting.
        assertEquals("0", text(record, R.id.ptbCount));
        assertEquals(0, ((ListView) record.findViewById(R.id.recordLV)).getAdapter().getCount());
    }

    @Test
    public void recordsShowBalanceAndFilterByKind() {
        // Account 13800000002 is expected to have two records and a balance of 60.
        oldLogin("13800000002");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.recordLV);
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 2));
        assertEquals("60", text(a, R.id.ptbCount));
        a.findViewById(R.id.chargeBtn).performClick();
        // The charge filter leaves no rows and disables its own button while selected.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 0));
        assertFalse(a.findViewById(R.id.chargeBtn).isEnabled());
        a.findViewById(R.id.inviteBtn).performClick();
        // Switching to the invite filter shows one row and re-enables the charge button.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 1));
        assertTrue(a.findViewById(R.id.chargeBtn).isEnabled());
    }

    @Test
    public void recordsAskAgainForAPageThatFailedAndStartAgainOnReturn() {
        oldLogin("13800000001");
        CurrentUser u = AppContext.getInstance().getCurrentUser();
        int[] exchanged = {0};
        // Counts replies whose what is 0, taken as successful exchanges, on the main looper.
        Handler done = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) exchanged[0]++;
            }
        };
        for (int i = 0; i < 12; i++) { // more gold records than one page holds
            // Each exchange gets a different last argument, paging plus its index.
            HttpUtils.getInstance().exchangePTB(10, "player01", 1, u.getUsername(), u.getToken(), "paging" + i, done);
        }
        // All twelve exchanges must succeed before a record screen is opened, so the first page is
        // full.
        assertTrue(Backend.waitFor(() -> exchanged[0] == 12));

        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        // The same paging rules are checked for RecordActivity and for RecordFragment in a bare
        // host.
        pagesAfterAFailureAndStartsAgainOnReturn(screen, (ListView) screen.get().findViewById(R.id.recordLV));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment()).commit();
        idle();
        pagesAfterAFailureAndStartsAgainOnReturn(host, (ListView) host.get().findViewById(R.id.recordLV));
    }

    private static void pagesAfterAFailureAndStartsAgainOnReturn(ActivityController<?> c, ListView lv) {
        // The first page holds 12 records.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 12));
        Backend.reachable(false);
        // Clears earlier toasts so the timeout toast below cannot be an old one.
        ShadowToast.reset();
        Backend.toBottom(lv); // page 2 fails
        assertTrue(Backend.waitFor(() -> "网络超时".equals(toast())));
        Backend.reachable(true);
        Backend.toBottom(lv);
        // With the network back, scrolling to the bottom again asks for the page that failed,
        // which adds rows past 12.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() > 12));
        c.pause().resume(); // back on the screen: the first page again, no page twice
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 12));
    }

    @Test
    public void recordFragmentListsRecordsInItsHost() {
        oldLogin("13800000002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity hosts the fragment, which must fill the same views as
        // RecordActivity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment()).commit();
        idle();
        ListView lv = (ListView) host.findViewById(R.id.recordLV);
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 2));
        assertEquals("60", text(host, R.id.ptbCount));
        host.findViewById(R.id.inviteBtn).performClick();
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 1));
    }

    @Test
    public void moreChecksUpdateClearsCacheAndOpensFeedback() {
        Backend.get();
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        a.findViewById(R.id.checkUpdate).performClick();
        // With the real version the server has nothing newer; with version 0 the update dialog
        // appears.
        assertTrue(Backend.waitFor(() -> "已是最新版本".equals(toast())));
        AppContext.version = 0;
        a.findViewById(R.id.checkUpdate).performClick();
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.updateNow) != null));

        // Stores cached JSON so clearing the cache has something to remove.
        JsonDao.saveJson("rectGamedata", "[]");
        a.findViewById(R.id.clearCache).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Advancing the clock one second lets the delayed end of cache clearing close the loading
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertTrue(android.text.TextUtils.isEmpty(JsonDao.getJsonFromDisk("rectGamedata")));

        a.findViewById(R.id.feedBack).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(a));
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        f.findViewById(R.id.qq1).performClick();
        // The feedback screen's first contact copies its number to the clipboard.
        assertEquals("800000001", ((ClipboardManager) f.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void polledMessagesAreStoredNotifiedReadAndDeleted() {
        Backend.get();
        ArrayList<UserMsg> old = MsgDao.getMsgs();
        // Deletes any stored messages first so the counts below start from zero; a null list means
        // none are stored.
        if (old != null) for (UserMsg m : old) MsgDao.deleteMsg(String.valueOf(m.getMid()));
        ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class).setup();
        MyMessageActivity a = c.get();
        // With no messages the empty-state view is shown.
        assertTrue(a.findViewById(R.id._404).isShown());

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm poll = null;
        // Finds the polling alarm by its intent action; if several match, the last one is kept,
        // and if none match, poll stays null and the next line throws.
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            if (NotificationService.ACTION.equals(shadowOf(s.operation).getSavedIntent().getAction())) poll = s;
        }
        // The alarm repeats every 60000 ms, one minute.
        assertEquals(60000, poll.interval);
        // Starts the service with the alarm's own intent, as the alarm would, to poll once.
        Robolectric.buildService(NotificationService.class, shadowOf(poll.operation).getSavedIntent()).create().startCommand(0, 1);
        assertTrue(Backend.waitFor(() -> MsgDao.getMsgs() != null && MsgDao.getMsgs().size() == 3));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three polled messages are stored and summed up in one notification.
        assertEquals("您有3条新消息", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());

        // Pausing and resuming reloads the list from the store.
        c.pause().resume();
        ListView lv = (ListView) a.findViewById(R.id.listView);
        assertEquals(3, lv.getAdapter().getCount());
        // Opening a message shows its detail dialog and marks it read in the store.
        lv.performItemClick(null, 0, 0);
        android.app.AlertDialog detail = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(detail.isShowing());
        assertEquals("确定", detail.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertTrue(MsgDao.getMsgs().get(0).isRead());

        // A long click asks for confirmation; the first Button found in the dialog is clicked to
        // delete the message.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        assertEquals("删除成功", toast());
        assertEquals(2, lv.getAdapter().getCount());
        // Deletion removes the message from both the list and the store.
        assertEquals(2, MsgDao.getMsgs().size());
    }

    @Test
    public void myGamesShowTheGameDownloaded() {
        // The downloadable game list is loaded for a logged-in user of the newer generation.
        Backend.login("13800000001", "123456"); // the game lists download for a logged-in user
        com.pelmetia.chuyouquanquan.view.activity.SecondActivity all = Backend.second(5);
        ListView games = (ListView) all.findViewById(R.id.allGameLV);
        assertTrue(Backend.waitFor(() -> games.getCount() > 0));
        ((EditText) all.findViewById(R.id.searchBox)).setText("极光");
        all.findViewById(R.id.searchBtn).performClick();
        // The search is expected to leave exactly one game, and one laid-out row is needed before
        // its buttons are used.
        assertTrue(Backend.waitFor(() -> games.getCount() == 1 && games.getChildCount() == 1));
        View row = games.getChildAt(0);
        row.findViewById(R.id.btn_download_2).performClick();
        // Once the download finishes, the row's button switches to the install label.
        assertTrue(Backend.waitFor(() -> "安装".equals(((TextView) row.findViewById(R.id.gameBtnOpen)).getText().toString())));

        // Logs in again through the old login so the old me menu sees a user.
        oldLogin("13800000001");
        TestMainActivity me = main(3);
        me.findViewById(R.id.slidmenu_my_game).performClick();
        assertEquals(MyGameActivity.class.getName(), next(me));
        MyGameActivity a = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        assertEquals("我的游戏", text(a, R.id.actionBar_title));
        ListView lv = (ListView) a.findViewById(R.id.myGameLV);
        idle();
        // Footer views are excluded, so exactly one game, the one downloaded, is listed.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("极光赛车", ((TextView) lv.getChildAt(0).findViewById(R.id.serNameTV)).getText().toString());
        assertEquals("安装", ((TextView) lv.getChildAt(0).findViewById(R.id.gameBtnOpen)).getText().toString());
        a.findViewById(R.id.actionBar_back).performClick();
        assertTrue(a.isFinishing());
    }
}
