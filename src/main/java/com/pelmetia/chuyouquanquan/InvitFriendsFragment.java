/*
 * Shows invite statistics and lets a logged-in user send an invite link through ShareSDK.
 * onCreateView inflates the layout, and bindView wires the buttons and builds platformModels,
 * pairing an icon, a label and a ShareSDK Platform by index. onStart asks HttpUtils for the user's
 * invite data, and InviteHandler writes the returned friend count and coin text into the two
 * counters or shows an error toast. Tapping invite opens a ShareDialog over platformModels;
 * picking an entry passes the platform name to showShare(String), which configures OnekeyShare and
 * reports the outcome through platformActionListener.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.PlatformModel;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitFriendsFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private View mInviteBtn, mInviteRecordBtn;
	private TextView mUserCount, mCoinCount;
	private LinearLayout ll_root;
	/**
	 * Created along with the fragment, before any view exists; InviteHandler holds the fragment
	 * only weakly.
	 */
	private Handler mHandler = new InviteHandler(this);
	private ShareDialog mShareDlg;
	private GridView share_gridView;
	private List<PlatformModel> platformModels;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not applied; the
		// view is kept in rootView for bindView to search.
		rootView = inflater.inflate(R.layout.syz_share_to_friends, null);
		bindView();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The counters are refreshed each time the fragment starts, and only for a logged-in user,
		// whose name and token go with the request.
		if (AppContext.getInstance().isLogined()) {
			HttpUtils.getInstance().getInviteList_v2(AppContext.getInstance().getCurrentUser().getUsername(), AppContext.getInstance().getCurrentUser().getToken(), mHandler);
		}
	}

	private void bindView() {
		mInviteBtn = rootView.findViewById(R.id.inviteBtn);
		mInviteBtn.setOnClickListener(this);
		mInviteRecordBtn = rootView.findViewById(R.id.inviteRecordBtn);
		mInviteRecordBtn.setOnClickListener(this);
		mUserCount = (TextView) rootView.findViewById(R.id.userCountTV);
		mCoinCount = (TextView) rootView.findViewById(R.id.coinCountTV);

		loadPlatformModels();
	}

	private void loadPlatformModels() {
		// Three parallel arrays are joined by index, so the platformText string array must list
		// labels in the same order as platformIcon and getPlatforms and have no more than their 11
		// entries, or the loop runs out of bounds.
		String[] platformText = getResources().getStringArray(R.array.platformText);
		Integer[] platformIcon = {R.drawable.syz_ic_share_mm_, R.drawable.syz_ic_mm, R.drawable.syz_ic_qq,
				R.drawable.syz_ic_qzone, R.drawable.syz_ic_share_mm_, R.drawable.syz_ic_sinawb,
				R.drawable.syz_ic_txwb, R.drawable.syz_ic_douban, R.drawable.syz_ic_renren,
				R.drawable.syz_ic_mail, R.drawable.syz_ic_duanxin};
		Platform[] platforms = getPlatforms();
		// The list is created once and cleared on each rebuild, so a recreated view does not add
		// the entries twice.
		if (platformModels == null) {
			platformModels = new ArrayList<>();
		}
		platformModels.clear();
		for (int i = 0; i < platformText.length; i++) {
			platformModels.add(new PlatformModel(platformIcon[i], platformText[i], platforms[i]));
		}
	}

	private Platform[] getPlatforms() {
		Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		Platform wechatfavorite = ShareSDK.getPlatform(WechatFavorite.NAME);
		Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		Platform tencentweibo = ShareSDK.getPlatform(TencentWeibo.NAME);
		Platform douban = ShareSDK.getPlatform(Douban.NAME);
		Platform renren = ShareSDK.getPlatform(Renren.NAME);
		Platform email = ShareSDK.getPlatform(Email.NAME);
		Platform shortmessage = ShareSDK.getPlatform(ShortMessage.NAME);
		// This order sets the index mapping used by loadPlatformModels and by the grid positions
		// in onItemClick.
		return new Platform[]{wechatmoments, wechat, qq, qzone, wechatfavorite, sinaweibo, tencentweibo,
				douban, renren, email, shortmessage};
	}

	@Override
	public void onClick(View v) {
		// Both buttons handled here need a logged-in user; a logged-out user is sent to
		// LoginActivity whichever button was tapped.
		if (!AppContext.getInstance().isLogined()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			switch (v.getId()) {
				case R.id.inviteBtn: {
					// The share dialog and its listeners are created on the first invite tap and
					// reused afterwards.
					if (mShareDlg == null) {
						mShareDlg = new ShareDialog(getActivity(), platformModels);
						mShareDlg.setCancelButtonOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mShareDlg.dismiss();
							}
						});
						mShareDlg.setOnItemClickListener(onItemClickListener);
					}
					mShareDlg.show();
				}
				break;
				case R.id.inviteRecordBtn: {
					Intent intent = new Intent(getActivity(), InviteRecordActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes platformModels, whose order comes from getPlatforms; only
			// the platform name is passed on, which selects the OnekeyShare overload of showShare.
			Platform platform = platformModels.get(position).getPlatform();
			showShare(platform.getName());
			mShareDlg.dismiss();
		}
	};

	private void showShare(Platform platform) {
		// Builds share parameters around the current user's URL and shares directly through the
		// given Platform, without going through OnekeyShare.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("游戏掌柜—最好的手游玩家服务平台！");
		sp.setTitleUrl(AppContext.getInstance().getCurrentUser().getUrl()); // 标题的超链接
		sp.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！");
		sp.setUrl(AppContext.getInstance().getCurrentUser().getUrl());
		sp.setImageUrl("http://cdn.example/share/logo.png");
		sp.setSiteUrl(AppContext.getInstance().getCurrentUser().getUrl());
		platform.share(sp);
		platform.setPlatformActionListener(platformActionListener);// 设置分享事件回调
	}

	/**
	 * 快速分享（直接分享平台本身提供的分享列表）
	 *
	 * @param platform
	 */
	private void showShare(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("游戏掌柜—最好的手游玩家服务平台！");
		oks.setTitleUrl(AppContext.getInstance().getCurrentUser().getUrl()); // 标题的超链接
		oks.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！");
		oks.setImageUrl("http://cdn.example/share/logo.png");//网络图片url
		oks.setUrl(AppContext.getInstance().getCurrentUser().getUrl());   //网友点进链接后，可以看到分享的详情
		oks.setSite("游戏掌柜—最好的手游玩家服务平台！");  //QZone分享完之后返回应用时提示框上显示的名称
		oks.setSiteUrl(AppContext.getInstance().getCurrentUser().getUrl());//QZone分享参数
		// 静默分享，不显示编辑页面
		oks.setSilent(true);
		// Per-platform adjustments: SinaWeibo and ShortMessage replace the text set above with one
		// that has the URL appended, and Renren also gets a comment. Douban and TencentWeibo only
		// show a maintenance toast and return before anything is shared.
		if (platform.equals(SinaWeibo.NAME) || platform.equals(ShortMessage.NAME)) {
			// 新浪微博和短信的分享文字需附带链接
			oks.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！" + AppContext.getInstance().getCurrentUser().getUrl());
		} else if (platform.equals(Renren.NAME)) {
			oks.setComment("做自己的掌柜，拿100%充值返利，24小时即充即返！");
		} else if (platform.equals(Douban.NAME) || platform.equals(TencentWeibo.NAME)) {
			Toast.makeText(getActivity(), platform + "平台正在维护中...", Toast.LENGTH_SHORT).show();
			return;
		}
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();
		// The customize callback only logs the target platform's name; it leaves paramsToShare
		// unchanged.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform != null) {
					Log.i("SharePlatform", "SharePlatform2:" + platform.getName());
				}
			}
		});
		oks.setCallback(platformActionListener);

		oks.show(getActivity());

	}

	/**
	 * Used by both showShare variants and by showShareUI. Each outcome ends in a long toast, and
	 * the error toast includes the throwable's message.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Toast.makeText(getActivity(), "分享失败:" + throwable.getMessage(), Toast.LENGTH_LONG).show();

		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

			Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel(Platform platform, int action) {
			Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();

		}
	};

	private void showShareUI() {
		// Unlike showShare(String), no platform is set and silent mode stays off, so OnekeyShare
		// shows its own share interface for the user to pick from.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//分享标题
		oks.setTitle("游戏掌柜—最好的手游玩家服务平台！");
		//标题的超链接
		oks.setTitleUrl(AppContext.getInstance().getCurrentUser().getUrl());
		//内容文字
		oks.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！");
		oks.setUrl(AppContext.getInstance().getCurrentUser().getUrl());   //网友点进链接后，可以看到分享的详情
		oks.setImageUrl("http://cdn.example/share/logo.png");
		oks.setSiteUrl(AppContext.getInstance().getCurrentUser().getUrl());

		//QZone分享完之后返回应用时提示框上显示的名称
		oks.setSite(getString(R.string.app_name));
		//QZone分享参数
		oks.setSiteUrl("http://sharesdk.cn");

		oks.setCallback(platformActionListener);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("SharePlatform", "SharePlatform2:" + platform.getName());

			}
		});
		// 启动分享GUI
		oks.show(getActivity());

	}

	/**
	 * Receives the replies to getInviteList_v2. what 2 carries the invited user count as an
	 * Integer, what 3 carries the coin amount as a String, and the negative codes map to the same
	 * error toasts as GiftActivity's handler.
	 */
	static class InviteHandler extends Handler {
		WeakReference<InvitFriendsFragment> reference;

		public InviteHandler(InvitFriendsFragment fragment) {
			reference = new WeakReference<InvitFriendsFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference != null) {
				InvitFriendsFragment fragment = reference.get();
				// Because the reference is weak, a finished fragment can be collected, and replies
				// that arrive later are ignored.
				if (fragment != null) {
					switch (msg.what) {
						case -3:
							ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
							break;
						case -100:
							ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
							break;
						case -101:
							ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
							break;
						case -1:
							ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT).show();
							break;

						case 2:
							int count = (Integer) msg.obj;
							// Concatenating with "" passes a String to setText; a bare int would
							// be taken as a string resource id.
							fragment.mUserCount.setText("" + count);
							break;
						case 3:
							fragment.mCoinCount.setText((String) msg.obj);
							break;
					}
				}
			}
		}
	}
}
