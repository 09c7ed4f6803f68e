package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.RegisterActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once for all tests, on the port the proxy settings name. */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        // The server is created once per JVM and shared by all tests. synchronized keeps it to one
        // instance.
        if (server == null) {
            try {
                // The app reaches this server through the proxy port setting.
                server = BackendServer.start(Integer.getInteger("http.proxyPort"),
                        Paths.get(System.getProperty("backend.data")));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Logs in through the main generation's LoginActivity with "remember" ticked. */
    public static void login(String username, String password) {
        get();
        com.pelmetia.chuyouquanquan.view.activity.LoginActivity login =
                Robolectric.buildActivity(com.pelmetia.chuyouquanquan.view.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.usernameET)).setText(username);
        ((android.widget.EditText) login.findViewById(R.id.pwdET)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        // Throws, so the calling test stops here with the username in the message.
        if (!waitFor(() -> login.isFinishing() && UserSharedPrefsUtil.isLogin())) {
            throw new AssertionError("login failed for " + username);
        }
    }

    /** Registers the phone number through the main RegisterActivity (SMS code from the backend); the new user stays logged in. */
    public static void register(String phone, String password) {
        get();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.phoneET)).setText(phone);
        r.findViewById(R.id.getCheckCodeBtn).performClick();
        // The code is issued asynchronously, so the test polls until it appears.
        if (!waitFor(() -> get().lastCode(phone) != null)) throw new AssertionError("no SMS code for " + phone);
        ((EditText) r.findViewById(R.id.checkCodeET)).setText(get().lastCode(phone));
        ((EditText) r.findViewById(R.id.pwdET)).setText(password);
        r.findViewById(R.id.registerBtn).performClick();
        if (!waitFor(() -> r.isFinishing() && UserSharedPrefsUtil.isLogin())) throw new AssertionError("register failed for " + phone);
    }

    /** SecondActivity started with this fragment_id, as the home tiles start it. */
    public static SecondActivity second(int fragmentId) {
        get();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class).putExtra("fragment_id", fragmentId);
        return Robolectric.buildActivity(SecondActivity.class, i).setup().get();
    }

    /** Text of the latest toast: plain (main generation) or in the older ToastUtils view; null if none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The older ToastUtils view holds its text in R.id.toastMsg. Otherwise the plain toast
        // text is used.
        View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toastMsg);
        return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static boolean toastIs(String text) {
        return text.equals(toast());
    }

    /**
     * Cuts the app off from the backend, as a lost network does, or joins it again: while off, the
     * proxy setting names a local port where nothing listens.
     */
    public static void reachable(boolean on) {
        int port = get().port();
        if (!on) {
            // Port 0 gives a free port. The socket closes at once, so connections to that port are
            // refused.
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Takes effect for connections opened after this call.
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Waits for an API call that the backend received with these params (name, value, ...). */
    public static boolean called(String... params) {
        return waitFor(() -> get().calls().stream().anyMatch(call -> {
            // Arguments come in name, value pairs. A name the call lacks reads as null, so that
            // pair never matches.
            for (int i = 0; i < params.length; i += 2) {
                if (!params[i + 1].equals(call.get(params[i]))) return false;
            }
            return true;
        }));
    }

    /** Scrolls the list to its last row; the list reports the scroll to its listener as it lays out. */
    public static void toBottom(android.widget.ListView lv) {
        // On an empty list this selects position -1.
        lv.setSelection(lv.getCount() - 1);
        lv.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time. The short sleeps let background threads
        // deliver their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Waits until the app's Volley queue holds no request. Volley holds a request back while another
     * to the same URL is undelivered, and all of the app's go to one URL: a delivery lost when a test
     * ends would hold up every later request in that JVM. A backend cut off by the test is joined again first.
     */
    public static void letRequestsFinish() {
        // The backend is joined first, so requests held up by a cut-off can complete.
        reachable(true);
        if (!waitFor(Backend::noRequestInFlight)) throw new AssertionError("a request is still in flight");
    }

    private static boolean noRequestInFlight() {
        try {
            // getRequestQueue is private, so it is reached through reflection.
            java.lang.reflect.Method queue = com.pelmetia.chuyouquanquan.net.RequestManager.class.getDeclaredMethod("getRequestQueue");
            queue.setAccessible(true);
            java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
            ((com.android.volley.RequestQueue) queue.invoke(null)).cancelAll(request -> inFlight.incrementAndGet() < 0);
            return inFlight.get() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Backend() {
    }
}
