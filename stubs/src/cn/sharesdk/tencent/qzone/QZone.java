/*
 * Stand-in for cn.sharesdk.tencent.qzone.QZone (ShareSDK, not served): names the platform; it shares nothing
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
