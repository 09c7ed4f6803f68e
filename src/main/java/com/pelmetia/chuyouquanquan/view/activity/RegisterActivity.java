/*
 * Runs phone-number registration: the user requests a verification code, fills in phone, code and
 * password, and submits them to a LoginPresenter. A successful code request starts a
 * once-per-second countdown that keeps the code button disabled. A successful registration saves
 * the user through saveUser, remembers the phone number and finishes with a result code. Failures
 * end the loading state and show the message.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.LoginPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.ILoginView;

import java.io.UnsupportedEncodingException;

public class RegisterActivity extends BaseActivity implements ILoginView {

    @Bind(R.id.phoneET)EditText phoneET;
    @Bind(R.id.checkCodeET)EditText checkCodeET;
    @Bind(R.id.pwdET) EditText pwdET;
    @Bind(R.id.getCheckCodeBtn) TextView tv_code;

    /**
     * Checked shows the password as plain text and unchecked masks it; the cursor is then put at
     * the end of the text so typing continues after the last character.
     */
    @OnCheckedChanged(R.id.tgBtn)
    public void tgBtn(boolean isChecked) {
        if (isChecked)
            pwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdET.setSelection(pwdET.getText().toString().length());
    }

    @OnClick(R.id.getCheckCodeBtn)
    public void getCheckCodeBtn() {
        String phoneNumber = phoneET.getText().toString();
        // An empty phone number stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            UIHelper.showToast(R.string.syz_phone_null);
            return;
        }
        ((LoginPresenter) mPresenter).getVerificationCode(phoneNumber,"2");
    }

    @OnClick(R.id.registerBtn)
    public void registerBtn() {
        String mPhone = phoneET.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            UIHelper.showToast(R.string.syz_phone_null);
            return;
        }
        String mChkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(mChkCode)) {
            UIHelper.showToast(R.string.syz_code_null);
            return;
        }
        String mPwd = pwdET.getText().toString();
        if (TextUtils.isEmpty(mPwd)) {
            UIHelper.showToast(R.string.syz_pwd_null);
            return;
        }
        mChkCode = checkCodeET.getText().toString();
        mPwd = pwdET.getText().toString();
        // register can throw UnsupportedEncodingException; it is caught and printed here.
        try {
            loading("正在注册中...");
            ((LoginPresenter) mPresenter).register(mPhone, mPwd, mChkCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的账号");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void saveUser(UserBean userBean) {
        UserSharedPrefsUtil.saveUser(userBean);
        GameAccountDao.getInstance().saveGameAccountList(userBean.getBondlist());
    }

    /**
     * Seconds left in the countdown; set back to 60 each time it runs out.
     */
    private int recLen = 60;
    Handler handler = new Handler();

    /**
     * Each run counts down one second. getCodeSuc posts the first run, which shows 59; the second
     * run, a second later, shows 58, and so on. The sixtieth run, about 59 seconds after the
     * first, reaches 0, re-enables the button, restores its label and resets recLen for the next
     * request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen == 0) {
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
                recLen = 60;
                handler.removeCallbacks(this);
            } else {
                tv_code.setEnabled(false);
                tv_code.setText("已发送(" + recLen + ")");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void getCodeSuc() {
        UIHelper.showToast("验证码已发送");
        handler.post(runnable);
    }

    @Override
    public BasePresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
        //记住上次登录用户名
        UserSharedPrefsUtil.putString("last_username", phoneET.getText().toString());
        // Hands LOGIN_REGISTER_CODE back to the activity that started this screen before it
        // closes.
        setResult(LoginActivity.LOGIN_REGISTER_CODE);
        finish();
    }

    @Override
    public void onFailure(String message) {
        loadingComplete();
        UIHelper.showToast(message);
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, before its views are unbound.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
