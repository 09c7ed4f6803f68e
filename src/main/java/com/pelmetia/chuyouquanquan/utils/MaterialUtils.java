/*
 * Builds and immediately shows a MaterialDialog with the given title, content, three button labels
 * and one click callback. The background is white, and the title, content and all three buttons
 * share the normal text colour from resources.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelmetia.chuyouquanquan.R;

public class MaterialUtils {

    public /**
     * 显示Alert对话框
     *
     * @param mContext
     * @param title           对话框标题
     * @param content         对话框内容
     * @param positiveText    正向按钮文字
     * @param negativeText    负向按钮文字
     * @param neutralText     中间按钮文字
     * @param buttonCallback  按钮点击事件回调
     */
    static void showMateialDialog(final Context mContext, String title, String content, String positiveText, String negativeText, String neutralText, MaterialDialog.ButtonCallback buttonCallback) {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(title)
                .backgroundColor(mContext.getResources().getColor(R.color.white))
                .contentColor(mContext.getResources().getColor(R.color.text_color_normal))
                .positiveColor(mContext.getResources().getColor(R.color.text_color_normal))
                .negativeColor(mContext.getResources().getColor(R.color.text_color_normal))
                .neutralColor(mContext.getResources().getColor(R.color.text_color_normal))
                .titleColor(mContext.getResources().getColor(R.color.text_color_normal))
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .neutralText(neutralText)
                .callback(buttonCallback)
                .build();
        // The dialog is shown right away and not returned, so callers cannot dismiss it themselves
        // and can react only through buttonCallback.
        dialog.show();
    }
}
