/*
 * Stand-in for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (ShareSDK's OnekeyShare, not
 * served): lets the app change the parameters just before they go to a platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
