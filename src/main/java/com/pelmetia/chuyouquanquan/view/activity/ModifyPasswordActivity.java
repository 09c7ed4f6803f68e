/*
 * Verification-code step for changing or recovering a password. When a user is logged in it shows
 * the bound account, hides the phone input and uses the stored username; otherwise it reads the
 * phone number the user types. getCheckCodeBtn asks LoginPresenter for a code, and getCodeSuc then
 * starts a once-per-second countdown on the code button. next submits the username and code for
 * checking, and onSuccess passes both to SettingNewPwdActivity and closes this screen.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.LoginPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.ILoginView;

/**
 * Description:修改密码的页面
 */
public class ModifyPasswordActivity extends BaseActivity implements ILoginView {

    @Bind(R.id.boundPhoneTV)
    TextView boundPhoneTV;
    @Bind(R.id.phoneETContainer)
    View phoneETContainer;
    @Bind(R.id.phoneET)
    EditText phoneET;
    @Bind(R.id.getCheckCodeBtn)
    TextView tv_code;

    /**
     * Set by setViewVaule when logged in; otherwise refreshed from the phone field on each code
     * request or next tap. It is forwarded as the "userName" extra.
     */
    private String username;
    /**
     * The code typed at the last next tap, which onSuccess forwards as the "checkCode" extra.
     */
    private String code;

    // 60秒倒计时  
    private int recLen = 60;
    Handler handler = new Handler();
    /**
     * Counts down on the main thread. getCodeSuc posts it at once, so the first run shows 59, and
     * each later run lowers the count and reposts itself after 1000 ms. On the run that reaches 0
     * the button is re-enabled and relabelled, and recLen goes back to 60 for the next request,
     * about 59 seconds after the first run.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            recLen--;
            if(recLen == 0){
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
                recLen = 60;
                handler.removeCallbacks(this);
            }else{
                tv_code.setEnabled(false);
                tv_code.setText("已发送("+recLen+")");
                handler.postDelayed(this,1000);
            }
        }

    };
    @Bind(R.id.checkCodeET)
    EditText mCheckCodeET;
    @Bind(R.id.nextStepBtn)
    Button mNextStepBtn;


    @Override
    public BasePresenter getPresenter() {
        return new LoginPresenter();
    }

    @OnClick(R.id.getCheckCodeBtn)
    public void getCheckCodeBtn() {
        // Logged-in users request a code for the stored username with the second argument "0" and
        // no empty check; otherwise the phone field must be non-empty and "1" is passed.
        if (UserSharedPrefsUtil.isLogin()) {
            //已经登录的获取验证码
            loading("获取中...");
            ((LoginPresenter) mPresenter).getVerificationCode(username, "0");
        } else {
            //还未登录
            username = phoneET.getText().toString();
            if (TextUtils.isEmpty(username)) {
                UIHelper.showToast(R.string.syz_phone_null);
            } else {
                loading("获取中...");
                ((LoginPresenter) mPresenter).getVerificationCode(username, "1");
            }
        }
    }

    @OnClick(R.id.nextStepBtn)
    public void next() {
        // Only logged-out users have username refreshed from the phone field; logged-in users keep
        // the value set in setViewVaule.
        if (!UserSharedPrefsUtil.isLogin()) {
            username = phoneET.getText().toString();
        }
        code = mCheckCodeET.getText().toString();
        // The username is checked before the code, so only one toast shows per tap.
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast(R.string.syz_phone_null);
        } else if (TextUtils.isEmpty(code)) {
            UIHelper.showToast(R.string.syz_code_null);
        } else {
            loading("验证中...");
            ((LoginPresenter) mPresenter).checkVerificationCode(username, code);
        }
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        setViewVaule();
        mCheckCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button enabled exactly while the code field holds at least one
                // character.
                if (s.length() > 0) {
                    //可以点击
                    mNextStepBtn.setEnabled(true);
                } else {
                    //不可点击
                    mNextStepBtn.setEnabled(false);
                }
            }
        });
    }

    private void setViewVaule() {
        // Called from bindView to choose the mode: the title, which of boundPhoneTV and the phone
        // input stay visible, and whether username is preset.
        if (UserSharedPrefsUtil.isLogin()) {
            initActionBackBarAndTitle("修改密码");
            boundPhoneTV.setText("已绑定账号：" + UserSharedPrefsUtil.getUserName2());
            phoneETContainer.setVisibility(View.GONE);
            username = UserSharedPrefsUtil.getUserName();
        } else {
            initActionBackBarAndTitle("找回密码");
            boundPhoneTV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void saveUser(UserBean userBean) {

    }

    @Override
    public void getCodeSuc() {
        loadingComplete();
        UIHelper.showToast("验证码已发出");
        // The countdown starts only after the server confirms sending, so the button stays usable
        // when the request fails.
        handler.post(runnable);
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
        //验证码校验成功之后跳到设置新密码的页面
        Intent intent = new Intent(ModifyPasswordActivity.this, SettingNewPwdActivity.class);
        intent.putExtra("checkCode", code);
        intent.putExtra("userName", username);
        startActivity(intent);
        // Finishing removes this step from the back stack, so going back from the new-password
        // screen does not return here.
        finish();
    }

    @Override
    public void onFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
    }
}
