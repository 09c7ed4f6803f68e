/*
 * Robolectric tests cover the Mine tab of MainActivity and the screens it opens: wealth records
 * and filters, login gating for guests, the game-account dialog, message polling, reading and
 * deleting messages, update checks, cache cleaning and the avatar picker. Most tests log in
 * through Backend, call openMine to build MainActivity and switch to tab 1, then click entries and
 * read the started intent or the dialog that shows. The message tests share MessageDao's store,
 * which outlives a single test, so they clear it first and fill it by running MessageService with
 * the intent found on the polling alarm. After each test, letRequestsFinish hands control back to
 * Backend.
 */
package com.pelmetia.chuyouquanquan;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;
import com.pelmetia.chuyouquanquan.service.MessageService;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.AccountDetailsActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.ModifyPasswordActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyGameActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyMessageActivity;
import com.pelmetia.chuyouquanquan.view.activity.ServiceActivity;
import com.pelmetia.chuyouquanquan.view.fragment.MyGameFragment;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.pelmetia.chuyouquanquan.Backend.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the Mine tab's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set by openMine and replaced by each call, so the helpers that read it need openMine to run
     * first.
     */
    private MainActivity main;

    /** Starts MainActivity and switches to the Mine tab. */
    private void openMine() {
        Backend.get();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
    }

    private static void idle() {
        // Runs whatever is queued on the main looper, such as deferred click handling or view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** Clicks a Mine menu entry and returns the name of the screen it started. */
    private String open(int id) {
        click(main.findViewById(id));
        // Throws if the click started no activity, since getNextStartedActivity then returns null.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        // Looks the id up from the window's decor view, so views anywhere in the activity are
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Empties the local message store (it outlives a single test). */
    private static void clearMessages() {
        Backend.get();
        // getMsgs can return null when nothing is stored, which is checked before iterating.
        if (MessageDao.getInstance().getMsgs() != null) {
            // Messages are deleted one by one by their id as a string, the same way a test deletes
            // message "3".
            for (MessageBean m : MessageDao.getInstance().getMsgs()) MessageDao.getInstance().deleteMsg(String.valueOf(m.getMid()));
        }
    }

    /** Runs MessageService with the intent the application's polling alarm carries. */
    private static void poll() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent intent = null;
        // If several alarms carry the action, the last one wins; if none does, intent stays null
        // and the service is started with it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (MessageService.ACTION.equals(i.getAction())) {
                // The polling alarm must repeat every 60000 ms, which is one minute.
                assertEquals(60000, alarm.interval);
                intent = i;
            }
        }
        Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Writes a width × 20 PNG and returns the bitmap; the width tells later which picture the
     * avatar shows.
     */
    private static Bitmap picture(File file, int width) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @After
    public void letRequestsFinish() {
        // Runs after every test, so requests left open do not spill into the next test.
        Backend.letRequestsFinish();
    }

    @Test
    public void myWealthShowsGoldAndFiltersRecords() {
        Backend.login("13800000002", "123456");
        openMine();
        click(main.findViewById(R.id.slidmenu_my_wealth));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), i.getComponent().getClassName());
        AccountDetailsActivity a = Robolectric.buildActivity(AccountDetailsActivity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.recordLV);
        // Both records, +10 and +50, appear, and the total is their sum, 60.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("60", text(a, R.id.sumGoldTV));
        assertEquals("+50", text(list.getChildAt(1), R.id.recordCount));

        // The invite filter keeps only the +10 record.
        click(a.findViewById(R.id.inviteBtn));
        assertTrue(Backend.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("+10", text(list.getChildAt(0), R.id.recordCount));
        click(a.findViewById(R.id.chargeBtn));
        // The charge filter leaves no records, so the empty tip shows.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getCount() == 0));
        assertTrue(a.findViewById(R.id.emptyTipView).isShown());
    }

    @Test
    public void entriesThatNeedAnAccountOpenLoginFirst() {
        Backend.get();
        // Deleting the stored user makes the tab open as a guest.
        UserSharedPrefsUtil.DeleteUser();
        openMine();
        for (int id : new int[]{R.id.slidmenu_my_wealth, R.id.slidmenu_my_game, R.id.slidmenu_gift_card, R.id.profile_image}) {
            // Each of the four entries starts LoginActivity instead of its own screen.
            assertEquals(LoginActivity.class.getName(), open(id));
        }
        assertEquals("未登录", text(main, R.id.tv_account));
        // The password entry is hidden for a guest.
        assertFalse(main.findViewById(R.id.slidmenu_password).isShown());
    }

    @Test
    public void serviceGamesMessagesAndPasswordOpenTheirScreens() {
        Backend.login("13800000001", "123456");
        openMine();
        assertEquals(ServiceActivity.class.getName(), open(R.id.slidmenu_kefu));
        assertEquals(MyGameActivity.class.getName(), open(R.id.slidmenu_my_game));
        assertEquals(MyMessageActivity.class.getName(), open(R.id.slidmenu_my_message));
        assertEquals(ModifyPasswordActivity.class.getName(), open(R.id.slidmenu_password));
        // MyGameActivity hosts MyGameFragment in fragment_mygame.
        MyGameActivity games = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        assertTrue(games.getSupportFragmentManager().findFragmentById(R.id.fragment_mygame) instanceof MyGameFragment);
    }

    @Test
    public void gameAccountsListCopiesTheAccountName() {
        Backend.login("13800000001", "123456");
        openMine();
        click(main.findViewById(R.id.slidmenu_gift_card));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The entry opens a CommonDialog that lists the user's game accounts.
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        RecyclerView accounts = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        assertEquals(1, accounts.getAdapter().getItemCount());
        View row = accounts.getChildAt(0);
        assertEquals("player01", text(row, R.id.gameAcountTV));
        // Tapping an account closes the dialog, puts the account name on the clipboard and shows a
        // toast.
        click(row);
        assertFalse(dialog.isShowing());
        assertEquals("player01", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toastIs("游戏帐号(player01)已复制到您的剪切板"));

        // A user with no game accounts gets a toast when the same entry is clicked.
        Backend.login("13800000005", "123456");
        openMine();
        click(main.findViewById(R.id.slidmenu_gift_card));
        assertTrue(toastIs("您还没有游戏账号"));
    }

    @Test
    public void pollingServiceSavesNewMessagesAndNotifies() {
        clearMessages();
        poll();
        // The first poll on an empty store saves all 3 messages.
        assertTrue(Backend.waitFor(() -> MessageDao.getInstance().getMsgs() != null && MessageDao.getInstance().getMsgs().size() == 3));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 1, and its ticker states the count of new messages.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("您有3条新消息", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyMessageActivity.class.getName(), open.getComponent().getClassName());

        // only messages newer than the newest one kept are fetched
        MessageDao.getInstance().deleteMsg("3");
        // Cancelling all notifications first means the wait below can pass only on a newly posted
        // one.
        nm.cancelAll();
        poll();
        assertTrue(Backend.waitFor(() -> MessageDao.getInstance().getMsgs().size() == 3));
        assertTrue(Backend.waitFor(() -> shadowOf(nm).getNotification(1) != null));
        assertEquals("您有1条新消息", shadowOf(nm).getNotification(1).tickerText.toString());
    }

    @Test
    public void myMessagesReadAndDelete() {
        clearMessages();
        poll();
        assertTrue(Backend.waitFor(() -> MessageDao.getInstance().getMsgs() != null));
        openMine();
        click(main.findViewById(R.id.slidmenu_my_message));
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        idle();
        // The three polled messages show as rows, newest title first.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("新游《云岚仙途》开服", text(row, R.id.msgTitle));

        // Opening a message shows its text in a dialog, marks it read in MessageDao and switches
        // the icon to the read drawable.
        click(row);
        Dialog content = ShadowDialog.getLatestDialog();
        assertTrue(content instanceof CommonDialog && content.isShowing());
        idle();
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.msgIcon);
        assertEquals(R.drawable.sy_a_message_read, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(MessageDao.getInstance().getMsgs().get(0).isRead());
        content.dismiss();

        // A long press asks for confirmation; confirming deletes the message from both the list
        // and the store.
        list.getChildAt(0).performLongClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除？", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(toastIs("删除成功"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, MessageDao.getInstance().getMsgs().size());
    }

    @Test
    public void noMessagesShowsTheEmptyPicture() {
        clearMessages();
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // With an empty store the _404 view shows in place of the list.
        assertTrue(a.findViewById(R.id._404).isShown());
        assertFalse(a.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void checkUpdateWithTheSameVersionSaysLatest() {
        openMine();
        click(main.findViewById(R.id.check_update));
        assertTrue(Backend.waitFor(() -> toastIs("已是最新版本")));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog is closed once the check returns, and it holds no version message, so
        // no update dialog was shown.
        assertFalse(progress.isShowing());
        assertNull(progress.findViewById(R.id.verMsg));
    }

    @Test
    public void checkUpdateWithANewerVersionShowsTheUpdateDialog() {
        Backend.get();
        // Must be set before openMine, because the update check also runs when MainActivity
        // starts.
        AppContext.version = 0; // the installed app is older than the backend's vercode 1
        openMine();
        // the check on start shows the dialog once
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.verMsg) != null));
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        click(main.findViewById(R.id.check_update));
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.verMsg) != null));
        Dialog update = ShadowDialog.getLatestDialog();
        // A click shows a new dialog instance rather than reusing the one dismissed.
        assertNotSame(first, update);
        assertTrue(update.isShowing());
        assertEquals("修复已知问题\n优化下载速度", text(update.getWindow().getDecorView(), R.id.verMsg));
    }

    @Test
    public void cleanCacheEmptiesTheImageCache() throws Exception {
        openMine();
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String icon = "http://img.example/icon/1.png";
        // Saves 3 bytes under a URL key so the cache holds a file that can be checked afterwards.
        cache.save(icon, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(cache.get(icon).exists());
        click(main.findViewById(R.id.clean_cache));
        // Idles the looper for 1000 ms so work delayed after the click has run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(toastIs("已清除缓存"));
        File after = cache.get(icon);
        // After cleaning, the cache either has no entry for the key or its file is gone.
        assertTrue(after == null || !after.exists());
    }

    @Test
    public void avatarFromAlbumOrCameraShowsAndStaysAfterRestart() throws Exception {
        Backend.login("13800000001", "123456");
        openMine();
        click(main.findViewById(R.id.profile_image));
        // The album option starts a pick for result; the test answers it with a file URI to a
        // 30-pixel-wide picture.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(main.getCacheDir(), "album.png");
        picture(file, 30);
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageView avatar = (ImageView) main.findViewById(R.id.profile_image);
        assertEquals(30, avatar.getDrawable().getIntrinsicWidth());

        click(avatar);
        // The camera option passes a file URI in EXTRA_OUTPUT; the test writes a 40-pixel picture
        // there and returns no data, so the picture must be read from that file.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40);
        shadowOf(main).receiveResult(capture, MainActivity.RESULT_OK, null);
        assertEquals(40, avatar.getDrawable().getIntrinsicWidth());

        // A new MainActivity still shows the 40-pixel picture, so the avatar is kept across a
        // restart.
        openMine();
        assertEquals(40, ((ImageView) main.findViewById(R.id.profile_image)).getDrawable().getIntrinsicWidth());
    }
}
