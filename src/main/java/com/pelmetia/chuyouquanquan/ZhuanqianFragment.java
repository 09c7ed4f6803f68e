/*
 * Shows the earn-money screen: invited-user and coin counts, a withdraw button, and an invite
 * button that opens a share dialog for WeChat chat, WeChat timeline, QQ and Qzone. Every click
 * first requires a logged-in user and otherwise opens LoginActivity. The dialog is built once on
 * the first invite click and then reused. Its four buttons feed back into the same onClick, which
 * dismisses the dialog and calls the matching share method. Each onResume asks HttpUtils for
 * invite data, and the results arrive as Message codes on InviteHandler, which updates the two
 * counters or shows a toast.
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

//赚钱的fragment的有自定义分享的图片。直接分享的图片
public class ZhuanqianFragment extends Fragment implements View.OnClickListener, IUiListener {
	/**
	 * Created lazily on the first invite click and kept for reuse, so it is null until then. The
	 * share cases in onClick can only fire after it exists, because their buttons live inside it.
	 */
	private Dialog mShareDlg;
	private View mInviteBtn;
	private View mInviteRecordBtn;
	private View mTixianBtn;
	private View mShareToPYQBtn;
	private View mShareToQQBtn;
	private View mShareToQzoneBtn;
	private View mShareToWXBtn;
	private TextView mUserCount;
	private TextView mCoinCount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.syz_share_to_zhuanqian, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mInviteBtn=view.findViewById(R.id.inviteBtn);
		mInviteBtn.setOnClickListener(this);
		mInviteRecordBtn=view.findViewById(R.id.inviteRecordBtn);
		mInviteRecordBtn.setOnClickListener(this);
		
		mUserCount=(TextView) view.findViewById(R.id.userCountTV);
		mCoinCount=(TextView) view.findViewById(R.id.coinCountTV);
		
		mTixianBtn=view.findViewById(R.id.tixianBtn);
		mTixianBtn.setOnClickListener(this);
	}
	/**
	 * Static, so all instances share one list, filled once when the class loads; it is handed to
	 * Qzone as the image list.
	 */
	private static ArrayList<String> imgUrls=new ArrayList<String>();
	static{
		imgUrls.add("http://img.example/2015/09/29/5609f9914c0b8.png");
	}
	@Override
	public void onClick(View v) {
		// This login check guards every button, so none of the cases below runs for a logged-out
		// user.
		if (!AppContext.getInstance().isLogined()) {
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
		}else{
			switch (v.getId()) {
				case R.id.tixianBtn:
					Intent intent=new Intent(getActivity(),SetZfbActivity.class);
					startActivity(intent);
					break;
				case R.id.inviteBtn:
					// Later clicks reuse the dialog. The first click builds it through DialogUtils
					// and wires its four share buttons to this same listener.
					if(mShareDlg!=null){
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
					// Each share case dismisses the dialog first and then calls its share method.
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
	
				default:
					break;
			}	
		}
	}
	private void shareToWX() {
		// Checks login again on its own. When logged in, it shares the current user's URL as a
		// webpage message.
		if(!AppContext.getInstance().isLogined()){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = AppContext.getInstance().getCurrentUser().getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "游戏掌柜—最好的手游玩家服务平台！";
			msg.description = "做自己的掌柜，拿100%充值返利，24小时即充即返！";
			// The launcher icon is decoded and converted to bytes to serve as the message
			// thumbnail.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id of the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneSession targets a chat. shareToPYQ builds the same kind of message but uses
			// WXSceneTimeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			AppContext.api.sendReq(req);
		}
	}
	private void shareToQQ() {
		if(!AppContext.getInstance().isLogined()){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			// The keys and the req_type and cflag values are passed to the QQ SDK as they stand;
			// targetUrl is the current user's URL.
			Bundle params = new Bundle();
			params.putString("title", "游戏掌柜");// 标题
			params.putString("targetUrl", AppContext.getInstance().getCurrentUser().getUrl());// 这条分享消息被好友点击后的跳转URL。
			params.putString("summary", "做自己的掌柜，拿100%充值返利，24小时即充即返！");// 摘要
			params.putString("imageUrl", "http://img.example/2015/09/29/5609f9914c0b8.png");// 这条分享消息被好友点击后的图标。
			params.putString("appName", "游戏掌柜Android客户端");
			params.putInt("req_type", 1);
			params.putInt("cflag", 2);
			doShareToQQ(params);
		}
	}
	private void shareToQZone() {
		if(!AppContext.getInstance().isLogined()){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "游戏掌柜");// 标题
			params.putString("targetUrl", AppContext.getInstance().getCurrentUser().getUrl());// 这条分享消息被好友点击后的跳转URL。
			params.putString("summary", "做自己的掌柜，拿100%充值返利，24小时即充即返！");// 摘要

			// 支持传多个imageUrl
			params.putStringArrayList("imageUrl", imgUrls);
			doShareToQZone(params);
		}
	}
	private void doShareToQQ(final Bundle params) {
		// The activity is read on the calling thread and captured before the worker thread starts,
		// since the SDK call runs on that worker.
		final Activity activity=getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread prepares and runs its own Looper around the SDK call, which
				// gets this fragment as its IUiListener.
				Looper.prepare();
				AppContext.mTencent.shareToQQ(activity, params, ZhuanqianFragment.this);
				Looper.loop();
			}
		}).start();
	}
	private void doShareToQZone(final Bundle params) {
		final Activity activity=getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				AppContext.mTencent.shareToQzone(activity, params, ZhuanqianFragment.this);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * These three IUiListener callbacks receive the QQ and Qzone share results and do nothing with
	 * them.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError e) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the counts are requested again whenever the screen returns; it
		// is skipped when logged out.
		if(AppContext.getInstance().isLogined()){
			HttpUtils.getInstance().getInviteList_v2(AppContext.getInstance().getCurrentUser().getUsername(), AppContext.getInstance().getCurrentUser().getToken(), mHandler);
		}
	}
	/**
	 * Has no login check of its own; it is only reached from onClick, which has already required
	 * login.
	 */
	private void shareToPYQ() {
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
	 * Created with the fragment and passed to HttpUtils in onResume as the target for result
	 * messages.
	 */
	private Handler mHandler=new InviteHandler(this);
	//获取邀请信息handler
	static class InviteHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep the fragment alive. handleMessage
		 * drops the message once the fragment is collected.
		 */
		WeakReference<ZhuanqianFragment> reference;

		public InviteHandler(ZhuanqianFragment fragment){
			reference=new WeakReference<ZhuanqianFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if(reference!=null){
				ZhuanqianFragment fragment=reference.get();
				// The unbraced if governs the whole switch, so no view is touched when the
				// fragment is gone or not added.
				if(fragment!=null&&fragment.isAdded())
				switch (msg.what) {
			case 2:
				// what == 2 carries the invited user count, what == 3 the coin count.
				fragment.mUserCount.setText(""+msg.obj);
				break;
			case 3:
				// Unlike case 2, msg.obj must be a String here, or the cast throws.
				fragment.mCoinCount.setText((String)msg.obj);
				break;
			case -1:
				// Negative codes show a toast. For -1 the text is the String carried in msg.obj;
				// the others use a fixed string resource.
				ToastUtils.toastMsg((String)msg.obj, Toast.LENGTH_SHORT).show();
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
	
			default:
				break;
				}
			}
		}
	}
}
