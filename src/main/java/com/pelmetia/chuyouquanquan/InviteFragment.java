/*
 * Shows the invite screen: the invited-user and coin counts, an invite-record button, and a share
 * dialog that sends the current user's URL to WeChat chat, WeChat timeline, QQ or Qzone. Clicks
 * from the layout and from the dialog all go through onClick, which first sends logged-out users
 * to LoginActivity. WeChat shares go straight out through AppContext.api. QQ and Qzone shares run
 * on a new thread with its own Looper and report back to this fragment's IUiListener methods. Each
 * resume re-requests the counts, and the results come back as Messages to InviteHandler, which
 * writes them into the two TextViews.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *
 * 推荐给朋友界面
 */
public class InviteFragment extends Fragment implements View.OnClickListener,IUiListener{

	private View mShareToWXBtn;
	private View mShareToPYQBtn;
	private View mShareToQQBtn;
	private View mShareToQzoneBtn;
	private Dialog mShareDlg;
	private View mInviteBtn;
	private View mInviteRecordBtn;
	private TextView mUserCount;
	private TextView mCoinCount;
	
	/**
	 * Shared by all instances and filled once by the static block. It is passed whole as the Qzone
	 * image list, while the QQ share sends a single image URL string instead.
	 */
	private static ArrayList<String> imgUrls = new ArrayList<String>();
	
