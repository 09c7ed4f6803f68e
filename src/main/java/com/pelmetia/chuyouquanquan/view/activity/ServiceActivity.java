/*
 * Shows the contact-support screen from the activity_service layout with its title set;
 * getPresenter returns null, so the screen has no presenter.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

public class ServiceActivity extends BaseActivity {
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("联系客服");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_service;
    }
}
