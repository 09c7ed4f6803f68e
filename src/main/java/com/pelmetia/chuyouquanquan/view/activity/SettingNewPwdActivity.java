/*
 * Lets the user set a new password by typing it twice. submitBtn checks both entries and passes
 * them to LoginPresenter.modify_pwd, together with the user name and check code that
 * getIntentValue reads from the launching Intent. The presenter answers through the ILoginView
 * callbacks: both callbacks end the loading state and show a toast, and success also closes the
 * screen.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.LoginPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.impl.ILoginView;

import java.io.UnsupportedEncodingException;

public class SettingNewPwdActivity extends BaseActivity implements ILoginView {

    @Bind(R.id.pwdET)
    EditText   pwdET;
    @Bind(R.id.pwdSureET)
    EditText   pwdSureET;

    private String pwd;
    private String surePwd;
    private String code = "";
    private String username;

    @Override
    public BasePresenter getPresenter() {
        return new LoginPresenter();
    }

    @OnClick(R.id.submitBtn)
    public void submitBtn() {
        pwd = pwdET.getText().toString();
        surePwd = pwdSureET.getText().toString();
        // Checks stop at the first failure, in this order: empty password, empty confirmation,
        // mismatch. For "abc" and "abd", only the mismatch toast shows and no request is sent.
        if (TextUtils.isEmpty(pwd)) {
            UIHelper.showToast(R.string.syz_newpwd_empty);
        }
        else if (TextUtils.isEmpty(surePwd)) {
            UIHelper.showToast(R.string.syz_newpwdsure_empty);
        }
        else if (!pwd.equals(surePwd)) {
            UIHelper.showToast(R.string.syz_newpwd_not_equal);
            return;
        }
        else {
            // The cast means this screen's presenter must be a LoginPresenter. An
            // UnsupportedEncodingException from modify_pwd is only printed, so the user sees no
            // toast in that case.
            try {
                ((LoginPresenter) mPresenter).modify_pwd(username, code, pwd, surePwd);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getIntentValue() {
        super.getIntentValue();

        // These overwrite the field defaults, and either becomes null if its extra is absent from
        // the Intent.
        code = getIntent().getStringExtra("checkCode");
        username = getIntent().getStringExtra("userName");
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("修改密码");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting_new_pwd;
    }

    @Override
    public void onSuccess(Object bean) {
        loadingComplete();
        UIHelper.showToast("密码修改成功");
        finish();
    }

    @Override
    public void onFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
    }

    @Override
    public void saveUser(UserBean bean) {

    }

    @Override
    public void getCodeSuc() {

    }
}
