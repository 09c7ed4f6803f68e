/*
 * Provides a base screen for the app's activities, with an action bar, an offline banner and a
 * content area that subclasses fill through addLayout or setContent. It shows a shared progress
 * dialog and a floating button whose click opens one of two lazily built help dialogs. The tag
 * field chooses between them: allGame sets it to 0 and gift sets it to 1. A connectivity receiver
 * is registered in onCreate and unregistered in onDestroy, and it toggles the offline banner. The
 * current user is reloaded on every resume.
 */
package com.pelmetia.chuyouquanquan;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.app.AppManager;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;

public class BaseActivity extends FragmentActivity implements OnClickListener {
	private AppManager appManager;
	private View actionBar;
	private View disconnected;
	private ViewGroup layoutRoot;
	private TextView back;
	private ConnectionChangeReceiver mConnectivityReceiver;
	private ProgressDialog progressDialog;
	private TextView flbzBtn;
	private Dialog mFlbzDlg;
	private TextView mFlbzTip2;
	private TextView mFlbzTip4;
	private Dialog exChangeRuleDlg;
	int tag=0;//0 返利步骤  1福利兑换规则
	protected CurrentUser mUser;
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout holds the action bar, the offline banner and layoutRoot; subclasses must
		// add their views through addLayout or setContent, because calling setContentView again
		// would replace all of these.
		setContentView(R.layout.sy_a_base_activity);
		registerNetStateReceiver();

		appManager = AppManager.getAppManager();
		actionBar = findViewById(R.id.actionBar);

		disconnected = findViewById(R.id.disconnected);
		layoutRoot = (ViewGroup) findViewById(R.id.layoutRoot);
		back = (TextView) findViewById(R.id.actionBar_back);
		back.setOnClickListener(this);
		// A single ProgressDialog is created here and reused by every loading and loadingComplete
		// call.
		progressDialog = new ProgressDialog(this);

		flbzBtn = (TextView) findViewById(R.id.flbzBtn);
		flbzBtn.setOnClickListener(this);
	}
	public void gameGift(){
		back.setText("");
	}
	/**
	 * Subclasses call this or gift to make the floating button visible and to choose which dialog
	 * onClick opens.
	 */
	public void allGame(){
		flbzBtn.setVisibility(View.VISIBLE);
		flbzBtn.setText("返利\n步骤");
		tag=0;//0 返利步骤  1福利兑换规则
	}
	public void gift(){
		flbzBtn.setVisibility(View.VISIBLE);
		flbzBtn.setText("兑换\n规则");
		tag=1;//0 返利步骤  1福利兑换规则
		
	}
	public void setActionBarTitle(int resId) {
		setActionBarTitle(StrUtils.getStringFormResource(resId));
	}

	public void setActionBarTitle(String title) {
		TextView actionBarTitle = (TextView) actionBar.findViewById(R.id.actionBar_title);
		actionBarTitle.setText(title);
	}

	public void addLayout(int layoutResID) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with layoutRoot as parent but attachToRoot false keeps the layout's params,
		// and each call appends one more child rather than replacing the earlier ones.
		layoutRoot.addView(inflater.inflate(layoutResID, layoutRoot, false));
	}

	public void setContent(int layoutResID) {
		addLayout(layoutResID);
	}

	public void addLayout(View v) {
		layoutRoot.addView(v);
	}

	public void disconnect() {
		disconnected.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actionBar_back:
			finish();
			break;
		// Only the rule dialog's close button reaches this case, because it uses the activity as
		// its listener, while the steps dialog's close button has its own anonymous listener.
		case R.id.dlgCloseBtn:
			exChangeRuleDlg.dismiss();
			break;
		case R.id.flbzBtn:
			if(tag==0){
			// The dialog is built once and cached, and later clicks only call show, so the
			// clickable text below is appended a single time and never duplicated.
			if (mFlbzDlg == null) {
				mFlbzDlg = DialogUtils.showCustomDlg(BaseActivity.this, R.layout.syz_dlg_flbz);
				View dlgCloseBtn = mFlbzDlg.findViewById(R.id.dlgCloseBtn);
				dlgCloseBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mFlbzDlg.dismiss();
					}
				});
				mFlbzTip2=(TextView) mFlbzDlg.findViewById(R.id.flbzTip2);
				mFlbzTip2.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_flbz_tip2)));
			
			
				mFlbzTip4 = (TextView) mFlbzDlg.findViewById(R.id.flbzTip4);
			    String tip3Str =  "马上去兑换!";
			    SpannableString tip3 = new SpannableString(tip3Str);
				// The span covers the whole appended text; tapping it dismisses the dialog and
				// opens TestMainActivity with currentTabId set to 1.
				tip3.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.RED);
						ds.setUnderlineText(true); // 设置下划线
					}

					@Override
					public void onClick(View widget) {
						mFlbzDlg.dismiss();
						 Intent intent = new Intent(BaseActivity.this, TestMainActivity.class);
						 intent.putExtra("currentTabId", 1);
						 startActivity(intent);
					}
				}, 0, tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mFlbzTip4.append(tip3);
				mFlbzTip4.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
				// Without LinkMovementMethod the TextView would not pass taps to the
				// ClickableSpan.
				mFlbzTip4.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				mFlbzDlg.show();
			}
		}else if(tag==1){
			if (exChangeRuleDlg == null) {
				exChangeRuleDlg = DialogUtils.showCustomDlg(BaseActivity.this, R.layout.syz_dlg_coin_rule);
				View dlgCloseBtn = exChangeRuleDlg.findViewById(R.id.dlgCloseBtn);
				dlgCloseBtn.setOnClickListener(this);
	
			} else {
				exChangeRuleDlg.show();
			}
		}
		break;
		}
	}

	/**
	 * Resolves the resource id to text and delegates, so both overloads share the same dialog.
	 */
	public void loading(int resourceId) {
		String msg = getResources().getString(resourceId);
		loading(msg);
	}

	public void loading(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.show();

	}

	public void loadingComplete() {
		// Checking isShowing keeps a call made while nothing is loading from dismissing a hidden
		// dialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the user on each resume lets mUser pick up a login or logout made in another
		// screen while this one was paused.
		mUser = AppContext.getInstance().getCurrentUser();

	}

	/**
	 * 注册网络状态广播
	 */
	private void registerNetStateReceiver() {
		mConnectivityReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mConnectivityReceiver != null)
			unregisterReceiver(mConnectivityReceiver);
		// This hides the soft keyboard; if no view has focus, getCurrentFocus returns null, and
		// the exception is caught so onDestroy still finishes.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络状态广播
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Offline shows the banner, and online hides it only when it is currently visible.
			if (!AppContext.getInstance().isNetworkConnected()) {
				disconnected.setVisibility(View.VISIBLE);
			} else {
				if (disconnected.getVisibility() == View.VISIBLE) {
					disconnected.setVisibility(View.GONE);
				}
			}
		}
	}

}
