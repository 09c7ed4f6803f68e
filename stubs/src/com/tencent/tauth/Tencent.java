/*
 * Stand-in for com.tencent.tauth.Tencent (QQ SDK, not served). No QQ app or QQ service exists
 * here, so nothing is shared: shareToQQ and shareToQzone report onError to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "此环境没有QQ，无法分享到QQ", params.getString("targetUrl")));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "此环境没有QQ，无法分享到QQ空间", params.getString("targetUrl")));
    }
}
