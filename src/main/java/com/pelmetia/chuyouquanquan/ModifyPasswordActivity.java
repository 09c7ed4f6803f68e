/*
 * Runs the first step of changing or recovering a password: request a verification code for a
 * username, then submit the code for checking. In onCreate a logged-in user's username is fixed
 * and shown as text; otherwise the user types it into a field. Both network calls go through
 * HttpUtils with mHandler, whose handleMessage acts on the reply code. Code 2 starts BtnTask's
 * countdown on the request button, code 1 opens SettingNewPwdActivity with the code and username,
 * and the negative codes show a toast.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;

public class ModifyPasswordActivity extends BaseActivity implements TextWatcher {
	private EditText mUserNameET;
	private TextView mUserNameTV;
	private TextView mCheckCodeBtn;
	private View mUserNameETContainer;
	private EditText mCheckCodeET;
	private View mNextStepBtn;
	/**
	 * Created with the activity, so it exists before onClick passes it to any HttpUtils call.
	 */
	private Handler mHandler = new MdfPwdHandler(this);
	/**
	 * username and code are set before checkCode is sent and are read back by the handler on code
	 * 1, so they must not change between the request and the reply.
	 */
	private String username;
	private String code;

	static class MdfPwdHandler extends Handler {
		/**
		 * Holding the activity weakly lets a finished activity be collected while a reply is still
		 * pending; a cleared reference drops the message.
		 */
		WeakReference<ModifyPasswordActivity> reference;

		public MdfPwdHandler(ModifyPasswordActivity activity) {
			reference = new WeakReference<ModifyPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference == null) {
				return;
			}
			ModifyPasswordActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			// The code field is re-enabled for every reply code, success or failure.
			activity.mCheckCodeET.setEnabled(true);
			switch (msg.what) {
			case -101:
				ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case -100:
				ToastUtils.toastMsg(R.string.syz_net_disconnect,
						Toast.LENGTH_SHORT).show();
				break;
			case -3:
				ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				// For code -1, msg.obj is cast to a String and shown as the toast text.
				ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Intent intent = new Intent(activity,
						SettingNewPwdActivity.class);
				// The extra keys checkCode and userName are the names SettingNewPwdActivity has to
				// read.
				intent.putExtra("checkCode", activity.code);
				intent.putExtra("userName", activity.username);
				activity.startActivity(intent);
				// finish removes this step from the back stack once the code is accepted.
				activity.finish();
				break;
			case 2:
				activity.sendCodeSucc();
				break;
			}
		}
	}

	private void sendCodeSucc() {
		BtnTask task = new BtnTask(mCheckCodeBtn);
		task.execute(mCheckCodeBtn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_modify_pwd);
		mUserNameET = (EditText) findViewById(R.id.phoneET);
		mUserNameETContainer = findViewById(R.id.phoneETContainer);
		mUserNameTV = (TextView) findViewById(R.id.boundPhoneTV);
		mCheckCodeBtn = (TextView) findViewById(R.id.getCheckCodeBtn);
		mCheckCodeET = (EditText) findViewById(R.id.checkCodeET);
		mNextStepBtn = findViewById(R.id.nextStepBtn);
		mNextStepBtn.setOnClickListener(this);
		if (AppContext.getInstance().isLogined()) {
			setActionBarTitle(R.string.syz_modify_pwd);
			mUserNameETContainer.setVisibility(View.GONE);
			mUserNameTV.setVisibility(View.VISIBLE);
			this.username = AppContext.getInstance().getCurrentUser().getUsername();
			mUserNameTV.setText(StrUtils.getStringFormResource(
					R.string.syz_bound_phone, AppContext.getInstance()
							.getCurrentUser().getUserNameStr()));
		} else {
			setActionBarTitle(R.string.syz_found_pwd);
			mUserNameETContainer.setVisibility(View.VISIBLE);
			mUserNameTV.setVisibility(View.GONE);
		}
		mCheckCodeBtn.setOnClickListener(this);
		mCheckCodeET.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepBtn:
			this.code = mCheckCodeET.getText().toString();
			// mUser comes from BaseActivity; when it is set, the username saved in onCreate is
			// sent, otherwise the typed value is required and an empty one stops the request with
			// a toast.
			if (null != mUser) {
				HttpUtils.getInstance().checkCode(mHandler, code,
						username);
			} else {
				this.username = mUserNameET.getText().toString();
				if (TextUtils.isEmpty(username)) {
					ToastUtils.toastMsg(R.string.syz_phone_null,
							Toast.LENGTH_SHORT).show();
					return;
				}
				HttpUtils.getInstance().checkCode(mHandler, code,
						mUserNameET.getText().toString());
			}
			break;
		case R.id.getCheckCodeBtn:
			if (null != mUser) {
				// The last argument is 0 when a user is set and 1 when the typed username is sent.
				HttpUtils.getInstance().getCode(mUser.getUsername(), mHandler,
						0);
			} else {
				HttpUtils.getInstance().getCode(mUserNameET.getText().toString(), mHandler,
						1);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The next-step button is enabled only while the code field holds at least one character.
		if (s.length() > 0) {
			mNextStepBtn.setEnabled(true);
		} else {
			mNextStepBtn.setEnabled(false);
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

	/**
	 * Counts down on a worker thread and updates the button on the UI thread through
	 * publishProgress; the button stays disabled until the count ends.
	 */
	class BtnTask extends AsyncTask<TextView, Integer, Boolean> {
		private TextView btn;
		private int time = 60;

		public BtnTask(TextView btn) {
			this.btn = btn;
		}

		protected void onPreExecute() {
			btn.setEnabled(false);
			super.onPreExecute();
		};

		@Override
		protected Boolean doInBackground(TextView... params) {
			do {
				// Decrementing before publishing makes the first label show 59 and the last show
				// 0, after about 60 one-second sleeps.
				time--;
				publishProgress(time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (time > 0);
			return true;
		}

		protected void onProgressUpdate(Integer... values) {
			btn.setText("已发送(" + values[0] + ")");
			super.onProgressUpdate(values);
		};

		protected void onPostExecute(Boolean result) {
			btn.setText("获取验证码");
			// doInBackground always returns true, so this re-enables the button.
			btn.setEnabled(result);
			super.onPostExecute(result);
		};
	}
}
