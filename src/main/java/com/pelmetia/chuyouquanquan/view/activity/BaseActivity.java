/*
 * Runs the shared page lifecycle: onCreate inflates the layout, binds fields, creates and attaches
 * the presenter, reads the intent and then calls bindView, and onDestroy undoes these steps.
 * Subclasses supply the layout, the presenter and the binding, and share one progress dialog that
 * is created on first use.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.view.impl.IBaseView;

import butterknife.ButterKnife;

/**
 * 新版页面的基类：设置布局、绑定控件、连接 Presenter，再把数据绑定到界面。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected BasePresenter mPresenter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        // Binding must follow setContentView, because the views it looks up exist only after
        // inflation.
        ButterKnife.bind(this);
        mPresenter = getPresenter();
        // A null presenter, or a subclass that is not an IBaseView, skips attaching. mPresenter is
        // still kept so onDestroy can detach it.
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attach((IBaseView) this);
        }
        // getIntentValue runs before bindView, so intent extras are already in fields when the
        // views are filled.
        getIntentValue();
        bindView(savedInstanceState);
    }

    public abstract BasePresenter getPresenter();

    public abstract void bindView(Bundle savedInstanceState);

    public abstract int getContentLayout();

    /**
     * 读取 Intent 传入的参数，在 bindView 之前执行
     */
    public void getIntentValue() {
    }

    public void initActionBackBarAndTitle(String title) {
        initActionBackBarAndTitle(title, true, false);
    }

    public void initActionBackBarAndTitle(String title, boolean showBack, boolean showHome) {
        ActionBar actionBar = getActionBar();
        // Themes without an action bar return null here, and the call then does nothing.
        if (actionBar == null) return;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setStatusBarTintRes(int colorRes) {
        // Window.setStatusBarColor exists only from API 21.
        getWindow().setStatusBarColor(getResources().getColor(colorRes));
    }

    public void loading(int resId) {
        loading(getString(resId));
    }

    public void loading(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        // The message updates even when the dialog is already showing, and an activity that is
        // finishing gets no new dialog.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void loadingComplete() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog window from outliving its activity. The presenter is
        // detached before the views are unbound.
        loadingComplete();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
