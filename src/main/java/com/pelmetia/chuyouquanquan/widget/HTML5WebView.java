package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 支持 HTML5 全屏视频的 WebView。getLayout() 返回一个 FrameLayout，里面是这个 WebView 和一个
 * 全屏视图的容器；网页请求全屏（onShowCustomView）时，WebView 隐藏，全屏视图显示在容器里。
 * 不调用 getLayout() 时（例如直接作为对话框内容），它就是一个普通 WebView。
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * This client is always the one installed. Full-screen handling therefore works whatever
     * client a caller sets.
     */
    private final MyWebChromeClient mChromeClient = new MyWebChromeClient();
    /**
     * The client a caller sets; its onProgressChanged still gets called.
     */
    private WebChromeClient mClient;

    public HTML5WebView(Context context) {
        super(context);
        // Calls super directly, because the override below only stores the client.
        super.setWebChromeClient(mChromeClient);
    }

    /**
     * The caller's client does not replace the full-screen handling: it is kept and receives the
     * progress callbacks from this view's own client.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only onProgressChanged is forwarded to this client. Its other callbacks are not called.
        mClient = client;
    }

    /**
     * 外层布局，加到界面上的是它而不是 WebView 本身；第一次调用时创建
     */
    public FrameLayout getLayout() {
        // Only the first call builds the layout. The WebView must not have another parent then,
        // because addView throws for a view that already has one.
        if (mLayout == null) {
            mLayout = new FrameLayout(getContext());
            mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomViewContainer = new FrameLayout(getContext());
            mCustomViewContainer.setVisibility(View.GONE);
            // Added after the WebView so the container is drawn above it.
            mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mLayout;
    }

    /**
     * 是否正在显示全屏视图
     */
    public boolean inCustomView() {
        // True between an accepted onShowCustomView and the matching onHideCustomView.
        return mCustomView != null;
    }

    /**
     * 关闭全屏视图，回到网页
     */
    public void hideCustomView() {
        // Does nothing when no full-screen view is shown.
        mChromeClient.onHideCustomView();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Without the outer layout there is nowhere to show it, and a second request while
            // one is shown is refused.
            if (mCustomViewContainer == null || mCustomView != null) {
                // The callback is answered at once, so the page does not wait for a view that will
                // never appear.
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomViewContainer.setVisibility(View.VISIBLE);
            HTML5WebView.this.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            mCustomViewContainer.removeView(mCustomView);
            mCustomViewContainer.setVisibility(View.GONE);
            // Cleared before notifying, so a re-entrant onHideCustomView from the callback returns
            // early.
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
            HTML5WebView.this.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mClient != null) {
                mClient.onProgressChanged(view, newProgress);
            }
        }
    }
}
