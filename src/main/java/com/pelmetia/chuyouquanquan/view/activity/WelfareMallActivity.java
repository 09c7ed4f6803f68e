/*
 * Shows the welfare mall screen: it inflates its layout and sets a back bar titled 福利商城, with no
 * presenter and no data loading.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

/**
 *        初悦券券
 *
 *        福利商城
 */

public class WelfareMallActivity extends BaseActivity {
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("福利商城");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_welfare_mall;
    }
}
