/*
 * Pairs a resource id and a label with a ShareSDK Platform. All three are set once in the
 * constructor and read through getters, and no setters exist.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import cn.sharesdk.framework.Platform;

public class PlatformModel {

    int resId;

    String text;

    Platform platform;

    public PlatformModel(int resId, String text, Platform platform) {
        this.resId = resId;
        this.text = text;
        this.platform = platform;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public Platform getPlatform() {
        return platform;
    }
}
