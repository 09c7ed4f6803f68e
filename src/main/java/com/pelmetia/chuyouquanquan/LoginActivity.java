/*
 * Lets the user log in with a username and password, or go on to registration or the password
 * screen. login() checks both fields, starts the loading state and calls HttpUtils.login.
 * LoginHandler receives the reply, shows a toast for the error codes and, on success, stores the
 * auto-login choice, saves the credentials if the box is ticked, and finishes. The username field
 * is prefilled from the first stored user.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.beans.User;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.dao.UserListDao;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	private EditText mUserNameET;
	private EditText mPwdET;
	private TextView mForgetPwd;
	private View mLoginBtn;
	private View mRegisterBtn;
	/**
	 * Created during construction; the results of HttpUtils.login are delivered to it.
	 */
	private Handler mHandler = new LoginHandler(this);
	/**
	 * Copied from the fields when login() starts and read again by LoginHandler on success, so the
	 * saved credentials are the ones actually submitted, not any later edits.
	 */
	private String mUserName;
	private String mPwd;
	private CheckBox mChkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_login);
		setActionBarTitle(R.string.syz_my_account);
		mRegisterBtn = findViewById(R.id.registerBtn);
		mRegisterBtn.setOnClickListener(this);
		mLoginBtn = findViewById(R.id.loginBtn);
		mLoginBtn.setOnClickListener(this);
		mUserNameET = (EditText) findViewById(R.id.usernameET);
		mPwdET = (EditText) findViewById(R.id.pwdET);
		mChkBox = (CheckBox) findViewById(R.id.checkBox);
		// Prefills only the username of the first stored user; the password field is left empty.
		ArrayList<User> users = UserListDao.getUsers();
		if(users.size() > 0){
			mUserNameET.setText(users.get(0).getUsername());
		}
		mForgetPwd = (TextView) findViewById(R.id.forgetPwdBtn);
		// The string resource is parsed as HTML, so any markup in it renders in the link text.
		mForgetPwd.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_forget_pwd)));
		mForgetPwd.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerBtn:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			login();
			break;
		case R.id.forgetPwdBtn:
			Intent i = new Intent(this,ModifyPasswordActivity.class);
			startActivity(i);
			break;
		// Other ids go to BaseActivity's onClick.
		default:
			super.onClick(v);
			break;
		}
	}

	
	private void login(){
		mUserName = mUserNameET.getText().toString();
		mPwd = mPwdET.getText().toString();
		// The username is checked before the password, so with both empty only the username toast
		// shows. Either failure returns before any request is made.
		if(TextUtils.isEmpty(mUserName)){
			ToastUtils.toastMsg(R.string.syz_username_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(mPwd)){
			ToastUtils.toastMsg(R.string.syz_pwd_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// loading() starts before the request, and LoginHandler calls loadingComplete() on every
		// reply to end it.
		loading(R.string.syz_logining);
		HttpUtils.getInstance().login(mUserName, mPwd, mHandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mUser is inherited and not set in this class. If it is already non-null when the
		// activity resumes, the screen closes itself.
		if(mUser != null){
			this.finish();
		}
	}
	static class LoginHandler extends Handler{
		WeakReference<LoginActivity> reference;
		LoginHandler(LoginActivity activity) {
			reference = new WeakReference<LoginActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if(reference == null){
				return;
			}
			LoginActivity activity = reference.get();
			if(activity == null){
				return;
			}
			activity.loadingComplete();
			switch (msg.what) {
			case -3:
				ToastUtils.toastMsg(R.string.syz_data_error,  Toast.LENGTH_SHORT).show();
				break;
			case -100:
				ToastUtils.toastMsg(R.string.syz_net_disconnect,  Toast.LENGTH_SHORT).show();
				break;
			case -101:
				ToastUtils.toastMsg(R.string.syz_net_timeout,  Toast.LENGTH_SHORT).show();
				break;
			case -1:
				ToastUtils.toastMsg((String)msg.obj,  Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// autoLoginNextTime is written on every successful login, true or false, so
				// unticking the box turns auto-login off. commit() writes synchronously before
				// finish().
				SharedPreferences preferences = activity.getSharedPreferences("yxzg_setting", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				if(activity.mChkBox.isChecked()){
					editor.putBoolean("autoLoginNextTime", true);
					User user = new User();
					user.setUsername(activity.mUserName);
					user.setPassword(activity.mPwd);
					// Stores the submitted username and password through UserListDao; onCreate
					// reads the stored users back to prefill the username.
					UserListDao.saveUser(user);
				}else{
					editor.putBoolean("autoLoginNextTime", false);
				}
				editor.commit();
				activity.finish();
				break;
			default:
				break;
			}
		}
	}
}
