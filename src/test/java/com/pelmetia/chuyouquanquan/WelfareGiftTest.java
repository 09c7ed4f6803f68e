/*
 * Exercises the welfare pages in Robolectric against Backend: SecondActivity's page menu, the
 * mall's coin exchange and platform coin query, activity lists, the gift list with paging and
 * search, and claiming gift codes. State is shared through Backend's login and reachability
 * switches, ShadowToast's latest toast and ShadowDialog's list of shown dialogs. click only drains
 * the main looper, so results that arrive after a request are awaited with Backend.waitFor. The
 * helper dialogWith finds the dialog holding a given view, and these tests step through dialogs
 * with it.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.BaseWebActivity;
import com.pelmetia.chuyouquanquan.view.activity.CardRecordActivity;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;
import com.pelmetia.chuyouquanquan.view.activity.WelfareMallActivity;
import com.pelmetia.chuyouquanquan.view.activity.WelfareMoreActivity;
import com.pelmetia.chuyouquanquan.view.fragment.AccountBindFragment;
import com.pelmetia.chuyouquanquan.view.fragment.AllGameFragment;
import com.pelmetia.chuyouquanquan.view.fragment.MoneyPlanFragment;
import com.pelmetia.chuyouquanquan.view.fragment.OpenTableFragment;
import com.pelmetia.chuyouquanquan.view.fragment.WelfareMallFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


import static com.pelmetia.chuyouquanquan.Backend.second;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelfareGiftTest {

    /**
     * Runs after every test, so requests a test started are handed to Backend to finish before the
     * next test begins.
     */
    @After
    public void letRequestsFinish() {
        Backend.letRequestsFinish();
    }

    @Test
    public void secondActivityMenuSwitchesFragments() {
        Backend.get();
        // Built without a page id, SecondActivity must add no page. Some support library versions
        // return null instead of an empty list, so both are accepted.
        SecondActivity none = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertTrue(none.getSupportFragmentManager().getFragments() == null
                || none.getSupportFragmentManager().getFragments().isEmpty());

        // second(...) yields a SecondActivity opened on the given page id.
        SecondActivity a = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        TextView title = (TextView) a.findViewById(R.id.ic_actionbar_title);
        Fragment welfare = shownFragment(a);
        assertTrue(welfare instanceof WelfareMallFragment);
        assertEquals("福利商城", title.getText().toString());
        // The menu entry of the page on screen is hidden; the loop below checks the same rule for
        // every page.
        assertEquals(View.GONE, a.findViewById(R.id.btn_welfare_mall).getVisibility());
        // The header is the title's parent; the menu container is the parent of the mall entry,
        // and its isShown tells whether the menu is open.
        View header = (View) title.getParent(), content = (View) a.findViewById(R.id.btn_welfare_mall).getParent();
        click(header);
        assertTrue(content.isShown());
        // back closes an open menu and keeps the screen
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must only close the menu; the activity keeps running.
        assertFalse(content.isShown());
        assertFalse(a.isFinishing());

        // Each row gives a menu entry id, the title it must set and the page class it must show.
        Object[][] menu = {{R.id.btn_account_bind, "帐号绑定", AccountBindFragment.class},
                {R.id.btn_all_game, "全部游戏", AllGameFragment.class},
                {R.id.btn_open_table, "开服列表", OpenTableFragment.class},
                {R.id.btn_money_plan, "赚钱计划", MoneyPlanFragment.class}};
        // For each entry: open the menu, pick the entry, then expect the menu closed, the title
        // and page switched, that entry hidden and the mall entry offered again.
        for (Object[] m : menu) {
            click(header);
            click(a.findViewById((Integer) m[0]));
            assertFalse(content.isShown());
            assertEquals(m[1], title.getText().toString());
            assertTrue(((Class<?>) m[2]).isInstance(shownFragment(a)));
            assertEquals(View.GONE, a.findViewById((Integer) m[0]).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.btn_welfare_mall).getVisibility());
        }
        click(header);
        click(a.findViewById(R.id.btn_welfare_mall));
        // assertSame proves the mall page is shown again rather than rebuilt, so pages are hidden
        // and shown, not replaced.
        assertSame(welfare, shownFragment(a));
        // shownFragment returns only the last visible page, so this count is what rules out two
        // pages visible at once.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());

        // the mall's "how to get coins" dialog leads to the money plan page through the menu
        click(a.findViewById(R.id.howToGetCoinBtn));
        // The dialog is found by its button, since the dialog object itself is not exposed.
        click(dialogWith(R.id.btn_invit_friend).findViewById(R.id.btn_invit_friend));
        assertEquals("赚钱计划", title.getText().toString());
        assertTrue(shownFragment(a) instanceof MoneyPlanFragment);

        // recreated, as when the screen turns: one page shows, not a new one over the restored one
        ActivityController<SecondActivity> turned = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra("fragment_id", SecondActivity.WELFARE_MALL_FRAGMENT)).setup();
        // recreate saves state and rebuilds the activity; the fragment manager restores the page
        // it held.
        turned.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // If the activity added its page again on top of the restored one, this count would be 2.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.isAdded() && !f.isHidden()).count());
    }

    @Test
    public void welfareMallExchangesCoinsAndQueriesPlatformCoins() {
        Backend.login("13800000001", "123456");
        // Logged in before the activity is built, so the mall shows this user's gold.
        SecondActivity a = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        TextView gold = (TextView) a.findViewById(R.id.tv_gold);
        // The gold field must hold a plain number, or parseFloat throws.
        float before = Float.parseFloat(gold.getText().toString());

        // pick the game account, then ask its platform coins
        click(a.findViewById(R.id.tv_game_account));
        ListView names = (ListView) dialogWith(R.id.nameLV).findViewById(R.id.nameLV);
        // Picks the first of the user's game accounts in the chooser dialog.
        shadowOf(names).performItemClick(0);
        assertEquals("player01", ((TextView) a.findViewById(R.id.tv_game_account)).getText().toString());
        // Reads the platform coin balance before any exchange, to compare afterwards.
        float ptb = queryPtb(a);

        // 100000 is more than the gold balance, so the server refuses and the gold text must not
        // change.
        exchange(a, "100000");
        assertTrue(Backend.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, Float.parseFloat(gold.getText().toString()), 0.001f);
        exchange(a, "10");
        assertTrue(Backend.waitFor(() -> "恭喜您兑换成功".equals(ShadowToast.getTextOfLatestToast())));
        // The gold text uses two decimals; for example, 50 before gives "40.00" after spending 10.
        assertEquals(String.format("%.2f", before - 10), gold.getText().toString());
        // 10 gold adds 9.5 platform coins; for example, 20 becomes 29.5.
        assertEquals(ptb + 9.5f, queryPtb(a), 0.001f);
    }

    /**
     * Resets toasts first so callers' waits see only this exchange's result. It fills the exchange
     * dialog, takes the first spinner option and confirms twice. It does not wait for the server.
     */
    private static void exchange(Activity a, String coins) {
        ShadowToast.reset();
        click(a.findViewById(R.id.btn_gold_change));
        Dialog exchange = dialogWith(R.id.exChangeET);
        ((EditText) exchange.findViewById(R.id.exChangeET)).setText(coins);
        ((Spinner) exchange.findViewById(R.id.spinner)).setSelection(0);
        click(exchange.findViewById(R.id.exchangePtbBtn));
        Dialog sure = dialogWith(R.id.sureToExchangeBtn);
        // The confirmation must name player01, the account picked earlier in the chooser.
        assertTrue(((TextView) sure.findViewById(R.id.sureAcountTV)).getText().toString().contains("player01"));
        click(sure.findViewById(R.id.sureToExchangeBtn));
    }

    @Test
    public void welfareMallNeedsLoginAGameAccountAndALiveSession() {
        Backend.get();
        SecondActivity a = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        // Logged out, each of these four controls must send the user to LoginActivity instead of
        // acting.
        for (int id : new int[]{R.id.btn_gold_change, R.id.btn_gold_bind_change, R.id.ptbBtn, R.id.tv_game_account}) {
            click(a.findViewById(id));
            // getNextStartedActivity removes the intent it returns, so each pass checks only its
            // own click.
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // This user has no game account, so the two checks below answer locally with toasts.
        Backend.login("13800000002", "123456");
        SecondActivity b = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        click(b.findViewById(R.id.ptbBtn));
        assertEquals("请选择要查询的游戏帐号", ShadowToast.getTextOfLatestToast());
        click(b.findViewById(R.id.tv_game_account));
        assertEquals("您还没有游戏账号", ShadowToast.getTextOfLatestToast());

        // a session the server no longer knows: the query reports it and the screen stays
        UserSharedPrefsUtil.DeleteUser(); // Backend.login waits for isLogin, which must be false first
        Backend.login("13800000001", "123456");
        // Overwrites the stored token after a successful login, so the server no longer recognises
        // the session.
        UserSharedPrefsUtil.putString("token", "expired");
        SecondActivity c = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        click(c.findViewById(R.id.tv_game_account));
        shadowOf((ListView) dialogWith(R.id.nameLV).findViewById(R.id.nameLV)).performItemClick(0);
        click(c.findViewById(R.id.ptbBtn));
        // The expired session is only detected by the server's reply, hence the wait.
        assertTrue(Backend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // The progress dialog is gone and the screen stays open after the failure.
        assertTrue(loaded());

        click(c.findViewById(R.id.btn_gold_change));
        Dialog exchange = dialogWith(R.id.exChangeET);
        EditText amount = (EditText) exchange.findViewById(R.id.exChangeET);
        // The exchange dialog opens with 10 filled in.
        assertEquals("10", amount.getText().toString());
        amount.setText("9");
        click(exchange.findViewById(R.id.exchangePtbBtn));
        // 9 is below the minimum, so a tip is shown in the dialog and no request is sent.
        assertEquals("注意:10金币起兑", ((TextView) exchange.findViewById(R.id.atLeastTipTV)).getText().toString());
        // The dialog stays open so the amount can be corrected.
        assertTrue(exchange.isShowing());
    }

    @Test
    public void hotActivitiesAndMoreOpenTheirPages() {
        Backend.get();
        WelfareMallActivity mall = Robolectric.buildActivity(WelfareMallActivity.class).setup().get();
        RecyclerView activities = (RecyclerView) mall.findViewById(R.id.welfare_recyclerview);
        // Rows come from a request, so the test waits until the list has children.
        assertTrue(Backend.waitFor(() -> activities.getChildCount() > 0));
        // With data loaded, the no-data image stays hidden.
        assertEquals(View.GONE, mall.findViewById(R.id.iv_no_data).getVisibility());
        click(activities.getChildAt(0).findViewById(R.id.iv_img));
        Intent web = shadowOf(mall).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The web page opened must be the page of activity 1, the first row.
        assertEquals("http://api.gameshop.example/index.php/Index/activity/id/1", web.getStringExtra("pageurl"));

        click(mall.findViewById(R.id.tv_other_more));
        Intent more = shadowOf(mall).getNextStartedActivity();
        // The more screen is built from the intent the mall started.
        WelfareMoreActivity m = Robolectric.buildActivity(WelfareMoreActivity.class, more).setup().get();
        RecyclerView list = (RecyclerView) m.findViewById(R.id.recycler_view);
        assertTrue(Backend.waitFor(() -> list.getChildCount() > 0));
        TextView rowTitle = (TextView) list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("周五签到双倍奖励", rowTitle.getText().toString());
        click(list.getChildAt(0).findViewById(R.id.iv_img));
        Intent page = shadowOf(m).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The more list's first row is activity 3, not the mall's first row.
        assertEquals("http://api.gameshop.example/index.php/Index/activity/id/3", page.getStringExtra("pageurl"));
    }

    @Test
    public void giftListSearchesAndStopsAfterTheLastPage() {
        Backend.get();
        SecondActivity a = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        // The mall's list is waited on first, so the page has finished its first load before the
        // more button is used.
        RecyclerView activities = (RecyclerView) a.findViewById(R.id.welfare_recyclerview);
        assertTrue(Backend.waitFor(() -> activities.getChildCount() > 0));
        click(a.findViewById(R.id.tv_game_gift_more));
        GiftItemActivity g = Robolectric.buildActivity(GiftItemActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) g.findViewById(R.id.recyclerView);
        // More than three items shows that the first page is in, so there is room to scroll to a
        // next page.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() > 3));

        Backend.reachable(false);
        ShadowToast.reset();
        // Scrolling far past the end asks for page 2 while Backend is unreachable; any toast shows
        // the failure was reported.
        list.scrollBy(0, 100000); // page 2 fails
        assertTrue(Backend.waitFor(() -> ShadowToast.getLatestToast() != null));
        Backend.reachable(true);
        Backend.get().calls().clear();
        // Scrolling back first gives the list a fresh move to its end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // After the failure the list must ask for page 2 again, not skip to page 3.
        assertTrue(Backend.called("api", "getCardList", "page", "2"));
        assertTrue(Backend.waitFor(() -> "没有更多礼包了...".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) g.findViewById(R.id.et_game_search)).setText("星海远征");
        click(g.findViewById(R.id.iv_game_search));
        // The search replaces the list with the two matching gifts.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // Only rows currently laid out are checked, which are both rows here.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.giftNameTV)).getText().toString().contains("星海远征"));
        }

        ((EditText) g.findViewById(R.id.et_game_search)).setText("没有这个游戏");
        click(g.findViewById(R.id.iv_game_search));
        assertTrue(Backend.waitFor(() -> "暂时还没有符合您要求的礼包哟...".equals(ShadowToast.getTextOfLatestToast())));
        // A search with no match empties the list and reports it with a toast.
        assertEquals(0, list.getAdapter().getItemCount());

        // the search box of the mall opens the list without loading it
        click(a.findViewById(R.id.ll_serach));
        // Opened from the mall's search box, the gift list starts without a request.
        GiftItemActivity s = Robolectric.buildActivity(GiftItemActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // No progress dialog is showing, which fits a list that made no request.
        assertTrue(loaded());
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void claimedCodeShowsCopiesAndIsRecorded() {
        // A freshly registered user, so the record list below holds only this claim.
        Backend.register("13900040002", "654321");
        SecondActivity mall = second(SecondActivity.WELFARE_MALL_FRAGMENT);
        RecyclerView hot = (RecyclerView) mall.findViewById(R.id.hot_recyclerview);
        assertTrue(Backend.waitFor(() -> hot.getChildCount() > 0));
        View hotRow = null;
        for (int i = 0; i < hot.getChildCount(); i++) {
            TextView name = (TextView) hot.getChildAt(i).findViewById(R.id.tv_gift_name);
            if (name.getText().toString().contains("萌宠乐消消")) hotRow = hot.getChildAt(i);
        }
        click(hotRow.findViewById(R.id.giftBtn));
        Intent open = shadowOf(mall).getNextStartedActivity();
        // The hot row's button opens the gift list filtered by that game's name.
        assertEquals("萌宠乐消消", open.getStringExtra("keyword"));
        GiftItemActivity g = Robolectric.buildActivity(GiftItemActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) g.findViewById(R.id.recyclerView);
        // Exactly one gift of that game is expected.
        assertTrue(Backend.waitFor(() -> list.getChildCount() == 1));
        click(list.getChildAt(0).findViewById(R.id.giftBtn));
        // Confirms the claim in the dialog the gift button opened.
        click(dialogWith(R.id.sureToExChangeBtn).findViewById(R.id.sureToExChangeBtn));
        assertTrue(Backend.waitFor(() -> dialogWith(R.id.copyBtn) != null));
        Dialog succ = dialogWith(R.id.copyBtn);
        String code = ((TextView) succ.findViewById(R.id.cardCodeTV)).getText().toString();
        // The code is passed as the assertion message, so a failure shows what was received.
        assertTrue(code, code.startsWith("MCLXNEW"));
        click(succ.findViewById(R.id.copyBtn));
        assertEquals("验证码已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) g.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must be the exact code shown in the dialog.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(g.findViewById(R.id.recordBtn));
        CardRecordActivity r = Robolectric.buildActivity(CardRecordActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        RecyclerView records = (RecyclerView) r.findViewById(R.id.recyclerView);
        // The record list of a new user holds only the code just claimed.
        assertTrue(Backend.waitFor(() -> records.getChildCount() == 1));
        assertEquals(code, ((TextView) records.getChildAt(0).findViewById(R.id.cardCodeTV)).getText().toString());
        assertTrue(((TextView) records.getChildAt(0).findViewById(R.id.cardTitleTV)).getText().toString().contains("萌宠乐消消"));
        // With one record, the empty tip stays hidden.
        assertEquals(View.GONE, r.findViewById(R.id.emptyTipView).getVisibility());
    }

    @Test
    public void claimNeedsLoginCoinsForPricedGiftsAndOneCodeAUser() {
        // Opened before any login in this test, so claiming and opening records must both lead to
        // LoginActivity.
        GiftItemActivity out = gifts("星海远征");
        RecyclerView outList = (RecyclerView) out.findViewById(R.id.recyclerView);
        click(outList.getChildAt(0).findViewById(R.id.giftBtn));
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        click(out.findViewById(R.id.recordBtn));
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        Backend.register("13900040003", "654321");
        CardRecordActivity r = Robolectric.buildActivity(CardRecordActivity.class).setup().get();
        // Waits until no progress dialog is showing, since an empty list cannot be awaited by row
        // count.
        assertTrue(Backend.waitFor(WelfareGiftTest::loaded));
        assertEquals(0, ((RecyclerView) r.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.emptyTipView).getVisibility());

        GiftItemActivity g = gifts("星海远征");
        RecyclerView list = (RecyclerView) g.findViewById(R.id.recyclerView);
        // The free gift must be row 0 and the priced gift row 1; the message explains a failure of
        // this order.
        assertEquals("priced gift must be the second row", 2, list.getChildCount());
        // Claiming the priced gift must fail with the shortage-of-gold message.
        assertEquals("金币不足", claimFailure(list.getChildAt(1)));
        click(list.getChildAt(0).findViewById(R.id.giftBtn));
        click(dialogWith(R.id.sureToExChangeBtn).findViewById(R.id.sureToExChangeBtn));
        assertTrue(Backend.waitFor(() -> dialogWith(R.id.copyBtn) != null));
        // The success dialog is dismissed so later dialog lookups do not find it.
        dialogWith(R.id.copyBtn).dismiss();
        // A second claim of the same gift by the same user must fail.
        assertEquals("您已经领取过该礼包", claimFailure(list.getChildAt(0)));
    }

    // ---- helpers ----

    private static String claimFailure(View row) {
        // Opens the confirm dialog, confirms and waits for the failure dialog. It reads the
        // message and closes that dialog with its button so later lookups skip it.
        click(row.findViewById(R.id.giftBtn));
        click(dialogWith(R.id.sureToExChangeBtn).findViewById(R.id.sureToExChangeBtn));
        assertTrue(Backend.waitFor(() -> dialogWith(R.id.failMsgTV) != null));
        Dialog fail = dialogWith(R.id.failMsgTV);
        String msg = ((TextView) fail.findViewById(R.id.failMsgTV)).getText().toString();
        click(fail.findViewById(R.id.sureBtn));
        return msg;
    }

    /**
     * Resets toasts, asks for the balance and waits for any toast. The toast must match the fixed
     * balance message for player01, or the test fails and shows the toast text. Only that
     * account's balance can be read this way.
     */
    private static float queryPtb(Activity a) {
        ShadowToast.reset();
        click(a.findViewById(R.id.ptbBtn));
        assertTrue(Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        Matcher m = Pattern.compile("帐号player01的平台币余额为([0-9.]+)个").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast(), m.matches());
        return Float.parseFloat(m.group(1));
    }

    /**
     * Opens the gift list filtered by the keyword and waits for at least one row. Backend.get()
     * neither logs in nor logs out, so the current login stays as it is.
     */
    private static GiftItemActivity gifts(String keyword) {
        Backend.get();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GiftItemActivity.class).putExtra("keyword", keyword);
        GiftItemActivity g = Robolectric.buildActivity(GiftItemActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) g.findViewById(R.id.recyclerView);
        assertTrue(Backend.waitFor(() -> list.getChildCount() > 0));
        return g;
    }

    /**
     * Keeps the last added, non-hidden fragment in the manager's order, or null if there is none.
     * Two visible pages would still yield one here.
     */
    private static Fragment shownFragment(SecondActivity a) {
        return a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.isAdded() && !f.isHidden()).reduce((x, y) -> y).orElse(null);
    }

    /**
     * True when no ProgressDialog is showing. The shown-dialog list also keeps dismissed dialogs,
     * hence the isShowing check.
     */
    private static boolean loaded() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    /**
     * Returns the first showing dialog, in the order dialogs were shown, that contains the view
     * id, or null. This makes it usable inside Backend.waitFor.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /**
     * performClick is true only when a click listener ran, so a view without one fails the test.
     * Draining the looper applies the click's UI effects, but replies to requests may come later.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
