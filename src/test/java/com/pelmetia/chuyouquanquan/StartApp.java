/*
 * Drives the launch flow as one Robolectric test and records each screen it reaches. It builds the
 * welcome activity and advances the main looper's clock so its delayed hand-off fires. It then
 * builds the main activity from the intent the welcome screen started and switches the tab host to
 * its second tab. After each step, show prints every visible text by walking the view tree and
 * renders the window into a 480x800 PNG.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app from its launcher in Robolectric against the backend
 * stand-in, prints what each screen shows and writes screenshots to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Backend.get() runs before any activity is built, and the printed port shows where it
        // listens.
        System.out.println("backend stand-in on port " + Backend.get().port());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome);
        // Advancing the paused main looper by 2000 ms runs the messages due in that time,
        // including the welcome screen's start of the next activity; with less time the next line
        // gets null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Passing the started intent keeps whatever extras the welcome screen put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives posted work on the main screen time to run before the first screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        show("main-home", main);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Runs the tab change's pending fragment transaction, so the mine page is in the tree when
        // it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        show("main-mine", main);
    }

    /**
     * Prints before drawing because print only needs visibility, not layout. The EXACTLY specs
     * force a 480x800 size whatever the content wants, and the layout places the decor view at the
     * origin. A second call with the same name overwrites the PNG.
     */
    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored: it is false when the folder already exists, which is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that prunes any view not shown, together with its whole subtree. Buttons
     * and edit texts are TextView subclasses, so their texts print too; empty texts are skipped.
     */
    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
