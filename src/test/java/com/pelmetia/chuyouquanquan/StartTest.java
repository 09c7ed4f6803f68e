/*
 * Checks the start-up hand-off in one test. The welcome screen, after 2000 ms of looper time,
 * starts MainActivity and finishes itself. The main screen's tab host shows the home page first
 * and the mine page on tab 1. A second welcome screen that is backed out of and destroyed must
 * start nothing in the same time span.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.view.activity.WelcomeActivity;
import com.pelmetia.chuyouquanquan.view.fragment.HomeFragment;
import com.pelmetia.chuyouquanquan.view.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherHandsOverToMainWithHomeAndMineTabs() {
        // Backend.get() is called before the first activity, as in every test that builds screens.
        Backend.get();
        // The application object must be this app's own class, so its start-up code ran.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YxzgApplication);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        // The welcome screen's delayed start must target MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen closes itself, so back from the main screen does not return to it.
        assertTrue(welcome.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The tab host adds its first page through a fragment transaction, which runs only when
        // the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        // The welfare mall button lies inside the home page, so it is visible only if that page is
        // laid out.
        assertTrue(main.findViewById(R.id.btn_welfare_mall).isShown());

        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine") instanceof MineFragment);
        // No login happens in this test, so the account field must show the text for having no
        // user.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());

        // Back on the splash leaves the app: the main screen does not open afterwards
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Presses back, then drives the lifecycle to destroy, as leaving the app would.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Waits the same 2000 ms that triggered the hand-off above; any start still pending would
        // show up on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }
}
