/*
 * Login screen: it restores the last username into the form, checks the username and password,
 * hands them to LoginPresenter and reacts through the ILoginView callbacks. saveUser stores the
 * user and game accounts only when the checkbox is ticked. onSuccess records the username for the
 * next visit and closes the screen, and onFailure shows the message. The register and
 * forgot-password buttons open other screens, and a registration that reports back with
 * LOGIN_REGISTER_CODE closes this screen too and passes the same code on to its caller.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.BaseBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.LoginPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ILoginView;

import java.io.UnsupportedEncodingException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements ILoginView {


    @Bind(R.id.usernameET)
    EditText mUserNameET;
    @Bind(R.id.pwdET)
    EditText mPwdET;
    @Bind(R.id.checkBox)
    CheckBox mChkBox;

    @Bind(R.id.forgetPwdBtn)
    TextView mForgetPwd;

    /**
     * Serves as the request code when starting the register screen, as the result code checked in
     * onActivityResult, and as the result this activity sets for its own caller.
     */
    public static final int LOGIN_REGISTER_CODE = 0x7001;

    @OnClick(R.id.registerBtn)
    public void registerBtn() {
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivityForResult(intent,LOGIN_REGISTER_CODE);
    }

    @OnClick(R.id.loginBtn)
    public void loginBtn() {
        //登录
        login();
    }

    @OnClick(R.id.forgetPwdBtn)
    public void forgetPwd() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }


    @Override
    public BasePresenter getPresenter() {
        // The casts to LoginPresenter in login and loginRetrofit assume that the presenter in use
        // is of this type.
        return new LoginPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的账号");
        //填充上次登录的用户名
        mUserNameET.setText(UserSharedPrefsUtil.getString("last_username",""));
        // Moves the cursor to the end of the restored name, so a five-character name puts it at
        // index 5.
        mUserNameET.setSelection(mUserNameET.getText().toString().length());
        mForgetPwd.setText(Html.fromHtml(getString(R.string.syz_forget_pwd)));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    /**
     * 登录
     */
    private void login() {
        String username = mUserNameET.getText().toString();
        String pwd = mPwdET.getText().toString();
        // The username is checked before the password, so with both empty only the username toast
        // shows; the presenter is called only when both are non-empty.
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast(R.string.syz_username_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            UIHelper.showToast(R.string.syz_pwd_empty);
        } else {
            loading(R.string.syz_logining);
            // An UnsupportedEncodingException thrown by the presenter call is caught here and only
            // printed.
            try {
                ((LoginPresenter) mPresenter).login(username,pwd);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     */
    private void loginRetrofit() {
        String username = mUserNameET.getText().toString();
        final String pwd = mPwdET.getText().toString();
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast(R.string.syz_username_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            UIHelper.showToast(R.string.syz_pwd_empty);
        } else {
            ((LoginPresenter) mPresenter).loginRetrofit(username, pwd)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        // The subscribeOn(mainThread) after this doOnSubscribe makes the loading
                        // call run on the main thread, while the earlier subscribeOn(io) sets
                        // where the request itself is subscribed.
                        @Override
                        public void call() {
                            loading("正在登录中...");
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<BaseBean<UserBean>>() {
                        @Override
                        public void call(BaseBean<UserBean> userBeanBaseBean) {
                            Logger.e("doOnNext");
                            // Runs on the emission thread before observeOn switches to the main
                            // thread. It saves whenever data is present, apart from the state
                            // check that onNext makes later, and also stores the typed password
                            // under the "password" key.
                            if (userBeanBaseBean.getData() != null) {
                                saveUser(userBeanBaseBean.getData());
                                UserSharedPrefsUtil.putString("password", pwd);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseBean<UserBean>>() {
                        @Override
                        public void onCompleted() {
                            loadingComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors end the loading state and show the exception message as a
                            // toast.
                            loadingComplete();
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                            UIHelper.showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseBean<UserBean> baseBean) {
                            loadingComplete();
                            Logger.e("onNext");
                            // Success needs both a state accepted by AppUtils.checkState and
                            // non-null data; any other response goes to onFailure with the server
                            // message.
                            if (AppUtils.checkState(baseBean.getState()) && baseBean.getData() != null) {
                                Logger.e("baseBean:" + baseBean.getData().toString());
                                onSuccess(baseBean.getData());
                            } else {
                                onFailure(baseBean.getMsg());
                            }
                        }
                    });
        }
    }


    @Override
    public void saveUser(UserBean userBean) {
        // When the box is unchecked nothing is stored here, but onSuccess still records the last
        // username.
        if (mChkBox.isChecked()) {
            //存储
            UserSharedPrefsUtil.saveUser(userBean);
            //存储游戏账号
            GameAccountDao.getInstance().saveGameAccountList(userBean.getBondlist());
        }
    }

    @Override
    public void getCodeSuc() {

    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
        // Written on every successful login; bindView reads it back under the same "last_username"
        // key.
        UserSharedPrefsUtil.putString("last_username",mUserNameET.getText().toString());
        finish();
    }

    @Override
    public void onFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal LOGIN_REGISTER_CODE (0x7001); any other request or result code
        // leaves this screen open.
        if (requestCode == LOGIN_REGISTER_CODE && resultCode == LOGIN_REGISTER_CODE){
            setResult(LOGIN_REGISTER_CODE);
            finish();
        }
    }
}
