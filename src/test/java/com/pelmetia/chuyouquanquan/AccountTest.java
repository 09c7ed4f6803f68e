/*
 * Drives the app's account screens under Robolectric against the shared stub backend from Backend.
 * Each step types into fields, clicks, and idles the main looper. Network results arrive
 * asynchronously, so assertions that depend on a server reply go through Backend.waitFor, while
 * local validation toasts are checked directly. Accounts outlive each test on the backend, so
 * numbers come from a shared counter. The stored-user list and pending requests are cleared after
 * every test.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.beans.User;
import com.pelmetia.chuyouquanquan.dao.UserListDao;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.ModifyPasswordActivity;
import com.pelmetia.chuyouquanquan.view.activity.RegisterActivity;
import com.pelmetia.chuyouquanquan.view.activity.SettingNewPwdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelmetia.chuyouquanquan.Backend.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, the account jobs: register, log in, recover/change the password, auto-login, log out.
 * Main generation (view.activity, presenters, Volley) first, then the older one (root package, HttpUtils + Handler).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by all tests, so each call gets a new number.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A phone number no other test uses (accounts live as long as the backend). */
    private static String freshPhone() {
        // Produces 13903030001, 13903030002 and so on. Past 9999 calls the number grows to 12
        // digits.
        return String.format("1390303%04d", SEQ.incrementAndGet());
    }

    /** The app's database outlives a test here (static helper): forget the users that a test remembered. */
    @After
    public void forgetStoredUsers() {
        // Pending requests are drained first so none is still queued when the next test starts.
        // Removing the users then gives the next test an empty DAO, which
        // oldLoginRefusesEmptyFieldAndWrongPassword and the get(0) check in the old auto-login
        // test rely on.
        Backend.letRequestsFinish();
        for (User u : UserListDao.getUsers()) UserListDao.deleteUser(u);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Checks that the intent targets the expected screen, so wrong navigation fails here. A
        // null intent means nothing was started and throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main thread, such as validation toasts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gets an SMS code (the button is disabled for the countdown once the app has the answer) and types it in. */
    private static void smsCode(Activity a, String phone) {
        View button = a.findViewById(R.id.getCheckCodeBtn);
        click(a, R.id.getCheckCodeBtn);
        // The disabled button is the signal that the app has received the server's answer. Only
        // after it is lastCode read.
        assertTrue(Backend.waitFor(() -> !button.isEnabled()));
        type(a, R.id.checkCodeET, Backend.get().lastCode(phone));
    }

    /** A code that is not the one the backend sent. */
    private static String wrongCode(String phone) {
        // Guarantees a code different from the one sent: if the backend sent 000000, 111111 is
        // used instead.
        return "000000".equals(Backend.get().lastCode(phone)) ? "111111" : "000000";
    }

    /** A fresh account with password pw123, registered through the main RegisterActivity, then logged out. */
    private static String registered() {
        String phone = freshPhone();
        // Registration leaves the user logged in. DeleteUser logs them out so the test starts
        // logged out, with the account existing on the backend under pw123.
        Backend.register(phone, "pw123");
        UserSharedPrefsUtil.DeleteUser();
        return phone;
    }

    private static String mineAccountText(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.findViewById(R.id.tv_account)).getText().toString();
    }

    // ---- main generation ----

    @Test
    public void registerFromLoginScreen() {
        // Starts the backend before the screen can issue its first request.
        Backend.get();
        String phone = freshPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.registerBtn);
        RegisterActivity reg = start(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
        type(reg, R.id.phoneET, phone);
        smsCode(reg, phone);
        type(reg, R.id.pwdET, "pw123");
        click(reg, R.id.registerBtn);
        assertTrue(Backend.waitFor(reg::isFinishing));
        // This result code tells LoginActivity the screen closed after a registration.
        assertEquals(LoginActivity.LOGIN_REGISTER_CODE, shadowOf(reg).getResultCode());
        assertTrue(UserSharedPrefsUtil.isLogin());
        assertEquals(phone, UserSharedPrefsUtil.getUserName());
        // A fresh login proves the backend stored the new password.
        Backend.login(phone, "pw123");
    }

    @Test
    public void registerRefusesEmptyFieldsAndWrongCode() {
        Backend.get();
        String phone = freshPhone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.getCheckCodeBtn);
        // The missing-phone check happens before any request, so no wait is needed.
        assertTrue(toastIs("请输入手机号"));
        type(reg, R.id.phoneET, phone);
        smsCode(reg, phone);
        // Clears the code only after one has been fetched, which isolates the empty-code check.
        type(reg, R.id.checkCodeET, "");
        type(reg, R.id.pwdET, "pw123");
        click(reg, R.id.registerBtn);
        assertTrue(toastIs("请输入验证码"));
        // No progress dialog means no register request was sent.
        assertNull(ShadowDialog.getLatestDialog()); // no "正在注册中..." request

        type(reg, R.id.checkCodeET, wrongCode(phone));
        click(reg, R.id.registerBtn);
        assertTrue(Backend.waitFor(() -> toastIs("验证码错误")));
        assertFalse(reg.isFinishing());
        assertFalse(UserSharedPrefsUtil.isLogin());

        // leaving while the resend countdown runs ends the countdown with the screen
        ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(left.get(), R.id.phoneET, freshPhone());
        click(left.get(), R.id.getCheckCodeBtn);
        assertTrue(Backend.waitFor(() -> !left.get().findViewById(R.id.getCheckCodeBtn).isEnabled()));
        // Destroys the screen while the countdown is running. Idling two seconds lets any pending
        // ticks fire; the test has no assertion here and fails only if a tick throws.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void loginFromMineShowsMaskedNameAndRemembersGameAccountsOnce() {
        // The preceding login already stored this user's game account, so finding exactly one
        // afterwards shows the second login did not add a duplicate.
        Backend.login("13800000001", "123456"); // an earlier session stored player01 already
        UserSharedPrefsUtil.DeleteUser();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        assertEquals("未登录", mineAccountText(main));
        click(main, R.id.profile_image);
        LoginActivity login = start(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
        type(login, R.id.usernameET, "13800000001");
        type(login, R.id.pwdET, "123456");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(login::isFinishing));
        // With the remember box ticked, the username is stored under last_username.
        assertEquals("13800000001", UserSharedPrefsUtil.getString("last_username", ""));
        List<UserBean.GameAccountBean> accounts = GameAccountDao.getInstance().getGameAccountBeanList();
        assertEquals(1, accounts.size());
        assertEquals("player01", accounts.get(0).getAcount());

        // The pause/resume cycle makes the mine tab refresh after the login.
        ctl.pause().resume();
        // Masking keeps the first three and the last four digits.
        assertEquals("138****0001", mineAccountText(main));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Backend.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usernameET, "");
        click(login, R.id.loginBtn);
        assertTrue(toastIs("请输入账号"));
        // Fields are checked in order: the account is checked first, then the password.
        type(login, R.id.usernameET, "13800000003");
        click(login, R.id.loginBtn);
        assertTrue(toastIs("请输入密码"));
        assertNull(ShadowDialog.getLatestDialog()); // no "登录中" request
        type(login, R.id.pwdET, "wrong");
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(() -> toastIs("密码错误")));
        assertFalse(login.isFinishing());
        assertFalse(UserSharedPrefsUtil.isLogin());
    }

    @Test
    public void recoverPasswordFromLoginThenLogInWithIt() {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetPwdBtn);
        ModifyPasswordActivity step1 = start(shadowOf(login).getNextStartedActivity(), ModifyPasswordActivity.class);
        type(step1, R.id.phoneET, phone);
        smsCode(step1, phone);
        click(step1, R.id.nextStepBtn);
        assertTrue(Backend.waitFor(step1::isFinishing));
        SettingNewPwdActivity step2 = start(shadowOf(step1).getNextStartedActivity(), SettingNewPwdActivity.class);
        // The password contains a percent sign and a space. Logging in with it afterwards shows
        // the backend stored it exactly.
        type(step2, R.id.pwdET, "new%pw 1");
        type(step2, R.id.pwdSureET, "new%pw 1");
        click(step2, R.id.submitBtn);
        assertTrue(Backend.waitFor(step2::isFinishing));
        assertTrue(toastIs("密码修改成功"));
        Backend.login(phone, "new%pw 1");
    }

    @Test
    public void changePasswordFromMineWhenLoggedIn() {
        String phone = registered();
        Backend.login(phone, "pw123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the mine tab so that the menu item clicked next exists.
        mineAccountText(main);
        click(main, R.id.slidmenu_password);
        ModifyPasswordActivity step1 = start(shadowOf(main).getNextStartedActivity(), ModifyPasswordActivity.class);
        // For 13903030001, this gives 139****0001.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals("已绑定账号：" + masked, ((TextView) step1.findViewById(R.id.boundPhoneTV)).getText().toString());
        smsCode(step1, phone);
        click(step1, R.id.nextStepBtn);
        assertTrue(Backend.waitFor(step1::isFinishing));
        SettingNewPwdActivity step2 = start(shadowOf(step1).getNextStartedActivity(), SettingNewPwdActivity.class);
        type(step2, R.id.pwdET, "abc");
        type(step2, R.id.pwdSureET, "abd");
        // The mismatch is caught locally, before any request is sent.
        click(step2, R.id.submitBtn);
        assertTrue(toastIs("两次输入的密码不一致"));
        type(step2, R.id.pwdSureET, "abc");
        click(step2, R.id.submitBtn);
        assertTrue(Backend.waitFor(step2::isFinishing));
        Backend.login(phone, "abc");
    }

    @Test
    public void logoutFromMine() {
        Backend.login("13800000005", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("138****0005", mineAccountText(main));
        click(main, R.id.slidmenu_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSharedPrefsUtil.isLogin());
        // The mine tab is still showing, so the label is read directly.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
    }

    // ---- older generation ----

    @Test
    public void oldRegisterLoginRememberedAndAutoLoginAtStart() {
        Backend.get();
        String phone = freshPhone();
        // Fully qualified names select the older activities in the root package, which share
        // simple names with the imported view.activity ones.
        com.pelmetia.chuyouquanquan.RegisterActivity reg =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.RegisterActivity.class).setup().get();
        type(reg, R.id.phoneET, phone);
        smsCode(reg, phone);
        type(reg, R.id.pwdET, "old123");
        click(reg, R.id.registerBtn);
        assertTrue(Backend.waitFor(reg::isFinishing));
        assertTrue(toastIs("注册成功"));

        // The older generation keeps its login state in AppContext, so it is cleared there.
        AppContext.getInstance().logout();
        com.pelmetia.chuyouquanquan.LoginActivity login =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.LoginActivity.class).setup().get();
        type(login, R.id.usernameET, phone);
        type(login, R.id.pwdET, "old123");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(login::isFinishing));
        assertEquals(phone, AppContext.getInstance().getCurrentUser().getUsername());
        assertEquals(AppContext.getInstance().getCurrentUser().getTgid(), AppContext.tgid);
        // get(0) is this user only because the cleanup after each test empties the list.
        User stored = UserListDao.getUsers().get(0);
        assertEquals(phone, stored.getUsername());
        assertEquals("old123", stored.getPassword());

        // the next start: AppContext.onCreate logs the first stored user in
        AppContext.getInstance().logout();
        // Calling onCreate again stands in for the next app start, which logs in the first stored
        // user.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Backend.waitFor(() -> AppContext.getInstance().isLogined()));
        assertEquals(phone, AppContext.getInstance().getCurrentUser().getUsername());

        // 退出登录 in 我的 turns auto-login off: the start after it sends no login and stays logged out
        TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class,
                new Intent().putExtra("currentTabId", 3)).setup().get();
        main.findViewById(R.id.slidmenu_logout).performClick();
        RuntimeEnvironment.getApplication().onCreate();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtils.getThreadPool();
        // The older generation sends requests through the HttpUtils pool. Waiting until completed
        // equals scheduled ensures that any login onCreate might send has finished before the
        // logged-out assertion.
        assertTrue(Backend.waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount()));
        assertFalse(AppContext.getInstance().isLogined());
    }

    @Test
    public void oldRegisterRefusesEmptyFieldAndWrongCode() {
        Backend.get();
        com.pelmetia.chuyouquanquan.RegisterActivity reg =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.RegisterActivity.class).setup().get();
        String phone = freshPhone();
        type(reg, R.id.phoneET, phone);
        smsCode(reg, phone);
        // The code is filled in but the password is empty, so the password check fires before any
        // request.
        click(reg, R.id.registerBtn);
        assertTrue(toastIs("请输入密码"));
        type(reg, R.id.pwdET, "x");
        type(reg, R.id.checkCodeET, wrongCode(phone));
        click(reg, R.id.registerBtn);
        assertTrue(Backend.waitFor(() -> toastIs("验证码错误")));
        assertFalse(reg.isFinishing());
        assertFalse(AppContext.getInstance().isLogined());
    }

    @Test
    public void oldLoginRefusesEmptyFieldAndWrongPassword() {
        Backend.get();
        com.pelmetia.chuyouquanquan.LoginActivity login =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.LoginActivity.class).setup().get();
        type(login, R.id.usernameET, "13800000003");
        click(login, R.id.loginBtn);
        assertTrue(toastIs("请输入密码"));
        type(login, R.id.pwdET, "bad");
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(() -> toastIs("密码错误")));
        assertFalse(login.isFinishing());
        assertFalse(AppContext.getInstance().isLogined());
        // A user is remembered only after a successful login.
        assertTrue(UserListDao.getUsers().isEmpty());
    }

    @Test
    public void oldChangePasswordWhenLoggedInThenLogInWithIt() {
        String phone = registered();
        com.pelmetia.chuyouquanquan.LoginActivity login =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.LoginActivity.class).setup().get();
        type(login, R.id.usernameET, phone);
        type(login, R.id.pwdET, "pw123");
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(login::isFinishing));

        com.pelmetia.chuyouquanquan.ModifyPasswordActivity step1 =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.ModifyPasswordActivity.class).setup().get();
        // The older screen labels the bound number differently from the main one.
        assertEquals("绑定手机：" + phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) step1.findViewById(R.id.boundPhoneTV)).getText().toString());
        smsCode(step1, phone);
        click(step1, R.id.nextStepBtn);
        assertTrue(Backend.waitFor(step1::isFinishing));
        com.pelmetia.chuyouquanquan.SettingNewPwdActivity step2 = start(shadowOf(step1).getNextStartedActivity(),
                com.pelmetia.chuyouquanquan.SettingNewPwdActivity.class);
        type(step2, R.id.pwdET, "old456");
        type(step2, R.id.pwdSureET, "old456");
        click(step2, R.id.submitBtn);
        assertTrue(Backend.waitFor(step2::isFinishing));
        assertTrue(toastIs("密码修改成功"));
        // After the password change, the older flow logs the user out and starts its login screen,
        // which the test opens next.
        assertFalse(AppContext.getInstance().isLogined());

        login = start(shadowOf(step2).getNextStartedActivity(), com.pelmetia.chuyouquanquan.LoginActivity.class);
        type(login, R.id.usernameET, phone);
        type(login, R.id.pwdET, "old456");
        click(login, R.id.loginBtn);
        assertTrue(Backend.waitFor(login::isFinishing));
        assertEquals(phone, AppContext.getInstance().getCurrentUser().getUsername());
    }
}
