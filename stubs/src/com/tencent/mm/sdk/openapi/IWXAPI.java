/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat SDK, not served under this package).
 * No WeChat app exists here, so registering and sending fail: both return false.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
