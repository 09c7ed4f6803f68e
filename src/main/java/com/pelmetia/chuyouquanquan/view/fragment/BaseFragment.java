/*
 * Base class for the app's fragments: onCreateView inflates the layout a subclass names, binds its
 * annotated views, attaches the subclass's presenter when there is one, then calls bindView.
 * Subclasses supply the layout, the presenter and the view setup. A shared ProgressDialog is shown
 * and hidden through loading and loadingComplete. onDestroyView undoes the setup: it hides the
 * dialog, detaches the presenter and unbinds the views.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.view.impl.IBaseView;

import butterknife.ButterKnife;

/**
 * 新版 Fragment 的基类：填充布局、绑定控件、连接 Presenter，再把数据绑定到界面。
 */
public abstract class BaseFragment extends Fragment {
    protected BasePresenter mPresenter;
    protected Context mContext;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a Context for subclasses and presenters; it is the hosting activity at the time
        // the view is created.
        mContext = getActivity();
        View view = inflater.inflate(getContentLayout(), container, false);
        // Binding comes before getPresenter and bindView, so both can already use the bound view
        // fields.
        ButterKnife.bind(this, view);
        mPresenter = getPresenter();
        // getPresenter may return null, and a presenter is attached only when the subclass also
        // implements IBaseView.
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attach((IBaseView) this);
        }
        bindView(savedInstanceState);
        return view;
    }

    public abstract BasePresenter getPresenter();

    public abstract void bindView(Bundle savedInstanceState);

    public abstract int getContentLayout();

    public void loading(int resId) {
        loading(getString(resId));
    }

    public void loading(String msg) {
        // The dialog is created on the first call and reused afterwards.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(msg);
        // A second call while the dialog is showing only changes its message.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if loading was never called or the dialog is already hidden.
     */
    public void loadingComplete() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is hidden first, so one started by this fragment does not stay on screen
        // after its view is gone.
        loadingComplete();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
