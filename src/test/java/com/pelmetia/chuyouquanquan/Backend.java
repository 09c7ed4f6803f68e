package com.pelmetia.chuyouquanquan;

import android.os.Looper;

import java.nio.file.Paths;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once for all tests, on the port the proxy settings name. */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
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
                org.robolectric.Robolectric.buildActivity(com.pelmetia.chuyouquanquan.view.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.usernameET)).setText(username);
        ((android.widget.EditText) login.findViewById(R.id.pwdET)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        if (!waitFor(com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil::isLogin)) {
            throw new AssertionError("login failed for " + username);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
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

    private Backend() {
    }
}
