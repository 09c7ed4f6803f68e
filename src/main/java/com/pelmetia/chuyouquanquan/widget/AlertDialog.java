/*
 * Simple prompt dialog built in code: builder() creates a vertical layout with a centred title and
 * one full-width button. setTitle and setPositiveButton fill it in, and show displays it. The
 * methods are chained, and builder must run first because it creates every view the other methods
 * use. Clicking the button runs the caller's listener and then dismisses the dialog.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.utils.ContextUtils;

/**
 * 简单提示框：new AlertDialog(context).builder().setTitle(...).setPositiveButton(...).show()。
 * 点按钮先执行传入的监听，再关闭对话框；返回键或点框外也可关闭。
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private Button btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框的视图：标题和确定按钮，宽度为屏幕的 85%
     */
    public AlertDialog builder() {
        // 16dp in pixels, used for the layout's padding and the button's top margin.
        int padding = ContextUtils.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_title.setTextColor(Color.BLACK);
        layout.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        btn_pos = new Button(context);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.topMargin = padding;
        layout.addView(btn_pos, btnLp);

        dialog = new Dialog(context);
        // Must be called before setContentView, or the platform rejects the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The window is sized after the content is set. Its width is 85% of the screen, for
        // example 918 px on a 1080 px screen, and its height wraps the content.
        dialog.getWindow().setLayout((int) (ContextUtils.getSreenWidth(context) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Needs builder() first; before that txt_title is null.
     */
    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismissal and must not be null.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
