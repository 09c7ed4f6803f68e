/*
 * Stand-in for com.tencent.open.wpa.WPA (QQ SDK, not served): starts a QQ chat with a service
 * account. No QQ app exists here, so no chat starts and startWPAConversation returns an error
 * code (not 0).
 */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

    /** 未安装QQ */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String uin, String sigt) {
        return ERROR_QQ_NOT_INSTALLED;
    }
}
