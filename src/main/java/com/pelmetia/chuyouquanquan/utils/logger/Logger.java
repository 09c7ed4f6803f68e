package com.pelmetia.chuyouquanquan.utils.logger;

import com.pelmetia.chuyouquanquan.app.Debug;

/**
 * 日志输出，交给 Debug.log（长消息分段输出）
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * The tag is always "Logger", whatever the caller.
     */
    public static void e(String msg) {
        // String.valueOf so that a null message (e.g. e.getMessage()) logs "null" instead of
        // throwing.
        Debug.log(TAG, String.valueOf(msg));
    }
}
