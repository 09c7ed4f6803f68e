/*
 * Stand-in for cn.sharesdk.douban.Douban (ShareSDK, not served): names the platform; it shares nothing
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
    public static final String NAME = "Douban";

    @Override
    public String getName() {
        return NAME;
    }
}
