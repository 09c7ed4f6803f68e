/*
 * Reads the screen width in pixels and converts dp to pixels, both from the display metrics of the
 * given context.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.content.Context;

public class ContextUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getSreenWidth(Context context) {
        // widthPixels follows the current orientation, so the value changes when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
