/*
 * Settings screen with three actions: check for a newer app version, clear the cache and open
 * feedback. The first two show a loading indicator and hide it when a reply arrives on a Handler:
 * the version check replies to MoreHandler, and cache clearing to a one-off anonymous Handler.
 * Clicks on any other id go to BaseActivity.onClick.
 */
package com.pelmetia.chuyouquanquan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Version;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private TextView checkUpdate;
	private TextView clearCache;
	private TextView feedBack;

	private Handler handler = new MoreHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.sy_a_more);
		setActionBarTitle("");
		initView();
	}

	private void initView() {
		checkUpdate = (TextView) findViewById(R.id.checkUpdate);
		checkUpdate.setOnClickListener(this);
		clearCache = (TextView) findViewById(R.id.clearCache);
		clearCache.setOnClickListener(this);
		feedBack = (TextView) findViewById(R.id.feedBack);
		feedBack.setOnClickListener(this);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkUpdate:
			loading(R.string.sy_a_checking_update);
			// MoreHandler handles code 3, which carries a Version object, and code -100.
			HttpUtils.getInstance().getVersion(handler);
			break;
		case R.id.clearCache:
			loading(R.string.sy_a_clearing_cache);
			// Any message posted to this Handler ends the loading state, whatever its what value.
			AppContext.getInstance().clearCache(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loadingComplete();
				}
			});
			break;
		case R.id.feedBack:
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	static class MoreHandler extends Handler {

		MoreActivity activity;

		WeakReference<MoreActivity> reference;

		MoreHandler(MoreActivity activity) {
			reference = new WeakReference<MoreActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the activity be collected while a version request is in
			// flight; if it has been collected, the reply is ignored.
			activity = reference.get();
			if (activity == null) {
				return;
			}
			// Loading is hidden before the switch, so every reply code, unknown ones included,
			// clears it.
			activity.loadingComplete();
			switch (msg.what) {
			case -100:
				activity.disconnect();
				break;
			case 3:
				Version version = (Version) msg.obj;
				// Only a version code strictly higher than AppContext.version offers an update; an
				// equal code, for example 12 against 12, shows the no-update toast.
				if (version.getVersionCode() > AppContext.version) {
					DialogUtils.versionUpdata(activity,
							version.getVersionCode(),
							version.getVersionMsg(), version.getUrl()).show();
				} else {
					ToastUtils.toastMsg(
							StrUtils.getStringFormResource(R.string.sy_a_no_need_to_update),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}

	}
}
