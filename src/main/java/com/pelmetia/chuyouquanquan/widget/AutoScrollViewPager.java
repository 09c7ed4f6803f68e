package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll() 之后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 * 自动翻页的滑动时长是手动滑动的 autoScrollDurationFactor 倍。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;

    private long interval = 1500;
    /**
     * Multiplies only automatic flips, e.g. 2.0 turns a 600 ms scroll into 1200 ms. 1.0 matches a
     * swipe.
     */
    private double autoScrollFactor = 1.0;
    /**
     * 0: swiping past the first or the last page does nothing special (plain ViewPager behaviour).
     */
    private int slideBorderMode = 0;
    private DurationScroller scroller;

    /**
     * Runs on the main thread, so scrollOnce can touch the view. Each message posts the next, so
     * once started the flips repeat.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The longer duration applies to this automatic flip only; swipes keep the normal one.
            scroller.setFactor(autoScrollFactor);
            scrollOnce();
            // Reset right away. This works because setCurrentItem(..., true) starts the scroller
            // before it returns.
            scroller.setFactor(1.0);
            // The next interval is counted from when this message was handled.
            sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its Scroller private; it is replaced with one whose duration can be
        // stretched, built with ViewPager's own interpolator.
        try {
            // Depends on ViewPager's private field names. If either is absent, the constructor
            // throws IllegalStateException.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 翻页间隔（毫秒）
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 自动翻页的滑动时长倍数
     */
    public void setAutoScrollDurationFactor(double scrollFactor) {
        this.autoScrollFactor = scrollFactor;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * 开始自动翻页，第一次在 interval 毫秒之后；再次调用会重新计时而不会叠加
     */
    public void startAutoScroll() {
        // Removing first keeps at most one pending message, so repeated calls never speed up the
        // flips.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to flip, but the message loop keeps
        // running.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Wraps around: with 3 pages, item 2 goes back to 0, animating across the pages between.
        setCurrentItem(next < count ? next : 0, true);
    }

    /**
     * Scroller whose scroll durations are multiplied by a factor.
     */
    private static class DurationScroller extends Scroller {
        private double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setFactor(double factor) {
            this.factor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // E.g. 250 ms with factor 1.5 gives 375 ms. The cast truncates any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
