/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX (WeChat SDK, not served under this
 * package): the request that sends a message to a chat or to Moments.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {
        /** 发送到聊天 */
        public static final int WXSceneSession = 0;
        /** 发送到朋友圈 */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
