/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK, not served): names the platform; it shares nothing
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
