/*
 * Loads the page named in the intent into an HTML5WebView built in code and placed in the bound
 * container. The back key steps back through the web view's state before the activity closes.
 * pageurl is filled by getIntentValue before bindView uses it, following BaseActivity's call
 * order.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.widget.HTML5WebView;

/**
 * 网页：显示 extra "pageurl" 的页面，链接在本页内打开。
 */
public class BaseWebActivity extends BaseActivity {

    @Bind(R.id.fl_contain)
    FrameLayout mFl_contain;

    HTML5WebView mWebView;
    private String pageurl;

    @Override
    public BasePresenter getPresenter() {
        // With no presenter, BaseActivity skips both attach and detach.
        return null;
    }

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        pageurl = getIntent().getStringExtra("pageurl");
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("活动详情");
        mWebView = new HTML5WebView(this);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on, and LOAD_DEFAULT follows the normal HTTP cache rules.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // web view instead of an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(pageurl);
        // The wrapper layout of HTML5WebView goes into the container, so its full-screen custom
        // view can cover the page.
        mFl_contain.addView(mWebView.getLayout());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes a full-screen custom view first, then goes back in the page history.
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        // With no custom view and no history, or for any other key, the default handling runs,
        // which for back closes the activity.
        return super.onKeyDown(keyCode, event);
    }
}
