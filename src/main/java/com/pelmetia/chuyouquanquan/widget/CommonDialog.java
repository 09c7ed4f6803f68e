package com.pelmetia.chuyouquanquan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 通用对话框：无标题、透明窗口背景，整个对话框就是传入的内容视图，窗口为给定的宽高和位置。
 * 内容视图是对话框的内容，所以 findViewById（ButterKnife.findById）能找到它里面的控件。
 */
public class CommonDialog extends Dialog {

    /**
     * @param content 对话框的内容视图
     * @param width   宽度（像素或 ViewGroup.LayoutParams 的 MATCH_PARENT/WRAP_CONTENT）
     * @param height  高度，同上
     * @param gravity 对话框在屏幕上的位置，如 Gravity.CENTER
     */
    public CommonDialog(Context context, View content, int width, int height, int gravity) {
        super(context);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same width and height go to the content's params and to the window, so the two
        // agree.
        setContentView(content, new ViewGroup.LayoutParams(width, height));
        Window window = getWindow();
        // The content view draws its own background; the theme's frame and padding are removed.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applied after setContentView, so the window keeps this size.
        window.setLayout(width, height);
        window.setGravity(gravity);
    }
}
