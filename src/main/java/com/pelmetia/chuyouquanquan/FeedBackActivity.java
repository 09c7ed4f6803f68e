/*
 * Feedback screen built on BaseActivity. Clicking either of its two QQ entries copies the number
 * to the clipboard. A FeedbackHandler turns status messages into loading completion, error toasts
 * or a disconnect.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;

public class FeedBackActivity extends BaseActivity {

	private TextView qq1;
	private TextView qq2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.sy_a_feed_back);
		addLayout(R.layout.sy_a_feed_back);
		qq1 = (TextView) findViewById(R.id.qq1);
		qq2 = (TextView) findViewById(R.id.qq2);
		qq1.setOnClickListener(this);
		qq2.setOnClickListener(this);
		handler = new FeedbackHandler(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.qq1 || v.getId() == R.id.qq2) {
			ClipboardManager cmb = (ClipboardManager) AppContext.getInstance()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String q = (String) ((TextView) v).getText();
			// 只复制最后一个冒号之后的号码
			cmb.setText(q.substring(q.lastIndexOf(":") + 1));
			ToastUtils.toastMsg("已复制" + q, Toast.LENGTH_LONG).show();
		}
		// Every click, the two copied ones included, is also passed on to BaseActivity.onClick.
		super.onClick(v);
	}

	private Handler handler;

	static class FeedbackHandler extends Handler {

		/**
		 * A weak reference keeps a queued message from holding a finished activity; a cleared
		 * reference drops the message.
		 */
		WeakReference<FeedBackActivity> reference;
		FeedBackActivity activity;

		FeedbackHandler(FeedBackActivity activity) {
			reference = new WeakReference<FeedBackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			activity = reference.get();
			if (activity == null) {
				return;
			}
			// Runs for every code before the switch: -1 shows msg.obj as a request error, -2 shows
			// an unknown-host message, and -100 disconnects.
			activity.loadingComplete();
			switch (msg.what) {
			case -1:
				ToastUtils.requestError((String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				ToastUtils.toastMsg(R.string.sy_a_unkonow_host,
						Toast.LENGTH_SHORT).show();
				break;
			case -100:
				activity.disconnect();
				return;
			default:
				break;
			}
		}

	}

}
