/*
 * Stand-in for cn.sharesdk.system.text.ShortMessage (ShareSDK, not served): names the platform; it shares nothing
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }
}
