/*
 * Puts text on the system clipboard as a plain-text clip. It returns false without touching the
 * clipboard when the text is null or empty, and true after the clip is set.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class CopyUtils {
    /**
     * 复制一个字符串
     *
     * @param mContext
     * @param string
     */
    public static boolean copyString(Context mContext, String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        ClipboardManager mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // "simple text" is only the clip's description label; the copied content is the string
        // argument.
        ClipData clip = ClipData.newPlainText("simple text", string);
        mClipboard.setPrimaryClip(clip);
        return true;
    }
}
