/*
 * Backs a list of market gifts whose rows show an icon, a title, a claimed-percentage bar and a
 * price, and runs the whole exchange flow through one click listener. Tapping a row's button sends
 * a user who is not logged in to the login screen; otherwise it fills a shared confirm dialog.
 * Confirming disables the confirm button and asks HttpUtils for a card, and the reply arrives in
 * mHandler. The handler re-enables the button and, by message code, shows a success dialog with a
 * copyable code, a failure dialog or a toast. Each dialog is built on first use and reused
 * afterwards, and price carries the chosen gift's cost from the click to the handler.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.LoginActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.Gift;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.util.List;

public class MarketGiftListAdapter extends BaseAdapter implements OnClickListener {
	private List<Gift> mGifts;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * The dialogs and the views below are filled the first time each dialog is shown, then reused
	 * for every later gift, so their text and tags must be reset on each use.
	 */
	private Dialog mExchangeDialog,mSuccessDialog,mFailDialog;
	private View mSureToExchangeBtn,mCopyBtn,mCancelBtn,mSureBtn;
	private TextView mGiftPriceDlg,mGiftTitleDlg,mCodeTV,mFailMsgTV;
	private TextView coinTV;
	private TextView mUse,mContent;
	private View mCloseBtn;
	private Dialog mUseDialog;
	/**
	 * Cost of the gift last confirmed, read by the handler to lower the shown coin count; a second
	 * confirm before the reply arrives would overwrite it.
	 */
	private int price;
	
	private static final String TAG="GiftListAdapter";

	public MarketGiftListAdapter(Context context, List<Gift> mDatas,TextView coinTV) {
		mGifts = mDatas;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.coinTV=coinTV;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public int getCount() {
		// A null list is shown as an empty list.
		return mGifts == null ? 0 : mGifts.size();
	}

	public Object getItem(int position) {
		return mGifts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化组件
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.syz_item_gift_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.giftIconIV);// 礼包图标
			holder.name = (TextView) convertView.findViewById(R.id.giftNameTV);// 礼包名称
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.count = (TextView) convertView.findViewById(R.id.giftCountTV);// 礼包数量
			holder.use = convertView.findViewById(R.id.use);
			holder.price=(TextView) convertView.findViewById(R.id.giftPriceTV);
			holder.btn = (Button) convertView.findViewById(R.id.giftBtn);
			// The listener is attached once per inflated row; bindView retags the button with the
			// current gift on every bind, so a recycled row routes its click to the right gift.
			holder.btn.setOnClickListener(this);
			convertView.setTag(holder);
		}
		// Runs for fresh and recycled views alike, so a reused row always shows the data for its
		// new position.
		bindView(convertView, position);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name, count,price;
		View use;
		Button btn;
		ProgressBar progress;
	}

	private void bindView(View v, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		Gift gift = mGifts.get(position);
		ImageLoader.getInstance().displayImage(gift.getIcon(),
				holder.icon, options);
		holder.btn.setTag(gift);
		holder.name.setText(Html.fromHtml(gift.getGiftTitle()));
		holder.count.setText(Html.fromHtml(gift.getPercentString()));// 礼包数量
		holder.progress.setProgress(gift.getPercent());
		holder.use.setTag(gift);
		holder.use.setOnClickListener(this);
		holder.price.setText(Html.fromHtml(gift.getMarketPriceString()));
	}
	
	
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply code, undoing the setEnabled(false) done on confirm, so the
			// user can try again after an error.
			mSureToExchangeBtn.setEnabled(true);
			switch (msg.what) {
			case 1:
				//礼招连接成功，获得卡
				CurrentUser user=AppContext.getInstance().getCurrentUser();
				// The new balance is computed locally: with 500 coins and a price of 120 it shows
				// 380, while getUserInfo refreshes the stored user separately.
				coinTV.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip1,
						user.getCoin()-price)));
				HttpUtils.getInstance().getUserInfo(user.getUsername(), user.getToken(), null);
				// showCustomDlg both builds and displays the dialog; on later successes the same
				// dialog is shown again and its views are reused.
				if (mSuccessDialog == null) {
					mSuccessDialog = DialogUtils.showCustomDlg(mContext,
							R.layout.syz_dlg_gift_card_succ);
					
					mCodeTV=(TextView) mSuccessDialog.findViewById(R.id.cardCodeTV);
					mCopyBtn = mSuccessDialog.findViewById(R.id.copyBtn);
					
					mCopyBtn.setOnClickListener(MarketGiftListAdapter.this);
				} else {
					mSuccessDialog.show();
				}
				// msg.obj is the card code, and it is also stored on the copy button so the
				// copyBtn case can read it back.
				mCodeTV.setText((CharSequence) msg.obj);
				mCopyBtn.setTag(msg.obj);
				// The confirm dialog closes only on success or on "no card" replies; on -3, -100
				// and -101 it stays open with the button enabled again.
				mExchangeDialog.dismiss();
				break;
			case -1:
				//获得卡号时，没有卡号可用
				if(mFailDialog == null) {
					mFailDialog = DialogUtils.showCustomDlg(mContext,
							R.layout.syz_dlg_gift_card_fail);
					mFailMsgTV=(TextView) mFailDialog.findViewById(R.id.failMsgTV);
					mSureBtn=mFailDialog.findViewById(R.id.sureBtn);
					mSureBtn.setOnClickListener(MarketGiftListAdapter.this);
					
					
				}else{
					mFailDialog.show();
				}
				// Here msg.obj carries the failure text to show.
				mFailMsgTV.setText((CharSequence) msg.obj);
				mExchangeDialog.dismiss();
				break;
			case -3:
				//数据错误
				ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
				break;
			case -100:
				//端口连接错误
				ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
				break;
			case -101:
				//请求超时
				ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Dispatches by view id because the adapter is the single listener for row buttons, use
		// views and every dialog button.
		switch (v.getId()) {
		case R.id.giftBtn:
			
			if(!AppContext.getInstance().isLogined()){
				Intent intent=new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
				// Leaves the switch without opening the exchange dialog.
				break;
			}
			
			final Gift gift = (Gift) v.getTag();
			if (mExchangeDialog == null) {
				mExchangeDialog = DialogUtils.showCustomDlg(mContext,
						R.layout.syz_dlg_gift_card);
				mSureToExchangeBtn = mExchangeDialog.findViewById(R.id.sureToExChangeBtn);
				mSureToExchangeBtn.setOnClickListener(this);
				mCancelBtn=mExchangeDialog.findViewById(R.id.cancelBtn);
				mCancelBtn.setOnClickListener(this);
				
				mGiftTitleDlg=(TextView) mExchangeDialog.findViewById(R.id.giftTitleDLg);
				mGiftPriceDlg=(TextView) mExchangeDialog.findViewById(R.id.giftPriceDlg);
			} else {
				mExchangeDialog.show();
			}
			// The tag hands the gift to the sureToExChangeBtn case when the user confirms.
			mSureToExchangeBtn.setTag(gift);
			mGiftTitleDlg.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_card_title_dlg, gift.getGamename(),gift.getName())));
			mGiftPriceDlg.setText(Html.fromHtml(gift.getMarketPriceString()));
			break;
			
		case R.id.dlgCloseBtn:
			if(mUseDialog!=null){
				mUseDialog.dismiss();
			}
			break;
		case R.id.cancelBtn:
			mExchangeDialog.dismiss();
			break;
		case R.id.sureToExChangeBtn:
			
			//获取礼包
			Gift chosenGift=(Gift) v.getTag();
			price=chosenGift.getPrice();
			CurrentUser user=AppContext.getInstance().getCurrentUser();
			
			//调用接口，购买
			v.setEnabled(false);
			HttpUtils.getInstance().getCard(user.getUsername(), user.getToken(), chosenGift.getGid(), mHandler);
			break;
		case R.id.sureBtn:
			mFailDialog.dismiss();
			break;
		case R.id.copyBtn:
			//复制到剪贴板
			//弹出提示
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		    // The tag was set to the card code in the handler's success case.
		    cmb.setText((CharSequence) v.getTag());
			Toast.makeText(mContext, "兑换码("+(String)v.getTag()+")已复制到您的剪切板", Toast.LENGTH_SHORT).show();
			mSuccessDialog.dismiss();
			break;
		case R.id.use:
			 final Gift g=(Gift)v.getTag();
			if(mUseDialog == null) {
				mUseDialog = DialogUtils.showCustomDlg(mContext,
						R.layout.syz_dlg_card_detail);

				mUse=(TextView) mUseDialog.findViewById(R.id.cardUseTV);
				mContent=(TextView) mUseDialog.findViewById(R.id.cardContentTV);
				mCloseBtn=mUseDialog.findViewById(R.id.dlgCloseBtn);
				mCloseBtn.setOnClickListener(this);
				
			}else{
				mUseDialog.show();
			}
				// The text is overwritten on each tap because all gifts share one detail dialog.
				mUse.setText("使用方法："+g.getUseMethod());
				mContent.setText("礼包包含："+g.getContent());
				break;

		default:
			break;
		}

	}
}
