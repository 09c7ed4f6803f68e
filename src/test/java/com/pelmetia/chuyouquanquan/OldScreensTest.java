/*
 * Robolectric tests that drive the older generation of app screens through their views: the game
 * and gift centres, gift claiming, the market, game pages, server lists, account binding, the
 * earning panes, the floating button and the uninstall list. Each test first sets a known login
 * state with loggedOut, login or register. It then builds an activity or hosts a fragment, clicks
 * views, and waits with Backend.waitFor for replies handled off the test's call path before
 * asserting on lists, dialogs, toasts and started intents. The app database, AppContext's current
 * user, HttpUtils' pool and DownloadService's task map all outlive a test, so the helpers reset
 * the login and the @After hook lets pending requests finish. Robolectric shadows supply the next
 * started activity, the latest popup or dialog, and the installed packages.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.GameAcount;
import com.pelmetia.chuyouquanquan.beans.GameName;
import com.pelmetia.chuyouquanquan.beans.Gift;
import com.pelmetia.chuyouquanquan.beans.Server;
import com.pelmetia.chuyouquanquan.dao.UserListDao;
import com.pelmetia.chuyouquanquan.download.DownloadTask;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.service.AlarmService;
import com.pelmetia.chuyouquanquan.service.AppManagerService;
import com.pelmetia.chuyouquanquan.service.DownloadService;
import com.pelmetia.chuyouquanquan.widget.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.pelmetia.chuyouquanquan.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /** Logs in through the older generation's LoginActivity, as a user would. */
    private static void login(String phone) {
        // Starting from no user means isCurrent can only become true through the login done here.
        loggedOut();
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be filled in.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.usernameET)).setText(phone);
        ((EditText) a.findViewById(R.id.pwdET)).setText("123456");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(false); // stores no user for the next app start
        // The click sends the login request; the reply arrives later, which is why the next line
        // waits rather than checks at once.
        a.findViewById(R.id.loginBtn).performClick();
        assertTrue(Backend.waitFor(() -> isCurrent(phone)));
    }

    /**
     * Starts logged out. The app database outlives a test (db.DBHelper is a static singleton), so a user that an
     * earlier test stored is logged in again by the app's start: wait for that and log out.
     */
    private static void loggedOut() {
        // Obtains the shared Backend before any login state is read; its result is not used here.
        Backend.get();
        // A stored user makes the app log in on its own some time after start; waiting for that
        // first keeps the automatic login from landing after the logout below. The result is not
        // asserted, so with no login the method still goes on to log out.
        if (!UserListDao.getUsers().isEmpty()) Backend.waitFor(() -> AppContext.getInstance().isLogined());
        AppContext.getInstance().logout();
    }

    /** Registers a fresh account through HttpUtils (SMS code from the backend); it is then the current user. */
    private static void register(String phone) {
        loggedOut();
        // HttpUtils posts its replies to this handler on the main looper, so they are handled when
        // that looper runs.
        Handler h = new Handler(Looper.getMainLooper());
        // Asks for an SMS code for the phone; Backend records the code it sends, so lastCode can
        // read it back on the next lines.
        HttpUtils.getInstance().getCode(phone, h, 2);
        assertTrue(Backend.waitFor(() -> Backend.get().lastCode(phone) != null));
        // Registers with the code just recorded; the reply logs the new account in, which the wait
        // below checks.
        HttpUtils.getInstance().register(phone, "123456", Backend.get().lastCode(phone), h);
        assertTrue(Backend.waitFor(() -> isCurrent(phone)));
    }

    private static boolean isCurrent(String phone) {
        // isLogined is checked first, so getCurrentUser is only read once someone is logged in.
        return AppContext.getInstance().isLogined() && phone.equals(AppContext.getInstance().getCurrentUser().getUsername());
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted replies and spinner selection
        // callbacks, before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Class<?> started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity; with none queued the result is null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            // A component class that cannot be loaded fails the test as an AssertionError rather
            // than a checked exception.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> gameNames(ListView lv) {
        // Only Game items are collected, so a header's data or any other item is left out and the
        // size counts games alone.
        List<String> names = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof Game) names.add(((Game) ad.getItem(i)).getName());
        }
        return names;
    }

    /** Waits until the list shows the expected first game (a reply replaced it). */
    private static List<String> await(ListView lv, String first) {
        // The wait's result is not asserted: on a timeout the current names are returned and the
        // caller's assertion fails instead.
        Backend.waitFor(() -> !gameNames(lv).isEmpty() && gameNames(lv).get(0).equals(first));
        return gameNames(lv);
    }

    /** Waits until HttpUtils' pool runs no request, then lets the replies be handled. */
    private static void letOldRequestsFinish() {
        try {
            // The pool is a private field of HttpUtils, so it is read by reflection from the
            // singleton.
            java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("cacheThreadPool");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(HttpUtils.getInstance());
            // getActiveCount counts threads running a request right now; zero means none is still
            // talking to Backend.
            assertTrue(Backend.waitFor(() -> pool.getActiveCount() == 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Replies those requests posted to the main looper are handled here, so their effect is
        // visible when the helper returns.
        idle();
    }

    private static long calls(String api) {
        // Each recorded call is a map of its parameters; only those whose "api" entry equals the
        // name are counted.
        return Backend.get().calls().stream().filter(c -> api.equals(c.get("api"))).count();
    }

    private static PopupWindow popup() {
        // The popup most recently shown anywhere in the app, as tracked by the application's
        // shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(PopupWindow popup, int position) {
        AdapterView<?> list = (AdapterView<?>) popup.getContentView();
        // Fires the list's item-click listener as a tap at that position would; the id passed is
        // the position itself and no row view is needed.
        list.performItemClick(null, position, position);
    }

    /** Puts a package with a launcher activity on the device. */
    private static void installLaunchable(String pkg) {
        // A minimal package record is enough for the package manager to report the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        // The MainActivity component with a MAIN/LAUNCHER filter lets a launch-intent lookup for
        // the package find an activity, which opening an installed game depends on.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @After
    public void letRequestsFinish() {
        // Lets requests a test left running finish so their replies do not reach the next test.
        Backend.letRequestsFinish();
    }

    @Test
    public void gameCenterSearchesSortsAndFilters() {
        loggedOut();
        GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        // The first page is complete when its first game shows; its size is the page size.
        assertEquals(12, await(lv, "星海远征").size()); // one page of the older generation holds 12

        EditText search = (EditText) a.findViewById(R.id.searchBox);
        search.setText("仙");
        a.findViewById(R.id.searchBtn).performClick();
        // The search keeps only names containing the typed text; await also waits for the reply to
        // replace the old list.
        assertEquals(List.of("云岚仙途"), await(lv, "云岚仙途"));

        a.findViewById(R.id.a2zBtn).performClick();
        // The letter list starts at A with position 0, so M is 12.
        pick(popup(), 12); // M
        assertEquals(List.of("萌宠乐消消", "喵喵大作战"), await(lv, "萌宠乐消消"));

        a.findViewById(R.id.typeBtn).performClick();
        pick(popup(), 0); // 角色扮演
        assertEquals(List.of("青锋剑影", "云岚仙途", "龙脊传说"), await(lv, "青锋剑影"));

        a.findViewById(R.id.timeBtn).performClick();
        // Time and hot sorting reorder the same games; only the first name is checked for each.
        assertEquals("像素农场物语", await(lv, "像素农场物语").get(0));
        a.findViewById(R.id.hotBtn).performClick();
        assertEquals("萌宠乐消消", await(lv, "萌宠乐消消").get(0));
    }

    @Test
    public void gameCenterMyGamesPaneShowsAStartedDownload() {
        // The download below needs a registered, logged-in user.
        register("13900020007");
        ActivityController<GameCenterActivity> c = Robolectric.buildActivity(GameCenterActivity.class).setup();
        GameCenterActivity a = c.get();
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        await(lv, "星海远征");
        View row = lv.getChildAt(1 + 1); // header + 青锋剑影
        // Tapping the row's game button starts the download that the my-games pane should list.
        row.findViewById(R.id.gameBtn).performClick();
        // Pausing and resuming runs the activity's resume step again, where it can pick up the new
        // download.
        c.pause().resume();
        a.findViewById(R.id.rl_minegame).performClick();
        // Opening the my-games pane hides the full list and shows the pane's own list.
        assertEquals(View.GONE, a.findViewById(R.id.ll_all_game_list).getVisibility());
        ListView mine = (ListView) a.findViewById(R.id.myGameLV);
        assertTrue(mine.isShown());
        assertEquals(List.of("青锋剑影"), gameNames(mine));
    }

    @Test
    public void giftCentreToAGamesGiftsClaimsACodeThatTheRecordLists() {
        register("13900020001");
        GameGiftActivity centre = Robolectric.buildActivity(GameGiftActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) centre.findViewById(R.id.recycler_view);
        // Rows exist only after the gift centre's reply is handled.
        assertTrue(Backend.waitFor(() -> rv.getChildCount() > 0));
        rv.getChildAt(0).performClick();
        Intent toGifts = shadowOf(centre).getNextStartedActivity();
        // The centre passes the tapped game's name as the search keyword.
        assertEquals("星海远征", toGifts.getStringExtra("keyword"));

        // The started intent is passed to a new GiftActivity, since Robolectric does not launch
        // started activities on its own.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, toGifts).setup().get();
        ListView lv = (ListView) gifts.findViewById(R.id.giftLV);
        // Both counts are needed: the adapter may hold two gifts before the ListView has laid out
        // the rows that getChildAt reads.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2));
        assertEquals("星海远征 新手礼包", ((TextView) lv.getChildAt(0).findViewById(R.id.giftNameTV)).getText().toString());
        lv.getChildAt(0).findViewById(R.id.giftBtn).performClick();
        // The claim opens a confirm dialog; its button sends the claim request.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureToExChangeBtn).performClick();
        // The latest dialog holds cardCodeTV only once the result dialog has replaced the confirm
        // dialog.
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cardCodeTV) != null));
        String code = text(ShadowDialog.getLatestDialog(), R.id.cardCodeTV);
        // The code itself is the assertion message, so a wrong prefix shows what came back.
        assertTrue(code, code.startsWith("XHYZNEW"));
        ((EditText) gifts.findViewById(R.id.giftSearchET)).setText("至尊");
        gifts.findViewById(R.id.giftSearchBtn).performClick();
        // Searching inside the gift page narrows the same list to one gift.
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 1));

        gifts.findViewById(R.id.recordBtn).performClick();
        assertEquals(CardActivity.class, started(gifts));
        // The record screen is built separately, as with the gift page, and loads the user's
        // claimed codes itself.
        CardActivity record = Robolectric.buildActivity(CardActivity.class).setup().get();
        ListView cards = (ListView) record.findViewById(R.id.cardLV);
        assertTrue(Backend.waitFor(() -> cards.getChildCount() == 1));
        // The record shows exactly the code claimed above.
        assertEquals(code, ((TextView) cards.getChildAt(0).findViewById(R.id.cardCodeTV)).getText().toString());
        cards.getChildAt(0).findViewById(R.id.copyBtn).performClick();
        // Copying reports the code in a toast.
        assertEquals("兑换码(" + code + ")已复制到您的剪切板", toast());
    }

    @Test
    public void gameCenterListsEachTypeOnceAndAsksAgainForAPageThatFailed() {
        loggedOut();
        // With Backend unreachable, the list and the types requests made at start both fail.
        Backend.reachable(false);
        ShadowToast.reset();
        GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> "网络超时".equals(toast())));
        letOldRequestsFinish(); // the list and the types both failed
        Backend.reachable(true);
        // Clearing the recorded calls means the count below sees only requests made after this
        // point.
        Backend.get().calls().clear();
        a.findViewById(R.id.typeBtn).performClick(); // no types yet: asked for while the popup opens
        a.findViewById(R.id.typeBtn).performClick(); // closed before they come: asked for once more
        // Each open with no types loaded sends its own request, giving exactly two.
        assertTrue(Backend.waitFor(() -> calls("getGamegenre") == 2));
        letOldRequestsFinish();
        // Once the replies are handled the open popup lists six types.
        assertEquals(6, ((ListView) popup().getContentView()).getAdapter().getCount());

        a.findViewById(R.id.hotBtn).performClick();
        ListView lv = (ListView) a.findViewById(R.id.allGameLV);
        await(lv, "萌宠乐消消");
        Backend.reachable(false);
        ShadowToast.reset();
        // Scrolling to the bottom asks for page 2 while Backend is unreachable.
        Backend.toBottom(lv); // page 2 fails
        assertTrue(Backend.waitFor(() -> "网络超时".equals(toast())));
        Backend.reachable(true);
        Backend.get().calls().clear();
        Backend.toBottom(lv);
        // The retry asks for page 2 again with the same hot sort, so the failed page was not
        // counted as loaded.
        assertTrue(Backend.called("api", "getGamelist", "orderby", "yxzg_download_count", "page", "2"));
        letOldRequestsFinish(); // page 2 is empty: the end of the list

        // a search after the end of a list pages its own results
        Backend.get().calls().clear();
        a.findViewById(R.id.searchBtn).performClick();
        await(lv, "星海远征");
        Backend.toBottom(lv);
        // With an empty search box the search still pages: its own page 2 is asked for, though the
        // hot list had reached its end.
        assertTrue(Backend.called("api", "getGamelist", "gamename", "", "page", "2"));
    }

    @Test
    public void giftCentreAsksAgainForAPageThatFailed() {
        loggedOut();
        GameGiftActivity centre = Robolectric.buildActivity(GameGiftActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) centre.findViewById(R.id.recycler_view);
        // The first page holds 12 games.
        assertTrue(Backend.waitFor(() -> rv.getAdapter().getItemCount() == 12));
        Backend.reachable(false);
        ShadowToast.reset();
        // A large scroll reaches the end and asks for page 2, which fails while Backend is
        // unreachable.
        rv.scrollBy(0, 100000); // page 2 fails
        assertTrue(Backend.waitFor(() -> "网络超时".equals(toast())));
        Backend.reachable(true);
        Backend.get().calls().clear();
        // Scrolling back a little and then down again gives the scroll listener a new downward
        // move, so it asks for the failed page once more.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100);
        assertTrue(Backend.called("api", "getGamelist", "page", "2"));
    }

    @Test
    public void ruleDialogsLinkToTheExchangeAndClose() {
        loggedOut();
        GameCenterActivity games = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // The welfare button on the game centre opens the steps dialog.
        games.findViewById(R.id.flbzBtn).performClick();
        Dialog steps = ShadowDialog.getLatestDialog();
        TextView link = (TextView) steps.findViewById(R.id.flbzTip4);
        assertTrue(link.getText().toString().endsWith("马上去兑换!"));
        // The last tip carries a clickable span on its link text.
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) link.getText())
                .getSpans(0, link.getText().length(), android.text.style.ClickableSpan.class);
        // Clicking the span as a tap would opens the exchange tab and closes the dialog.
        spans[0].onClick(link);
        // The tab index is passed as the currentTabId extra; 0 is only the default if it were
        // missing.
        assertEquals(1, shadowOf(games).getNextStartedActivity().getIntExtra("currentTabId", 0));
        assertTrue(!steps.isShowing());

        // An empty keyword opens the gift page without a search term.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("keyword", "")).setup().get();
        gifts.findViewById(R.id.flbzBtn).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.dlgCloseBtn).performClick();
        // The rules dialog closes from its own close button.
        assertTrue(!rules.isShowing());
    }

    @Test
    public void marketExchangesCoinsForPlatformCoinsAndShowsTheBalance() {
        login("13800000020"); // seeded with coins and the bound account oldshop01
        // The starting balance is read after login so the assertions below compare against it.
        int before = AppContext.getInstance().getCurrentUser().getCoin();
        MarketActivity a = Robolectric.buildActivity(MarketActivity.class).setup().get();
        TextView coins = (TextView) a.findViewById(R.id.marketTipsTV_1);
        // The market shows the current user's coins in its tip line.
        assertEquals("我的金币：" + before, coins.getText().toString());
        ListView gifts = (ListView) a.findViewById(R.id.marketLV);
        assertTrue(Backend.waitFor(() -> gifts.getAdapter().getCount() == 3)); // the coin-priced gifts

        EditText search = (EditText) a.findViewById(R.id.marketET);
        search.setText("至尊");
        a.findViewById(R.id.searchBtn).performClick();
        assertTrue(Backend.waitFor(() -> gifts.getAdapter().getCount() == 1));
        search.setText("");
        a.findViewById(R.id.searchBtn).performClick();
        // Clearing the search brings back the full list of three.
        assertTrue(Backend.waitFor(() -> gifts.getAdapter().getCount() == 3));

        a.findViewById(R.id.exChangeBtn).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        // The default amount costs 10 coins, as the balance check after the exchange shows, and is
        // offered as 9.5 platform coins.
        assertEquals("可得平台币：9.5", text(amount, R.id.changeCountTV));
        ((Spinner) amount.findViewById(R.id.spinner)).setSelection(1);
        // Spinner selection callbacks are posted, so the looper must run before the dialog sees
        // the choice.
        idle();
        amount.findViewById(R.id.exchangePtbBtn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirm dialog names the account that will receive the platform coins.
        assertTrue(text(sure, R.id.sureAcountTV).contains("oldshop01"));
        sure.findViewById(R.id.sureToExchangeBtn).performClick();
        assertTrue(Backend.waitFor(() -> "恭喜您兑换成功".equals(toast())));
        // The coin line updates in place after the exchange: 10 coins fewer than before.
        assertEquals("我的金币：" + (before - 10), coins.getText().toString());

        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(1);
        idle();
        // Queries the chosen account's platform-coin balance; the reply arrives as a toast.
        a.findViewById(R.id.ptbBtn).performClick();
        assertTrue(Backend.waitFor(() -> String.valueOf(toast()).startsWith("帐号oldshop01的平台币余额为")));
        // the query's pool thread is done once the balance shows: none is left looping
        assertTrue(Backend.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(HttpUtils.class.getName()))
                        && java.util.Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("loop")))));
    }

    @Test
    public void marketFragmentInAHostExchangesAtLeastFiftyCoins() {
        login("13800000020");
        int before = AppContext.getInstance().getCurrentUser().getCoin();
        // A plain FragmentActivity shows that the market fragment works in any host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketFragment()).commit();
        // Executing pending transactions at once creates the fragment's view before the next line
        // looks for it.
        host.getSupportFragmentManager().executePendingTransactions();
        // Work the fragment posts while starting, such as its first load, runs here.
        idle();
        TextView coins = (TextView) host.findViewById(R.id.marketTipsTV_1);
        assertEquals("我的金币：" + before, coins.getText().toString());
        host.findViewById(R.id.exChangeBtn).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.exChangeET)).setText("40");
        amount.findViewById(R.id.exchangePtbBtn).performClick();
        // 40 coins is refused before any account is checked, with the at-least tip shown.
        assertTrue(amount.findViewById(R.id.atLeastTipTV).isShown());
        ((EditText) amount.findViewById(R.id.exChangeET)).setText("50");
        amount.findViewById(R.id.exchangePtbBtn).performClick();
        // 50 coins passes the amount check but fails for lack of an account, so that tip shows
        // next.
        assertTrue(amount.findViewById(R.id.acountEmptyTipTV).isShown());
        ((Spinner) amount.findViewById(R.id.spinner)).setSelection(1);
        idle();
        amount.findViewById(R.id.exchangePtbBtn).performClick();
        // The latest dialog is now the confirm dialog; its button sends the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureToExchangeBtn).performClick();
        assertTrue(Backend.waitFor(() -> "恭喜您兑换成功".equals(toast())));
        // The user's coin count may update after the toast, so this waits; the assertion after it
        // reports a wrong value if the wait times out.
        Backend.waitFor(() -> AppContext.getInstance().getCurrentUser().getCoin() == before - 50);
        assertEquals(before - 50, AppContext.getInstance().getCurrentUser().getCoin());

        host.findViewById(R.id.howToGetCoinBtn).performClick(); // how to get coins: its buttons lead on
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift).performClick();
        // The gift button leads to the gift centre.
        assertEquals(GameGiftActivity.class, started(host));
        host.findViewById(R.id.howToGetCoinBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invit_friend).performClick();
        // The invite button leads to the invite screen.
        assertEquals(InvitFriendsActivity.class, started(host));
    }

    @Test
    public void giftsSendTheLoggedOutToLoginAndTellWhenNoneAreLeft() {
        loggedOut();
        // Gifts still load for a logged-out user; only claiming and the record need a login.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("keyword", "青锋剑影")).setup().get();
        ListView lv = (ListView) gifts.findViewById(R.id.giftLV);
        assertTrue(Backend.waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2));
        lv.getChildAt(0).findViewById(R.id.giftBtn).performClick();
        assertEquals(LoginActivity.class, started(gifts));
        gifts.findViewById(R.id.recordBtn).performClick();
        // The record button also sends a logged-out user to the login screen.
        assertEquals(LoginActivity.class, started(gifts));

        register("13900020003");
        // This game's gift has run out.
        GiftActivity soldOut = Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("keyword", "铁甲前线")).setup().get();
        ListView lv2 = (ListView) soldOut.findViewById(R.id.giftLV);
        // the empty list shows one placeholder row whose button carries no gift
        assertTrue(Backend.waitFor(() -> lv2.getChildCount() == 1 && lv2.getChildAt(0).findViewById(R.id.giftBtn).getTag() instanceof Gift));
        // The shown gift has 0 percent left.
        assertEquals(0, ((Gift) lv2.getAdapter().getItem(0)).getPercent());
        lv2.getChildAt(0).findViewById(R.id.giftBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureToExChangeBtn).performClick();
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.failMsgTV) != null));
        // Claiming it returns the sold-out message in the result dialog.
        assertEquals("礼包已经被抢光了~~~敬请期待下一轮礼包", text(ShadowDialog.getLatestDialog(), R.id.failMsgTV));

        // This game's gift row can be refused without any request.
        GiftActivity none = Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("keyword", "暗夜猎手")).setup().get();
        ListView lv3 = (ListView) none.findViewById(R.id.giftLV);
        assertTrue(Backend.waitFor(() -> lv3.getChildCount() == 1));
        // Runs posted work so the row's text is bound before it is read.
        idle();
        assertEquals("暗夜猎手精品礼包", ((TextView) lv3.getChildAt(0).findViewById(R.id.giftNameTV)).getText().toString());
        lv3.getChildAt(0).findViewById(R.id.giftBtn).performClick();
        // A tap on this gift shows the sold-out message as a toast instead of opening a confirm
        // dialog.
        assertEquals("礼包已经被抢光了~~~敬请期待下一轮礼包", toast());
    }

    @Test
    public void marketSendsTheLoggedOutToLoginAndRefusesAGiftBeyondTheCoins() {
        loggedOut();
        // The controller is kept so the same activity can be paused and resumed after registering.
        ActivityController<MarketActivity> c = Robolectric.buildActivity(MarketActivity.class).setup();
        MarketActivity a = c.get();
        a.findViewById(R.id.exChangeBtn).performClick();
        // Both the exchange and the balance query send a logged-out user to the login screen.
        assertEquals(LoginActivity.class, started(a));
        a.findViewById(R.id.ptbBtn).performClick();
        assertEquals(LoginActivity.class, started(a));

        register("13900020004");
        // Resuming refreshes the coin line for the newly registered user.
        c.pause().resume();
        assertEquals("我的金币：0", ((TextView) a.findViewById(R.id.marketTipsTV_1)).getText().toString());
        a.findViewById(R.id.ptbBtn).performClick();
        // Querying with no account chosen asks for one instead of sending a request.
        assertEquals("请选择要查询的游戏帐号", toast());
        ListView gifts = (ListView) a.findViewById(R.id.marketLV);
        // The child count guards the row read below.
        assertTrue(Backend.waitFor(() -> gifts.getAdapter().getCount() == 3 && gifts.getChildCount() > 0));
        gifts.getChildAt(0).findViewById(R.id.giftBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureToExChangeBtn).performClick();
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.failMsgTV) != null));
        // A fresh account has no coins, so the exchange fails with the not-enough-coins message.
        assertEquals("金币不足", text(ShadowDialog.getLatestDialog(), R.id.failMsgTV));
    }

    @Test
    public void gamePageDownloadsInstallsAndOpensTheGame() {
        register("13900020008");
        // The page needs its URL, the game's title and its game id, which the download is later
        // found by.
        Intent page = new Intent().putExtra("url", "http://api.gamesite.example/index.php/Index/gameinfo/gameid/308")
                .putExtra("title", "暗夜猎手").putExtra("gid", 308);
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, page).setup();
        WebActivity a = c.get();
        TextView btn = (TextView) a.findViewById(R.id.gameBtn);
        // The download bar appears once the game's details are loaded.
        assertTrue(Backend.waitFor(() -> a.findViewById(R.id.downView).isShown()));
        assertEquals("下载", btn.getText().toString());
        btn.performClick();
        // The button switches to install once the download finishes.
        assertTrue(Backend.waitFor(() -> "安装".equals(btn.getText().toString())));

        btn.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Installing starts the system viewer for the file with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the system installs it: AppManagerService (started by the app) hears PACKAGE_ADDED
        String pkg = "com.example.games.ayls";
        // Creating the service registers its receiver for package broadcasts.
        Robolectric.buildService(AppManagerService.class).create();
        installLaunchable(pkg);
        // The broadcast carries the package name as a package: URI, as the system's does.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Delivers the broadcast to the service's receiver.
        idle();
        // Resuming lets the page re-read the game's state, now installed.
        c.pause().resume();
        assertEquals("打开", btn.getText().toString());
        btn.performClick();
        // Opening launches the package through the launcher activity added by installLaunchable.
        assertEquals(pkg, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        a.findViewById(R.id.giftBtn).performClick();
        // The page's gift button searches the gifts by the game's title.
        assertEquals("暗夜猎手", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));

        // the page's script hands its images to the bridge; tapping one opens the viewer there
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The bridge is registered on the WebView under this name; the test calls it as the page's
        // script would.
        Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
        // Finishing a page starts a fresh image list for it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.gamesite.example/index.php/Index/gameinfo/gameid/308");
        images(bridge, 1, "http://img.gamesite.example/shot/1.png", "http://img.gamesite.example/shot/2.png");
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowImageActivity.class, classOf(viewer));
        // Both images added for this page reach the viewer; the tapped index is 1.
        assertEquals(2, viewer.getStringArrayListExtra("imgurls").size());
        ShowImageActivity images = Robolectric.buildActivity(ShowImageActivity.class, viewer).setup().get();
        // The viewer shows one pager page per image.
        assertEquals(2, ((ViewPager) images.findViewById(R.id.imgVP)).getAdapter().getCount());
        // a link followed to the next page: its own images only
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.gamesite.example/index.php/Index/gameinfo/gameid/307");
        images(bridge, 0, "http://img.gamesite.example/shot/3.png");
        viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the new page's image is listed, so the first page's images were dropped when it
        // finished.
        assertEquals(List.of("http://img.gamesite.example/shot/3.png"), viewer.getStringArrayListExtra("imgurls"));

        // The task is found by the page's game id; get() fails the test if no such task exists.
        DownloadTask task = DownloadService.downloadTasks.values().stream().filter(t -> t.getGid() == 308).findFirst().get();
        // The page listens for download progress while open.
        assertTrue(task.getListeners().contains(a));
        c.destroy();
        // Destroying the page removes it from the task's listeners, so the task does not hold the
        // finished activity.
        assertTrue(!task.getListeners().contains(a));
    }

    /** The page's script adds these images to the bridge, then the user taps the one at index. */
    private static void images(Object bridge, int index, String... urls) {
        try {
            // The bridge is only known as Object, so its methods are called by reflection: every
            // URL through addImage, then openImage with the tapped index.
            for (String url : urls) bridge.getClass().getMethod("addImage", String.class).invoke(bridge, url);
            bridge.getClass().getMethod("openImage", int.class).invoke(bridge, index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void serverListShowsTodayAndTomorrowAndRemindsBeforeOpening() {
        // No login state is set: the server list and reminders work without a user.
        Backend.get();
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.serverVP);
        // The pager's first child is today's list and the second tomorrow's.
        ListView today = (ListView) vp.getChildAt(0), tomorrow = (ListView) vp.getChildAt(1);
        // Both lists load: four servers today, three tomorrow.
        assertTrue(Backend.waitFor(() -> today.getAdapter().getCount() == 4 && tomorrow.getAdapter().getCount() == 3));
        a.findViewById(R.id.tomorrowSerBtn).performClick();
        idle();
        // The tomorrow tab moves the pager to page 1 once the looper runs.
        assertEquals(1, vp.getCurrentItem());
        View row = tomorrow.getChildAt(0);
        assertEquals("星海远征", ((TextView) row.findViewById(R.id.serNameTV)).getText().toString());
        assertEquals("双线29服", ((TextView) row.findViewById(R.id.serTypeTV)).getText().toString());
        // Tomorrow's times are shown with a day word before the clock time.
        assertEquals("明天 10:00", ((TextView) row.findViewById(R.id.serTimeTV)).getText().toString());

        TextView alarm = (TextView) row.findViewById(R.id.serAlarmBtn);
        alarm.performClick();
        // The first tap sets a reminder and turns the button into a cancel button.
        assertEquals("取消提醒", alarm.getText().toString());
        assertEquals("将在开服前5分钟提醒您", ShadowToast.getTextOfLatestToast());
        Server server = (Server) tomorrow.getAdapter().getItem(0);
        // Looks for the alarm whose pending intent starts AlarmService; if none matches, at stays
        // null and the next assertion fails.
        ShadowAlarmManager.ScheduledAlarm at = null;
        for (ShadowAlarmManager.ScheduledAlarm x : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (x.operation != null && shadowOf(x.operation).isService()
                    && AlarmService.class.getName().equals(shadowOf(x.operation).getSavedIntent().getComponent().getClassName())) at = x;
        }
        // The alarm fires 5 minutes before opening: a server time T gives a trigger at T minus
        // 300000 ms.
        assertEquals(server.getTime() - 5 * 60 * 1000, at.getTriggerAtMs());
        Intent fire = shadowOf(at.operation).getSavedIntent();
        // Runs AlarmService with the saved intent as the alarm would; startCommand takes flags 0
        // and start id 1.
        Robolectric.buildService(AlarmService.class, fire).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The one notification's ticker begins with the game's name.
        assertTrue(shadowOf(nm).getAllNotifications().get(0).tickerText.toString().startsWith("星海远征"));

        // the row bound again for another server shows that server's reminder, not the one set before
        View other = tomorrow.getAdapter().getView(1, row, tomorrow);
        assertEquals("开服提醒", ((TextView) other.findViewById(R.id.serAlarmBtn)).getText().toString());
        // Binding the same view back to the first server shows its reminder again.
        TextView again = (TextView) tomorrow.getAdapter().getView(0, other, tomorrow).findViewById(R.id.serAlarmBtn);
        assertEquals("取消提醒", again.getText().toString());
        again.performClick(); // a second tap cancels it
        assertEquals("开服提醒", again.getText().toString());
        // After cancelling, no scheduled alarm starts AlarmService.
        assertTrue(shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .noneMatch(x -> x.operation != null && shadowOf(x.operation).isService()
                        && AlarmService.class.getName().equals(shadowOf(x.operation).getSavedIntent().getComponent().getClassName())));
    }

    @Test
    public void bindPicksAGameFromTheLettersBindsAnAccountAndUnbindsIt() {
        register("13900020005");
        BindActivity a = Robolectric.buildActivity(BindActivity.class).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.bindVP);
        View bindPage = vp.getChildAt(0), unbindPage = vp.getChildAt(1);
        EditText game = (EditText) bindPage.findViewById(R.id.gameETT);
        // Tapping the game field opens the picker popup with the letter and name lists.
        game.performClick();
        View picker = popup().getContentView();
        ListView letters = (ListView) picker.findViewById(R.id.indexLV), names = (ListView) picker.findViewById(R.id.nameLV);
        // All 12 game names are loaded into the picker.
        assertTrue(Backend.waitFor(() -> names.getAdapter().getCount() == 12));
        letters.performItemClick(null, 24, 24); // Y
        int y = 0;
        while (!((GameName) names.getAdapter().getItem(y)).getIndex().equals("Y")) y++;
        names.performItemClick(null, y, y);
        assertEquals("云岚仙途", game.getText().toString());
        // The tip line names the platform that serves the chosen game.
        assertEquals("*该游戏由07073手游中心提供", ((TextView) bindPage.findViewById(R.id.plat_tip)).getText().toString());

        ((EditText) bindPage.findViewById(R.id.gameAcountET)).setText("oldbind01");
        ((EditText) bindPage.findViewById(R.id.gamePwdET)).setText("bind123");
        bindPage.findViewById(R.id.bindBtn).performClick();
        // The list is taken once, so the wait relies on the bind reply updating this same list
        // object.
        List<GameAcount> roles = AppContext.getInstance().getCurrentUser().getRoles();
        assertTrue(Backend.waitFor(() -> roles.size() == 1));
        assertEquals("恭喜您,绑定成功", toast());

        a.findViewById(R.id.tabUnBindBtn).performClick();
        EditText account = (EditText) unbindPage.findViewById(R.id.gameAcountET);
        // The account field opens a popup of the bound accounts; position 0 is the one just bound.
        account.performClick();
        ((ListView) popup().getContentView()).performItemClick(null, 0, 0);
        assertEquals("oldbind01", account.getText().toString());
        unbindPage.findViewById(R.id.unBindBtn).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.kfPwdET)).setText("123456");
        pwd.findViewById(R.id.sureUnBindBtn).performClick();
        assertTrue(Backend.waitFor(() -> "恭喜你，解除绑定成功".equals(toast())));
        // A successful unbind clears the account field and empties the user's roles.
        assertEquals("", account.getText().toString());
        assertTrue(Backend.waitFor(roles::isEmpty));
    }

    @Test
    public void aDownloadFromTomorrowsListUpdatesTomorrowsRowOnly() {
        register("13900020009");
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.serverVP);
        ListView today = (ListView) vp.getChildAt(0), tomorrow = (ListView) vp.getChildAt(1);
        // Each list needs a second row, since index 1 is read below.
        assertTrue(Backend.waitFor(() -> today.getChildCount() > 1 && tomorrow.getChildCount() > 1));
        a.findViewById(R.id.tomorrowSerBtn).performClick();
        idle();
        TextView todays = (TextView) today.getChildAt(1).findViewById(R.id.serBtn);
        TextView tomorrows = (TextView) tomorrow.getChildAt(1).findViewById(R.id.serBtn); // 龙脊传说
        tomorrows.performClick();
        // The row is read again from the list, as it may have been rebound since the tap.
        assertTrue(Backend.waitFor(() -> "安装".equals(((TextView) tomorrow.getChildAt(1).findViewById(R.id.serBtn)).getText().toString())));
        // The same game on today's list keeps its download label, so only the tapped list's row
        // changed.
        assertEquals("下载", todays.getText().toString());
    }

    @Test
    public void bindRefusesTheLoggedOutAMissingGameAndAWrongPassword() {
        loggedOut();
        ActivityController<BindActivity> c = Robolectric.buildActivity(BindActivity.class).setup();
        BindActivity a = c.get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.bindVP);
        View bindPage = vp.getChildAt(0), unbindPage = vp.getChildAt(1);
        // A logged-out user sees the not-logged-in account line.
        assertEquals("您的帐号：未登录", ((TextView) bindPage.findViewById(R.id.kfUserNameTV)).getText().toString());
        bindPage.findViewById(R.id.bindBtn).performClick();
        assertEquals(LoginActivity.class, started(a));
        unbindPage.findViewById(R.id.unBindBtn).performClick();
        // Binding and unbinding both send a logged-out user to the login screen.
        assertEquals(LoginActivity.class, started(a));

        register("13900020006");
        c.pause().resume();
        // The account line masks the phone, keeping the first three and the last four digits.
        assertEquals("您的客服账号：139****0006", ((TextView) bindPage.findViewById(R.id.kfUserNameTV)).getText().toString());
        ((EditText) bindPage.findViewById(R.id.gameAcountET)).setText("racer99");
        ((EditText) bindPage.findViewById(R.id.gamePwdET)).setText("wrong");
        bindPage.findViewById(R.id.bindBtn).performClick();
        // Binding with no game chosen is refused before any request.
        assertEquals("未选择游戏!", toast());
        bindPage.findViewById(R.id.gameETT).performClick();
        ListView names = (ListView) popup().getContentView().findViewById(R.id.nameLV);
        assertTrue(Backend.waitFor(() -> names.getAdapter().getCount() == 12));
        // The existing comment names the game at position 3.
        names.performItemClick(null, 3, 3); // 极光赛车, platform 2
        bindPage.findViewById(R.id.bindBtn).performClick();
        assertTrue(Backend.waitFor(() -> "游戏账号或密码错误".equals(toast())));
        // A failed bind adds no role.
        assertTrue(AppContext.getInstance().getCurrentUser().getRoles().isEmpty());

        unbindPage.findViewById(R.id.unBindBtn).performClick(); // no account to pick
        assertEquals("未选择游戏帐号!", toast());
    }

    @Test
    public void earnPanesOpenTheInviteRecordAndTheWithdrawalSteps() {
        loggedOut();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhuanqianFragment earn = new ZhuanqianFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, earn).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Withdrawing needs a login.
        earn.getView().findViewById(R.id.tixianBtn).performClick();
        assertEquals(LoginActivity.class, started(host));

        register("13900020010");
        earn.getView().findViewById(R.id.tixianBtn).performClick();
        // A logged-in user first goes to the payment account screen.
        assertEquals(SetZfbActivity.class, started(host));
        SetZfbActivity zfb = Robolectric.buildActivity(SetZfbActivity.class).setup().get();
        zfb.findViewById(R.id.nextStepBtn).performClick();
        // Its next-step button leads to the withdrawal screen.
        assertEquals(WithDrawCashActivity.class, started(zfb));
        WithDrawCashActivity cash = Robolectric.buildActivity(WithDrawCashActivity.class).setup().get();
        assertEquals("余额提现", ((TextView) cash.findViewById(R.id.actionBar_title)).getText().toString());

        InviteFragment invite = new InviteFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, invite).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        invite.getView().findViewById(R.id.inviteRecordBtn).performClick();
        // The invite record button leads to the record screen.
        assertEquals(InviteRecordActivity.class, started(host));

        login("13800000001"); // who has invited two friends
        // Both panes show the same invite totals and share dialog, so each is hosted in turn in
        // the same container.
        for (Fragment pane : new Fragment[]{new InviteFragment(), new ZhuanqianFragment()}) {
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pane).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            View v = pane.getView();
            // The count arrives with a reply, so the pane is waited on before its coin total is
            // read.
            assertTrue(Backend.waitFor(() -> "2".equals(((TextView) v.findViewById(R.id.userCountTV)).getText().toString())));
            assertEquals("20", ((TextView) v.findViewById(R.id.coinCountTV)).getText().toString());
            v.findViewById(R.id.inviteBtn).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(R.id.shareToQQBtn).performClick();
            // Tapping a share target closes the share dialog.
            assertTrue(!share.isShowing());
        }
    }

    @Test
    public void floatingButtonOpensTheContactDialogWhichHidesItWhileShown() {
        Backend.get();
        // FloatWindow is a singleton for the application.
        FloatWindow fw = FloatWindow.getInstance(RuntimeEnvironment.getApplication());
        fw.addBtn(); // as a host shows it
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The window manager's shadow lists the views added to it; the last one is the button just
        // added.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View btn = views.get(views.size() - 1);
        btn.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the button opens the contact dialog activity.
        assertEquals(DialogActivity.class, classOf(open));

        ActivityController<DialogActivity> c = Robolectric.buildActivity(DialogActivity.class, open).setup();
        DialogActivity d = c.get();
        // The floating button hides while the dialog is shown.
        assertEquals(View.GONE, btn.getVisibility());
        d.findViewById(R.id.qq2Btn).performClick();
        // With no app to handle the first link, the failure is reported as a toast.
        assertEquals("打开QQ失败", toast()); // no QQ on this device
        d.findViewById(R.id.qq1Btn).performClick(); // joins the group through QQ's link
        assertTrue(shadowOf(d).getNextStartedActivity().getData().toString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
        // The second link starts an activity and closes the dialog.
        assertTrue(d.isFinishing());
        c.destroy();
        // Destroying the dialog shows the floating button again.
        assertEquals(View.VISIBLE, btn.getVisibility());
        // The button is removed so the singleton's view does not stay in the window manager for
        // later tests.
        fw.removeBtn();
    }

    @Test
    public void uninstallListShowsInstalledAppsToOpenOrRemove() {
        Backend.get();
        // The installed package must appear among the listed apps.
        installLaunchable("com.example.games.shxb");
        UnInstallActivity a = Robolectric.buildActivity(UnInstallActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listView);
        int i = 0;
        while (!((PackageInfo) lv.getAdapter().getItem(i)).packageName.equals("com.example.games.shxb")) i++;
        // A null recycled view makes the adapter build a fresh row.
        View row = lv.getAdapter().getView(i, null, lv);
        // The package has no label set, so the row shows the package name.
        assertEquals("com.example.games.shxb", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        row.findViewById(R.id.InstallBtn).performClick();
        // Open launches the package through its launcher activity.
        assertEquals("com.example.games.shxb", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        row.findViewById(R.id.DeleteBtn).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Delete starts the system's uninstall with a package: URI.
        assertEquals("package:com.example.games.shxb", delete.getDataString());
    }
}
