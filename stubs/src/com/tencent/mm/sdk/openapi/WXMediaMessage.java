/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage (WeChat SDK, not served under this
 * package): a message to send, here with a web page as its content.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    /**
     * This stub takes only a WXWebpageObject, while the SDK's constructor accepts any
     * IMediaObject.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
