/*
 * Shows the same two QQ contact buttons as a dialog-style activity that closes on an outside
 * touch. While it lives the FloatWindow button is hidden, and onDestroy shows it again. Clicking
 * qq1 launches the group-join link, and any other button starts a WPA chat with the number in its
 * tag. Either way the activity finishes only when the launch succeeds; otherwise it stays open
 * with a failure toast.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.FloatWindow;
import com.tencent.open.wpa.WPA;

public class DialogActivity extends Activity implements View.OnClickListener {

	private WPA mWPA;

	private TextView mQQ1Btn;
	private TextView mQQ2Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syz_activity_dialog);
		setFinishOnTouchOutside(true);
		HttpUtils.getInstance().getDlgData();
		FloatWindow.getInstance(getApplicationContext()).hideBtn();
		// Colour 0 makes the window's root view fully transparent.
		getWindow().getDecorView().setBackgroundColor(0);

		mWPA = new WPA(this, AppContext.mTencent.getQQToken());

		mQQ1Btn = (TextView) findViewById(R.id.qq1Btn);
		mQQ2Btn = (TextView) findViewById(R.id.qq2Btn);
		mQQ1Btn.setTag(AppContext.qq1);
		mQQ2Btn.setText(AppContext.qq2.getName());
		mQQ2Btn.setTag(AppContext.qq2.getQq());
		mQQ1Btn.setOnClickListener(this);
		mQQ2Btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the floating button hidden in onCreate, however the dialog was closed.
		FloatWindow.getInstance(getApplicationContext()).showBtn();
	}

	@Override
	public void onClick(View v) {
		int ret = 0;
		switch (v.getId()) {
		case R.id.qq1Btn:
			if (!TextUtils.isEmpty(AppContext.qq1.getQq())) {
				if (!joinQQGroup(AppContext.qq1.getQq()))
					Toast.makeText(this, "打开手机QQ失败", Toast.LENGTH_SHORT).show();
				else {
					finish();
				}
			}
			break;

		default:
			String qq = (String) v.getTag();
			ret = mWPA.startWPAConversation(this, qq, "");

			if (ret != 0) {
				ToastUtils.toastMsg("打开QQ失败", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			break;
		}
	}

	// 申请加入群：使用加群API实现
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		// Same link as CustomerFragment.joinQQGroup; a throwing startActivity means no app
		// accepted it.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

}
