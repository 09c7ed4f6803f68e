/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (not served). It hands out the platform objects by
 * name; none of them can share, as no sharing service exists here (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Does nothing here; the real ShareSDK initialises itself in initSDK.
     */
    public static void initSDK(Context context) {
        // nothing to set up: there is no sharing service to connect to
    }

    /**
     * The platform with this NAME, one object per name; null for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = newPlatform(name);
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform newPlatform(String name) {
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case WechatFavorite.NAME:
                return new WechatFavorite();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case TencentWeibo.NAME:
                return new TencentWeibo();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case ShortMessage.NAME:
                return new ShortMessage();
            case Email.NAME:
                return new Email();
            case Renren.NAME:
                return new Renren();
            case Douban.NAME:
                return new Douban();
            default:
                return null;
        }
    }
}
