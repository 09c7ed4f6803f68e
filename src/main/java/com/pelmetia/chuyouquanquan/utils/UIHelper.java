/*
 * Shows toasts by posting Handler messages, so each toast appears on the thread whose Looper the
 * single instance was created on. One Toast object is reused, so a new message replaces the
 * current text instead of queuing another toast. init must run before either showToast, which
 * otherwise throws; init also stores the context used to resolve string ids and build the toast.
 */
package com.pelmetia.chuyouquanquan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * UI工具类
 */
public class UIHelper extends Handler {

    private final static int TYPE_SHOW_TOAST_STRING = 0x00;
    private final static int TYPE_SHOW_TOAST_RES = 0x01;
    private final static int TYPE_PRODIALOG_SHOW = 0x02;
    private final static int TYPE_PRODIALOG_DISMISS = 0x03;
    private static UIHelper instance;
    private static Toast mToast;
    private static Context context;

    public static void showToast(int resId) {
        if (instance == null) {
            throw new IllegalArgumentException("UIHelper还未初始化....");
        }
        // The string resource id travels in arg1 and is resolved to text only when the message is
        // handled.
        instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_RES, resId, 0));
    }

    public static void showToast(final CharSequence text) {
        if (instance == null) {
            throw new IllegalArgumentException("UIHelper还未初始化....");
        }
        instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_STRING, 0, 0, text));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TYPE_SHOW_TOAST_STRING:
                // A message whose object is null is dropped silently.
                if (msg != null && msg.obj != null) {
                    inShowToast(msg.obj.toString());
                }
                break;
            case TYPE_SHOW_TOAST_RES:
                inShowToast(msg.arg1);
                break;
        }
    }

    private void inShowToast(int resId) {
        inShowToast(context.getResources().getString(resId));
    }

    private void inShowToast(CharSequence text) {
        // Text goes through Utils.filterMessage first, and nothing is shown when the filtered
        // result is empty.
        String msg = Utils.filterMessage(text.toString());
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    public static void init(Context pContext) {
        if (instance == null) {
            // The instance is created only on the first call, so its Handler stays bound to that
            // caller's thread. Later calls only replace the stored context.
            instance = new UIHelper();
        }
        context = pContext;
    }
}
