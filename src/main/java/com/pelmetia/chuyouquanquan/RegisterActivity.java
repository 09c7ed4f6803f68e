/*
 * Registration screen where the user enters a phone number, a verification code and a password,
 * and the replies from HttpUtils come back to RegHandler. Asking for a code only sends a request.
 * When a reply with code 2 arrives, BtnTask disables the code button and counts down on it for
 * about 60 seconds before enabling it again. A reply with code 0 means registration succeeded and
 * closes the screen.
 */
package com.pelmetia.chuyouquanquan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private EditText phoneET;
	private EditText checkCodeET;
	private EditText pwdET;

	private View getChkCodeBt;
	private View registerBtn;
	private ToggleButton mTgBtn;

	private String mPhone;
	private String mChkCode;
	private String mPwd;

	/**
	 * The handler holds this activity only weakly, so replies that arrive after it is gone are
	 * dropped.
	 */
	private Handler mHandler = new RegHandler(this);

	// 发送验证码成功
	private void sendCodeSucc() {
		// Each call starts a new countdown on the code button, and the button stays disabled until
		// that countdown ends.
		BtnTask btnTask = new BtnTask((TextView) getChkCodeBt);
		btnTask.execute((TextView) getChkCodeBt);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.syz_activity_register);

		setActionBarTitle(R.string.syz_my_account);

		phoneET = (EditText) findViewById(R.id.phoneET);
		mTgBtn = (ToggleButton) findViewById(R.id.tgBtn);
		mTgBtn.setOnCheckedChangeListener(this);
		checkCodeET = (EditText) findViewById(R.id.checkCodeET);
		pwdET = (EditText) findViewById(R.id.pwdET);
		getChkCodeBt = findViewById(R.id.getCheckCodeBtn);
		getChkCodeBt.setOnClickListener(this);
		registerBtn = findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first for every click; the register and code buttons are
		// then handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.registerBtn:
			// Fields are checked in the order phone, code, password. The first empty one shows its
			// toast and stops the click without sending anything.
			mPhone = phoneET.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtils.toastMsg(R.string.syz_phone_null, Toast.LENGTH_SHORT).show();
				return;
			}
			mChkCode = checkCodeET.getText().toString();
			if (TextUtils.isEmpty(mChkCode)) {
				ToastUtils.toastMsg(R.string.syz_code_null, Toast.LENGTH_SHORT).show();
				return;
			}
			mPwd = pwdET.getText().toString();
			if (TextUtils.isEmpty(mPwd)) {
				ToastUtils.toastMsg(R.string.syz_pwd_null, Toast.LENGTH_SHORT).show();
				return;
			}
			mChkCode = checkCodeET.getText().toString();
			mPwd = pwdET.getText().toString();
			HttpUtils.getInstance().register(mPhone, mPwd, mChkCode, mHandler);
			break;
		case R.id.getCheckCodeBtn:
			// The countdown does not start here; it starts only when the handler gets code 2 back.
			HttpUtils.getInstance().getCode(phoneET.getText().toString(), mHandler, 2);

			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked masks it again.
		if (isChecked) {
			pwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	class BtnTask extends AsyncTask<TextView, Integer, Boolean> {

		/**
		 * Seconds left in the countdown.
		 */
		private int time = 60;
		private TextView btn;

		public BtnTask(TextView btn) {
			this.btn = btn;
		}

		@Override
		protected void onPreExecute() {
			btn.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(TextView... params) {
			// time is decremented before each publish, so the label shows 59 first and 0 last,
			// with a one-second sleep after each step, about 60 seconds in all. An interrupt only
			// cuts one sleep short, and the loop still ends when time reaches 0.
			while (true) {
				time--;
				publishProgress(time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				if (time <= 0) {
					break;
				}

			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			btn.setText("已发送(" + values[0] + ")");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			btn.setText("获取验证码");
			// doInBackground always returns true, so the button is enabled again here.
			btn.setEnabled(result);
			super.onPostExecute(result);
		}

	}

	/**
	 * Turns reply codes into actions: negative codes show error toasts, and -1 carries its text in
	 * obj. Code 0 reports success and closes the screen, and code 2 starts the code-button
	 * countdown.
	 */
	static class RegHandler extends Handler {

		WeakReference<RegisterActivity> reference;

		public RegHandler(RegisterActivity activity) {
			this.reference = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference != null) {
				RegisterActivity activity = reference.get();
				if ((activity != null)) {
					switch (msg.what) {

					case -101:
						ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
						break;
					case -100:
						ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
						break;
					case -3:
						ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
						break;
					case 0:
						ToastUtils.toastMsg("注册成功", Toast.LENGTH_LONG).show();
						activity.finish();
						break;

					case -1:
						ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						activity.sendCodeSucc();
						break;

					default:
						break;
					}
				}
			}
		}
	}
}