	/**
	 * Created with the field initializers, so it binds to the Looper of the thread that constructs
	 * the fragment; getInviteList_v2 delivers its results here.
	 */
	private Handler mHandler = new InviteHandler(this);
	static{
		imgUrls.add("http://img.example/2015/09/29/5609f9914c0b8.png");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.syz_share_to_friends, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the two page buttons are wired here; the four share buttons live in the dialog and
		// are wired when onClick first builds it.
		mInviteBtn = view.findViewById(R.id.inviteBtn);
		mInviteBtn.setOnClickListener(this);
		mInviteRecordBtn = view.findViewById(R.id.inviteRecordBtn);
		mInviteRecordBtn.setOnClickListener(this);
		mUserCount = (TextView) view.findViewById(R.id.userCountTV);
		mCoinCount = (TextView) view.findViewById(R.id.coinCountTV);
	}
	
	
	@Override
	public void onClick(View v) {
		// The login check guards every click, dialog buttons included, so a logged-out user is
		// sent to LoginActivity instead of reaching any share or record action.
		if(!AppContext.getInstance().isLogined()){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			this.getActivity().startActivity(intent);
		}else{
			switch (v.getId()) {
			case R.id.inviteBtn:
				// The dialog is built once and then reused with show(). Its buttons keep this
				// fragment as their listener, so their clicks come back through this same switch.
				if(mShareDlg != null){
					mShareDlg.show();
				}else{
					mShareDlg = DialogUtils.showCustomDlg(getActivity(), R.layout.syz_dlg_share_to);
					mShareToWXBtn = mShareDlg.findViewById(R.id.shareToWXBtn);
					mShareToWXBtn.setOnClickListener(this);
					mShareToPYQBtn = mShareDlg.findViewById(R.id.shareToPYQBtn);
					mShareToPYQBtn.setOnClickListener(this);
					mShareToQQBtn = mShareDlg.findViewById(R.id.shareToQQBtn);
					mShareToQQBtn.setOnClickListener(this);
					mShareToQzoneBtn = mShareDlg.findViewById(R.id.shareToQzoneBtn);
					mShareToQzoneBtn.setOnClickListener(this);
				}
				break;
			case R.id.shareToWXBtn:
				// Each share case dismisses the dialog first. mShareDlg is non-null here because
				// these buttons exist only after the dialog has been built.
				mShareDlg.dismiss();
				shareToWX();
				break;
			case R.id.shareToPYQBtn:
				mShareDlg.dismiss();
				shareToPYQ();
				break;
			case R.id.shareToQQBtn:
				mShareDlg.dismiss();
				shareToQQ();
				break;
			case R.id.shareToQzoneBtn:
				mShareDlg.dismiss();
				shareToQZone();
				break;
			case R.id.inviteRecordBtn:
				Intent intent = new Intent(this.getActivity(),InviteRecordActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	private void shareToWX(){
		// Repeats the login check because getCurrentUser() supplies the shared URL below.
		if( !AppContext.getInstance().isLogined()){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
	        //初始化一个WXWebpageObject对象
	        WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = AppContext.getInstance().getCurrentUser().getUrl();
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = "游戏掌柜—最好的手游玩家服务平台！";
	        msg.description = "做自己的掌柜，拿100%充值返利，24小时即充即返！";
	        msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), true);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds serves as the request's transaction string, so two
	        // requests made in the same millisecond would carry the same one.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        // WXSceneSession targets a chat; shareToPYQ builds the same kind of request with
	        // WXSceneTimeline instead.
	        req.scene = SendMessageToWX.Req.WXSceneSession;
	  
	        AppContext.api.sendReq(req);
		}
	}
	
	private void shareToQQ(){
		if( !AppContext.getInstance().isLogined()){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			Bundle params = new Bundle();
			params.putString("title", "游戏掌柜");
			params.putString("targetUrl", AppContext.getInstance().getCurrentUser().getUrl());
			params.putString("summary", "做自己的掌柜，拿100%充值返利，24小时即充即返！");
			params.putString("imageUrl", "http://img.example/2015/09/29/5609f9914c0b8.png");
			params.putString("appName", "游戏掌柜Android客户端");
			params.putInt("req_type", 1);
			params.putInt("cflag", 2);
			doShareToQQ(params);
		}
	}
	
	private void shareToQZone(){
		if( !AppContext.getInstance().isLogined()){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "游戏掌柜");
			params.putString("targetUrl",AppContext.getInstance().getCurrentUser().getUrl());
			params.putString("summary", "做自己的掌柜，拿100%充值返利，24小时即充即返！");
			params.putStringArrayList("imageUrl",imgUrls);
			doShareToQZone(params);
		}
	}
	
	/**
	 * 在带Looper的子线程中调用QQ分享
	 * @param params 分享参数
	 */
	private void doShareToQQ(final Bundle params){
		// getActivity() is read on the calling thread, so the worker uses the activity attached at
		// click time rather than whatever getActivity() returns later.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// prepare() gives the new thread a Looper before the share call, and loop() then
				// blocks to process that thread's messages. The listener passed is this fragment.
				Looper.prepare();
				AppContext.mTencent.shareToQQ(activity, params, InviteFragment.this);
				Looper.loop();
			}
		}).start();
	}
	
	private void doShareToQZone(final Bundle params){
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				AppContext.mTencent.shareToQzone(activity, params, InviteFragment.this);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * The three IUiListener callbacks are empty, so the screen shows nothing for a QQ or Qzone
	 * share, whatever its outcome.
	 */
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object arg0) {
		
	}

	@Override
	public void onError(UiError arg0) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes both counts every time the fragment resumes while logged in, including on
		// return from LoginActivity. The results arrive in InviteHandler as what=2 and what=3.
		if(AppContext.getInstance().isLogined()){
			HttpUtils.getInstance().getInviteList_v2(AppContext.getInstance().getCurrentUser().getUsername(), AppContext.getInstance().getCurrentUser().getToken(), mHandler);
		}
	}

	/**
	 * Builds the same request as shareToWX but with the slogan as title and the timeline scene. It
	 * has no login check of its own and relies on the one in onClick.
	 */
	private void shareToPYQ() {
		 // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppContext.getInstance().getCurrentUser().getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "做自己的掌柜，拿100%充值返利，24小时即充即返！";
        msg.description = "做自己的掌柜，拿100%充值返利，24小时即充即返！";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        AppContext.api.sendReq(req);
	}
	
	/**
	 * Static and holding only a weak reference, so queued network results do not keep a destroyed
	 * fragment alive. The isAdded() test below also stops writes to views after the fragment is
	 * detached.
	 */
	static class InviteHandler extends Handler{
		WeakReference<InviteFragment> reference;
		public InviteHandler(InviteFragment fragment) {
			reference = new WeakReference<InviteFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(reference == null){
				return;
			}
			InviteFragment fragment = reference.get();
			if(fragment == null || !fragment.isAdded()){
				return;
			}
			switch (msg.what) {
			// Negative codes show a toast: three map to fixed string resources, and -1 shows the
			// text carried in msg.obj.
			case - 3:
				ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
				break;
			case -100:
				ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
				break;
			case -101:
				ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				ToastUtils.toastMsg((String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Appending "" turns any object in msg.obj into text, so the count need not be a
				// String; what=3 below, by contrast, is cast to String.
				fragment.mUserCount.setText(msg.obj + "");
				break;
			case 3:
				fragment.mCoinCount.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
