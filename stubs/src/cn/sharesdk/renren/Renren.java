/*
 * Stand-in for cn.sharesdk.renren.Renren (ShareSDK, not served): names the platform; it shares nothing
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
    public static final String NAME = "Renren";

    @Override
    public String getName() {
        return NAME;
    }
}
