/*
 * Robolectric tests that drive the money plan, invite records, game account binding, free charge,
 * sign-in and shopkeeper strategy screens against the Backend test helper. Each test starts
 * screens with Robolectric, clicks views and then runs the main looper so posted work executes,
 * and reads the next started intent to follow navigation. Checks that depend on a server reply go
 * through Backend.waitFor rather than being read directly. The bind and redeem helpers chain
 * several dialogs, and each step reads ShadowDialog's latest dialog, so their steps must run in
 * the order written. After every test, letRequestsFinish hands control to Backend.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.view.activity.AccountDetailsActivity;
import com.pelmetia.chuyouquanquan.view.activity.ChargeVoucherActivity;
import com.pelmetia.chuyouquanquan.view.activity.InvitationInstructionsActivity;
import com.pelmetia.chuyouquanquan.view.activity.InviteRecordActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.MySignActivity;
import com.pelmetia.chuyouquanquan.view.activity.RegisterActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;
import com.pelmetia.chuyouquanquan.view.activity.ShopkeeperStrategyActivity;
import com.pelmetia.chuyouquanquan.view.activity.WelfareMallActivity;
import com.pelmetia.chuyouquanquan.widget.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelmetia.chuyouquanquan.Backend.second;
import static com.pelmetia.chuyouquanquan.Backend.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: money plan and invites, game account binding, free charge and sign-in, shopkeeper strategy. */
@RunWith(RobolectricTestRunner.class)
public class MoneyBindChargeTest {
    /**
     * Counter for unique phone numbers, seeded from the clock so separate runs are less likely to
     * start on the same numbers; incrementAndGet keeps calls within one run distinct.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000));

    /**
     * Runs every task queued on the paused main looper, so clicks, posted callbacks and delivered
     * replies take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails fast when navigation went to the wrong screen, instead of building the expected
        // activity from an intent meant for another; a null intent or component throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks, drains the looper, then returns the intent the activity started, or null if it
     * started none.
     */
    private static Intent click(Activity a, View v) {
        v.performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Registers a phone number no other test uses through RegisterActivity; the new user stays logged in. */
    private static void registerFresh() {
        // The counter is taken modulo 10000 and zero-padded to four digits, so a counter of 437
        // registers 13900060437, and an eleven-digit number results whenever the value is
        // non-negative.
        Backend.register(String.format("1390006%04d", SEQ.incrementAndGet() % 10000), "abc123");
    }

    /** Binds a game account on the bind page: picks the first game of the platform, types account and password. */
    private static SecondActivity bind(int plat, String account, String password) {
        // Opens the bind page; the loading dialog it shows must close before the game field can be
        // used.
        SecondActivity a = second(SecondActivity.ACCOUNT_BIND_FRAGMENT);
        assertTrue(Backend.waitFor(() -> !dialog().isShowing()));
        click(a, a.findViewById(R.id.gameETT));
        // Clicking the game field opens a popup window rather than a dialog, so it is read from
        // the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView names = (ListView) popup.getContentView().findViewById(R.id.nameLV);
        // Linear scan for the first game whose plat_id parses to the wanted platform; if none
        // matches, getItem runs past the end of the adapter and throws.
        int pos = 0;
        while (Integer.parseInt(((com.pelmetia.chuyouquanquan.model.bean.GameNameBean) names.getAdapter().getItem(pos)).getPlat_id()) != plat) pos++;
        // The item view comes from the adapter because the popup's ListView may not have laid out
        // its children.
        names.performItemClick(names.getAdapter().getView(pos, null, names), pos, pos);
        ((EditText) a.findViewById(R.id.gameAcountET)).setText(account);
        ((EditText) a.findViewById(R.id.gamePwdET)).setText(password);
        // No idle or wait follows the click, so callers must wait for the reply themselves.
        a.findViewById(R.id.bindBtn).performClick();
        return a;
    }

    @After
    public void letRequestsFinish() {
        // Gives Backend the chance to finish requests still in flight, so one test's replies do
        // not arrive in the next.
        Backend.letRequestsFinish();
    }

    @Test
    public void moneyPlanShowsInvitesRankAndShares() {
        // Account 13800000001 is expected to come with two invited friends and 20.0 coins, which
        // the later assertions check.
        Backend.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondActivity a = start(click(main, main.findViewById(R.id.btn_money_plan)), SecondActivity.class);
        // Coins come from a reply, so they are polled; the user count and ranking are read right
        // after because the same reply is expected to fill them.
        assertTrue(Backend.waitFor(() -> "20.0".equals(((TextView) a.findViewById(R.id.coinCountTV)).getText().toString())));
        assertEquals("2", ((TextView) a.findViewById(R.id.userCountTV)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rank).getVisibility());
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.tv_name_1)).getText().toString());

        click(a, a.findViewById(R.id.inviteBtn));
        assertTrue(dialog() instanceof ShareDialog && dialog().isShowing());
        // Reaches the share grid by layout position: content frame, its first child, then that
        // child's first child, so a change to the dialog layout breaks this line.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Picking the first share target in a test environment is expected to fail, close the
        // dialog and toast the failure prefix.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        assertFalse(dialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败:"));

        // Only the navigation is checked; the returned activity is not used.
        start(click(a, a.findViewById(R.id.inviteIntro)), InvitationInstructionsActivity.class);
        InviteRecordActivity r = start(click(a, a.findViewById(R.id.inviteRecordBtn)), InviteRecordActivity.class);
        RecyclerView list = (RecyclerView) r.findViewById(R.id.recyclerView);
        // The invite record list fills asynchronously, so its size is polled before the totals are
        // read.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("您已成功邀请2位好友", ((TextView) r.findViewById(R.id.userCountTV)).getText().toString());
        assertEquals("20.0", ((TextView) r.findViewById(R.id.inviteIntegralTV)).getText().toString());
        // Drains the looper so the RecyclerView lays out its rows before getChildAt(0) is used.
        idle();
        assertEquals("10金币", ((TextView) list.getChildAt(0).findViewById(R.id.coinTV)).getText().toString());
    }

    @Test
    public void boundAccountShowsInMineAndWelfareMall() {
        // A freshly registered user has no bound accounts, so exactly one account exists after
        // this bind.
        registerFresh();
        SecondActivity a = bind(1, "hero2024", "hero888");
        // The platform tip is set when the game is picked, so it is checked before the bind reply.
        assertEquals("*该游戏由07073手游中心提供", ((TextView) a.findViewById(R.id.plat_tip)).getText().toString());
        assertTrue(Backend.waitFor(() -> toastIs("绑定成功")));
        // A successful bind empties the account field.
        assertEquals("", ((EditText) a.findViewById(R.id.gameAcountET)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The gift card item opens a dialog listing the bound accounts.
        click(main, main.findViewById(R.id.slidmenu_gift_card));
        RecyclerView accounts = (RecyclerView) dialog().findViewById(R.id.recyclerView);
        idle();
        // After layout the dialog's list holds one row, the account just bound.
        assertEquals(1, accounts.getChildCount());
        assertEquals("hero2024", ((TextView) accounts.getChildAt(0).findViewById(R.id.gameAcountTV)).getText().toString());

        // The controller is kept so the mall can later be paused and resumed.
        ActivityController<SecondActivity> mallScreen = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra("fragment_id", SecondActivity.WELFARE_MALL_FRAGMENT)).setup();
        SecondActivity mall = mallScreen.get();
        click(mall, mall.findViewById(R.id.tv_game_account));
        // The account picker's first entry is the only account at this point.
        ListView names = (ListView) dialog().findViewById(R.id.nameLV);
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertEquals("hero2024", ((TextView) mall.findViewById(R.id.tv_game_account)).getText().toString());

        // an account bound later is offered, and picked, when the mall comes back
        bind(2, "racer99", "speed99");
        // Waits for both the toast and the local account store to hold two accounts, so the mall
        // reload below sees the new one.
        assertTrue(Backend.waitFor(() -> toastIs("绑定成功") && GameAccountDao.getInstance().getGameAccountBeanList().size() == 2));
        // Pausing and resuming the mall makes it pick up the account bound while it was in the
        // background.
        mallScreen.pause().resume();
        click(mall, mall.findViewById(R.id.tv_game_account));
        ListView again = (ListView) dialog().findViewById(R.id.nameLV);
        int racer = 0;
        while (!"racer99".equals(((UserBean.GameAccountBean) again.getAdapter().getItem(racer)).getAcount())) racer++;
        again.performItemClick(again.getAdapter().getView(racer, null, again), racer, racer);
        assertEquals("racer99", ((TextView) mall.findViewById(R.id.tv_game_account)).getText().toString());
    }

    @Test
    public void signInOncePerDayAndCalendarMarksToday() {
        registerFresh();
        // A fresh user has not signed in today, so the first free-charge click signs in.
        SecondActivity a = second(SecondActivity.CHARGE_FREE_FRAGMENT);
        click(a, a.findViewById(R.id.img_free_charge));
        // The sign-in result dialog is recognised by its bind image rather than by being the
        // latest dialog.
        assertTrue(Backend.waitFor(() -> dialog().findViewById(R.id.img_bind) != null));
        // The Friday section of the result depends on the device clock, so the expected visibility
        // is computed the same way.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals(friday ? View.VISIBLE : View.GONE, dialog().findViewById(R.id.ll_friday).getVisibility());
        dialog().dismiss();

        // A second click the same day is refused with a toast instead of a dialog.
        click(a, a.findViewById(R.id.img_free_charge));
        assertTrue(Backend.waitFor(() -> toastIs("今天已经签到过了，明天再来吧")));

        MySignActivity sign = start(click(a, a.findViewById(R.id.rl_sign_in)), MySignActivity.class);
        // The sign page fills from a reply; both counters are expected to read 5 after one
        // sign-in.
        assertTrue(Backend.waitFor(() -> "5".equals(((TextView) sign.findViewById(R.id.tv_bind_sign)).getText().toString())));
        assertEquals("5", ((TextView) sign.findViewById(R.id.tv_bind)).getText().toString());
        // The chip count is 1 only when the sign-in happened on a Friday.
        assertEquals(friday ? "1" : "0", ((TextView) sign.findViewById(R.id.tv_chip_count)).getText().toString());
        RecyclerView days = (RecyclerView) sign.findViewById(R.id.recyclerView);
        // One calendar cell per day of the current month, so a 30-day month gives 30 cells.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.getAdapter().getItemCount());
        idle();
        // Zero-based index of today: on the 15th the cell at position 14 must be marked.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        for (int day = 0; day < days.getAdapter().getItemCount(); day++) { // only today is marked
            // Relies on every cell having been laid out after idle; an unlaid position would
            // return null.
            View cell = days.getLayoutManager().findViewByPosition(day);
            assertEquals("day " + (day + 1), day == today ? View.VISIBLE : View.GONE, cell.findViewById(R.id.img_right).getVisibility());
        }
        // The exchange button on the sign page opens the voucher screen.
        start(click(sign, sign.findViewById(R.id.btn_change)), ChargeVoucherActivity.class);

        // the mall from here is its own screen: 如何获得金币 → 邀请好友 opens the money plan
        WelfareMallActivity mall = start(click(sign, sign.findViewById(R.id.tv_mall)), WelfareMallActivity.class);
        // The help button opens a dialog whose invite button starts the money plan.
        click(mall, mall.findViewById(R.id.howToGetCoinBtn));
        Intent plan = click(mall, dialog().findViewById(R.id.btn_invit_friend));
        // The started screen is a SecondActivity carrying the money plan fragment id; 0 is
        // returned if the extra is absent.
        assertEquals(SecondActivity.MONEY_PLAN_FRAGMENT, start(plan, SecondActivity.class).getIntent().getIntExtra("fragment_id", 0));
    }

    @Test
    public void activationCodeAndVoucherChargeBoundAccount() {
        registerFresh();
        SecondActivity a = second(SecondActivity.CHARGE_FREE_FRAGMENT);
        // With no bound account, submitting any code is refused before the code is checked.
        click(a, a.findViewById(R.id.rl_activate_charge)); // no game account yet
        ((EditText) dialog().findViewById(R.id.edit_code)).setText("JHM0000WRONG");
        dialog().findViewById(R.id.btn_charge_free).performClick();
        assertTrue(Backend.waitFor(() -> toastIs("您还没有游戏账号")));
        dialog().dismiss();
        // After binding, redeem can reach the account picker and confirm dialog.
        bind(2, "cat_lover", "meow123");
        assertTrue(Backend.waitFor(() -> toastIs("绑定成功")));
        redeem(a, "JHM0000WRONG");
        assertTrue(Backend.waitFor(() -> toastIs("激活码无效或已使用")));
        // The code dialog is kept from redeem because it closes only when the code is accepted.
        Dialog codeDialog = redeem(a, "JHM8K2Q0005");
        assertTrue(Backend.waitFor(() -> !codeDialog.isShowing()));
        // The account details screen is built directly; a gold sum of 100 is the expected result
        // of the accepted code.
        AccountDetailsActivity wealth = start(new Intent(a, AccountDetailsActivity.class), AccountDetailsActivity.class);
        assertTrue(Backend.waitFor(() -> "100".equals(((TextView) wealth.findViewById(R.id.sumGoldTV)).getText().toString())));

        ChargeVoucherActivity v = start(click(a, a.findViewById(R.id.rl_first_charge)), ChargeVoucherActivity.class);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Two vouchers are expected; their rows are laid out by idle before position 0 is read.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 2));
        idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        row.findViewById(R.id.btn_charge_free).performClick();
        idle();
        // Charging a voucher first asks for the game account, then for confirmation.
        ListView names = (ListView) dialog().findViewById(R.id.nameLV);
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        idle();
        dialog().findViewById(R.id.sureToExchangeBtn).performClick();
        assertTrue(Backend.waitFor(() -> toastIs("兑换成功")));
        // A redeemed voucher drops out of the list, so one is left.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Free charge: activation code dialog, then the game account and the confirm dialog. */
    private static Dialog redeem(SecondActivity a, String code) {
        // Captures the code dialog before later dialogs replace it as the latest.
        click(a, a.findViewById(R.id.rl_activate_charge));
        Dialog codeDialog = dialog();
        ((EditText) codeDialog.findViewById(R.id.edit_code)).setText(code);
        codeDialog.findViewById(R.id.btn_charge_free).performClick();
        // Lets the reply to the submitted code arrive so the account picker is shown; an invalid
        // code shows no picker.
        idle();
        // Picks the first bound account; callers have bound exactly one.
        ListView names = (ListView) dialog().findViewById(R.id.nameLV);
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        idle();
        // Confirms without waiting; callers wait for the toast or the dialog closing.
        dialog().findViewById(R.id.sureToExchangeBtn).performClick();
        return codeDialog;
    }

    @Test
    public void homeAdOpensStrategyCardsAndDialogs() {
        // Backend.get is called before MainActivity is built.
        Backend.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.adPager);
        // The first ad page opens the shopkeeper strategy screen.
        ShopkeeperStrategyActivity s = start(click(main, pager.getChildAt(0)), ShopkeeperStrategyActivity.class);
        // Advances the looper clock by 2.5 seconds so delayed work on the strategy screen runs
        // before the cards are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        int[] cards = {R.id.id_strategy_1, R.id.id_strategy_2, R.id.id_strategy_3, R.id.id_strategy_4};
        for (int id : cards) {
            s.findViewById(id).performClick();
            idle();
            Dialog d = dialog();
            assertTrue(d.isShowing());
            // Clicking the dialog's root view closes it, which the next assertion checks.
            d.findViewById(R.id.root).performClick();
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void loggedOutUsersAreSentToLogin() {
        // With no login, each free-charge entry starts LoginActivity instead of its own screen.
        SecondActivity a = second(SecondActivity.CHARGE_FREE_FRAGMENT);
        for (int id : new int[]{R.id.img_free_charge, R.id.rl_activate_charge, R.id.rl_first_charge, R.id.rl_sign_in}) {
            assertEquals(LoginActivity.class.getName(), click(a, a.findViewById(id)).getComponent().getClassName());
        }
        SecondActivity m = second(SecondActivity.MONEY_PLAN_FRAGMENT);
        // The money plan's invite and record buttons follow the same rule.
        for (int id : new int[]{R.id.inviteBtn, R.id.inviteRecordBtn}) {
            assertEquals(LoginActivity.class.getName(), click(m, m.findViewById(id)).getComponent().getClassName());
        }
    }

    @Test
    public void bindNeedsGameAccountAndRightPassword() {
        registerFresh();
        SecondActivity a = second(SecondActivity.ACCOUNT_BIND_FRAGMENT);
        // The loading dialog must close before the bind button responds to input checks.
        assertTrue(Backend.waitFor(() -> !dialog().isShowing()));
        // With no game picked, the toast comes without a server call, so it is checked without
        // waiting.
        click(a, a.findViewById(R.id.bindBtn));
        assertTrue(toastIs("未选择游戏!"));
        // An empty password is caught locally; idle lets the toast post.
        a = bind(1, "player02", "");
        idle();
        assertTrue(toastIs("账号密码不能为空"));
        ((EditText) a.findViewById(R.id.gamePwdET)).setText("wrong");
        // With a password filled in, the request reaches the server, which rejects the pair.
        a.findViewById(R.id.bindBtn).performClick();
        assertTrue(Backend.waitFor(() -> toastIs("游戏账号或密码错误")));
    }
}
