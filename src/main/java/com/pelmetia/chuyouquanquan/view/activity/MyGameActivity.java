/*
 * Screen titled "我的游戏" that only sets its action bar title and shows activity_my_game;
 * getPresenter returns null.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

/**
 * Description:我的游戏界面
 */
public class MyGameActivity extends BaseActivity {
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的游戏");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_game;
    }
}
