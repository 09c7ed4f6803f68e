/*
 * Stand-in for com.tencent.connect.auth.QQToken (QQ SDK, not served): the app's QQ identity,
 * which Tencent.getQQToken() hands to WPA. No one signs in here, so it holds only the app id.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
