/*
 * Shows two customer-contact buttons that open QQ. onCreate fires HttpUtils.getDlgData before the
 * view is built. onCreateView inflates the dialog layout, builds a WPA helper from the token in
 * AppContext.mTencent and labels the buttons from AppContext.qq1 and qq2. onClick then launches
 * the group-join link for qq1 or starts a WPA chat with the number in the clicked view's tag.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.tencent.open.wpa.WPA;

public class CustomerFragment extends Fragment implements View.OnClickListener {

	private WPA mWPA;

	private TextView mQQ1Btn;
	private TextView mQQ2Btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpUtils.getInstance().getDlgData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.syz_activity_dialog, container, false);
		mWPA = new WPA(getActivity(), AppContext.mTencent.getQQToken());
		mQQ1Btn = (TextView) view.findViewById(R.id.qq1Btn);
		mQQ2Btn = (TextView) view.findViewById(R.id.qq2Btn);
		// qq1Btn's tag holds the qq1 object, not a string, so its own case below reads the number
		// from AppContext.qq1 directly.
		mQQ1Btn.setTag(AppContext.qq1);
		mQQ2Btn.setText(AppContext.qq2.getName());
		mQQ2Btn.setTag(AppContext.qq2.getQq());
		mQQ1Btn.setOnClickListener(this);
		mQQ2Btn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq1Btn:
			// An empty qq1 number does nothing: no link is started and no toast is shown.
			if (!TextUtils.isEmpty(AppContext.qq1.getQq())) {
				if (!joinQQGroup(AppContext.qq1.getQq()))
					Toast.makeText(this.getActivity(), "打开手机QQ失败", Toast.LENGTH_SHORT)
							.show();
			}
			break;

		default:
			// Any view other than qq1Btn lands here, so its tag must be the number string set in
			// onCreateView.
			String qq = (String) v.getTag();
			Log.e("handler", "qq:" + qq);
			int ret = mWPA.startWPAConversation(this.getActivity(), qq, "");

			// A nonzero result from startWPAConversation counts as failure.
			if (ret != 0) {
				ToastUtils.toastMsg("打开QQ失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	// 申请加入群：使用加群API实现
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		// The key is appended as the last value of the encoded URL; startActivity throws when no
		// installed app handles this scheme, which becomes false.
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
