/*
 * Static screen for the invite instructions: bindView only sets the title and back bar, the
 * content comes from its layout, and getPresenter returns null because no data is loaded.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

/**
 * 邀请说明界面
 */
public class InvitationInstructionsActivity extends BaseActivity {
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("邀请说明");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_invitation_instructions;
    }
}
