/*
 * Sets a new password for the user named in the intent, using the check code passed along with it.
 * onClick checks both fields locally before calling HttpUtils.modifyPwd. MdfPwdHandler gets the
 * reply: code 3 logs the user out and moves to LoginActivity, while negative codes only show a
 * toast.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 重设新密码
 */
public class SettingNewPwdActivity extends BaseActivity{
	
	private EditText pwdET, pwdSureET;
	private View submitBtn;
	
	/**
	 * code and username are read from intent extras in onCreate; getStringExtra gives null when an
	 * extra is missing, which replaces the "" default.
	 */
	private String pwd, surePwd, code = "", username;
	
	private Handler mHandler = new MdfPwdHandler(this);
	
	/**
	 * Holds the activity weakly so a late reply does not keep a closed screen alive; replies that
	 * arrive after it is collected are ignored.
	 */
	static class MdfPwdHandler extends Handler{
		WeakReference<SettingNewPwdActivity> reference;
		
		public MdfPwdHandler(SettingNewPwdActivity activity){
			reference = new WeakReference<SettingNewPwdActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(reference != null){
				SettingNewPwdActivity activity = reference.get();
				if(activity != null){
					switch (msg.what) {
					case 3:
						// Clears the stored user so the app is logged out and the new password
						// must be used; finish keeps this screen off the back stack.
						AppContext.getInstance().setCurrentUser(null);
						ToastUtils.toastMsg(R.string.syz_newpwd_succ, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
						activity.finish();
						break;
					case -1:
						String errorMsg = (String)msg.obj;
						ToastUtils.toastMsg(errorMsg, Toast.LENGTH_SHORT).show();
						break;
					case -3:
						ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
						break;
					case -100:
						ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
						break;
					case -101:
						ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_new_pwd);
		setActionBarTitle(R.string.syz_modify_pwd);
		pwdET = (EditText)findViewById(R.id.pwdET);
		pwdSureET = (EditText)findViewById(R.id.pwdSureET);
		submitBtn = findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		code = getIntent().getStringExtra("checkCode");
		username = getIntent().getStringExtra("userName");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitBtn:
			// Checks run in order: new password empty, then confirmation empty, then mismatch.
			// Example: "abc" and "abd" give the not-equal toast and send no request. Only when all
			// three checks pass is the request sent.
			pwd = pwdET.getText().toString();
			if(TextUtils.isEmpty(pwd)){
				ToastUtils.toastMsg(R.string.syz_newpwd_empty, Toast.LENGTH_SHORT).show();
			}else{
				surePwd = pwdSureET.getText().toString();
				if(TextUtils.isEmpty(surePwd)){
					ToastUtils.toastMsg(R.string.syz_newpwdsure_empty, Toast.LENGTH_SHORT).show();
				}else if(!pwd.equals(surePwd)){
					ToastUtils.toastMsg(R.string.syz_newpwd_not_equal, Toast.LENGTH_SHORT).show();
				}else{
					// No loading state is set, so each tap that passes the checks sends another
					// request.
					HttpUtils.getInstance().modifyPwd(mHandler, code, username, pwd);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
