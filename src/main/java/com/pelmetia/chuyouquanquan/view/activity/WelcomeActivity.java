/*
 * Shows the splash layout with a tinted status bar, then after 1.5 seconds starts MainActivity and
 * finishes itself 0.5 seconds later. Both delayed steps are posted on the one Handler the activity
 * owns. onDestroy clears every pending message on that Handler, so neither step can fire after the
 * activity is gone.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelmetia.chuyouquanquan.MainActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        setStatusBarTintRes(R.color.welcome_bg);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing is posted another 500 ms after MainActivity is started, so the splash
                // is removed only after the main screen has been launched; the splash lasts about
                // 2 seconds in all.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            }
        }, 1500L);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early, with Back, does not open the main screen afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
