/*
 * Stand-in for cn.sharesdk.framework.Platform (ShareSDK, not served). No sharing service exists
 * here, so share() shares nothing: it reports onError to the PlatformActionListener, posted to the
 * main thread as ShareSDK reports its results. The subclasses only name the platforms.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** The action code handed to the listener for a share; the app's listeners do not read it. */
    private static final int ACTION_SHARE = 1;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends in onError on the main thread, or in nothing without a listener; the real
     * ShareSDK shares through its service.
     */
    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new Throwable("此环境没有分享服务，无法分享到" + getName()));
                }
            }
        });
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
