/*
 * Contract for a screen component that inflates the layout whose id it reports, exposes the
 * resulting view and its presenter, and binds instance data to that view using any state restored
 * from a Bundle.
 */
package com.pelmetia.chuyouquanquan.inter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

public interface IBase {
    /**
     * 创建视图
     *
     * @param inflater           布局填充器
     * @param container          父容器
     * @param savedInstanceState 上一次被回收时数据
     */
    View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState);

    /**
     * 获取布局文件id
     */
    int getContentLayout();

    /**
     * 获取当前视图
     */
    View getView();

    BasePresenter getPresenter();

    /**
     * 将实例数据与界面进行绑定
     */
    void bindView(Bundle savedInstanceState);
}
