/*
 * Shows a list of gift packs and runs a three-dialog exchange flow for them. getView inflates a
 * row or reuses one, and bindView fills it from the gift at that position. When the list is null
 * or empty, bindView instead fills one placeholder row from the name and icon given to
 * setNameAndIcon. A row's button opens the exchange dialog, and that dialog's confirm button sends
 * the request through HttpUtils with mHandler. The handler then opens a success dialog holding the
 * code or a failure dialog holding the message. Each dialog is built once, its views are cached in
 * fields, and later uses reshow and rewrite the same instances.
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

/**
 * 礼包组件
 */
public class GiftListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "GiftListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;

	private List<Gift> mGifts;
	private TextView mCodeTV;
	private View mCopyBtn;
	private TextView mUse , mContent;
	private View mCloseBtn;

	/**
	 * Each dialog stays null until it is first needed, then is kept for the adapter's lifetime and
	 * reshown with show() rather than rebuilt.
	 */
	private Dialog mExchangeDialog, mSuccessDialog, mFailDialog;// 兑换对话框
	private Dialog mUseDialog;
	private TextView mGiftTitleDlg, mGiftPriceDlg;
	private View mCancelBtn, mSureToExchangeBtn, mSureBtn;
	private TextView mFailMsgTV;

	/**
	 * Read only when filling the placeholder row, and only if this setter was called before the
	 * list binds.
	 */
	private String name,icon;

	
	public void setNameAndIcon(String name,String icon){
		this.name = name;
		this.icon = icon;
	}
	
	
	/**
	 * Shared by every row: the launcher icon shows while loading, for an empty URI and on failure,
	 * and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	/**
	 * Receives the result of the exchange request. A what of 1 carries the card code in obj, -1
	 * carries the failure text, and -100, -101 and -3 show only a toast. It is built with the
	 * no-argument constructor, so it runs on the looper of the thread that creates the adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs before the switch, so the confirm button disabled at request time is enabled
			// again for every reply, including unknown what values.
			mSureToExchangeBtn.setEnabled(true);

			switch (msg.what) {
			case 1:// 兑换成功
				// The first success builds the dialog through DialogUtils, which the code relies
				// on to display it. Later successes reshow the kept instance.
				if (mSuccessDialog == null) {
					mSuccessDialog = DialogUtils.showCustomDlg(mContext,
							R.layout.syz_dlg_gift_card_succ);
					mCodeTV = (TextView) mSuccessDialog.findViewById(R.id.cardCodeTV);
					mCopyBtn = mSuccessDialog.findViewById(R.id.copyBtn);
					mCopyBtn.setOnClickListener(GiftListAdapter.this);
				} else {
					mSuccessDialog.show();
				}

				// Fetches the user's info again after a successful exchange. The null handler
				// means no reply comes back to this adapter.
				CurrentUser currentUser = AppContext.getInstance()
						.getCurrentUser();
				HttpUtils.getInstance().getUserInfo(
						currentUser.getUsername(),
						currentUser.getToken(), null);
				mCodeTV.setText((CharSequence) msg.obj);
				// The code rides on the copy button's tag, so the copyBtn case can put it on the
				// clipboard.
				mCopyBtn.setTag(msg.obj);
				// Assumes mExchangeDialog exists, which holds because only its confirm button starts the
				// request.
				mExchangeDialog.dismiss();
				break;
			case -1:// 兑换失败
				if (mFailDialog == null) {
					mFailDialog = DialogUtils.showCustomDlg(mContext,
							R.layout.syz_dlg_gift_card_fail);
					mFailMsgTV = (TextView) mFailDialog
							.findViewById(R.id.failMsgTV);
					mSureBtn = mFailDialog.findViewById(R.id.sureBtn);
					mSureBtn.setOnClickListener(GiftListAdapter.this);
				} else {
					mFailDialog.show();
				}
				// obj is cast to CharSequence, so a failure reply must carry text.
				mFailMsgTV.setText((CharSequence) msg.obj);
				mExchangeDialog.dismiss();
				break;
			// The three error codes below only toast. They leave the exchange dialog open with its
			// confirm button re-enabled, so the user can press it again.
			case -100:

				ToastUtils.toastMsg(R.string.syz_net_disconnect,
						Toast.LENGTH_SHORT).show();
				break;
			case -101:
				ToastUtils.toastMsg(R.string.syz_net_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case -3:
				ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	/**
	 * The list is kept by reference, not copied, so later changes to it show once the list is
	 * refreshed.
	 */
	public GiftListAdapter(Context context, List<Gift> gifts) {

		mGifts = gifts;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		
		// Reports one row when there are no gifts, so the placeholder appears. For example, a null
		// or empty list gives 1, and three gifts give 3.
		return mGifts != null && mGifts.size() != 0 ? mGifts.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return mGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only a fresh row gets a holder and the button listener. A reused row keeps both, and
		// bindView reads the holder back from the tag.
		if (view == null) {
			ViewHolder holder = new ViewHolder();
			view = mInflater.inflate(R.layout.syz_item_gift_list, null);
			holder.icon = (ImageView) view.findViewById(R.id.giftIconIV);
			holder.name = (TextView) view.findViewById(R.id.giftNameTV);
			holder.progress = (ProgressBar) view
					.findViewById(R.id.progressBar);
			holder.count = (TextView) view.findViewById(R.id.giftCountTV);
			holder.use = view.findViewById(R.id.use);
			holder.price = (TextView) view.findViewById(R.id.giftPriceTV);
			holder.btn = (Button) view.findViewById(R.id.giftBtn);
			holder.btn.setOnClickListener(this);
			view.setTag(holder);
		}
		
		bindView(view, position);

		return view;
	}

	private void bindView(View v, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Real gift rows tag the button with their gift. Placeholder rows clear the tag, so null
		// makes onClick show the sold-out toast, and their use view does nothing.
		if (mGifts != null && mGifts.size() != 0) {
			Gift g = mGifts.get(position);
			ImageLoader.getInstance().displayImage(g.getIcon(), holder.icon,
					options);

			// Type 2 shows the coin price and any other type the plain price. Both branches set
			// the same button look, so only the price text differs, and a price of 0 shows the
			// free label in either case.
			if (g.getType() == 2) {
				holder.btn.setBackgroundResource(R.drawable.sy_a_btn_down);
				holder.btn.setText(R.string.syz_exchange);
				holder.price.setText(g.getPrice() == 0 ? "免费"
						: Html.fromHtml(g.getCoinPriceString()));
			} else {
				holder.btn.setBackgroundResource(R.drawable.sy_a_btn_down);
				holder.btn.setText(R.string.syz_exchange);
				holder.price.setText(g.getPrice() == 0 ? "免费"
						: Html.fromHtml(g.getPriceString()));
			}

			holder.btn.setTag(g);
			holder.name.setText(Html.fromHtml(g.getGiftTitle()));
			holder.count.setText(Html.fromHtml(g.getPercentString()));
			holder.progress.setProgress(g.getPercent());
			holder.use.setTag(g);
			// Set on every bind because the placeholder branch clears it on a reused row.
			holder.use.setOnClickListener(this);
			
		}else{
			// Builds the single placeholder row from setNameAndIcon's values, with fixed text for
			// a free price and 0% left.
			ImageLoader.getInstance().displayImage(icon, holder.icon,options);
			holder.name.setText(Html.fromHtml(name+"精品礼包"));
			holder.progress.setProgress(0);
			holder.price.setText(Html.fromHtml("兑换：免费"));
			holder.count.setText(Html.fromHtml("剩 0%"));
			holder.btn.setTag(null);
			holder.use.setOnClickListener(null);
		}
		
		

	}

	@Override
	public void onClick(View v) {
		// One listener serves row buttons, row use views and every dialog button, told apart by
		// view id. The clicked view's tag carries the gift or code it acts on.
		switch (v.getId()) {
		case R.id.dlgCloseBtn:
			if(mUseDialog!=null){
			mUseDialog.dismiss();
			}
			break;
		case R.id.giftBtn:
			// When the user is not logged in, it opens LoginActivity and returns, so no dialog
			// opens and nothing is sent.
			if (!AppContext.getInstance().isLogined()) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				return;
			}
			Gift gift = (Gift) v.getTag();
			if (gift == null) {
				Toast.makeText(mContext, "礼包已经被抢光了~~~敬请期待下一轮礼包",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The first exchange builds the dialog and caches its views. Later exchanges reshow
			// it, and the lines below rewrite its content each time.
			if (mExchangeDialog == null) {
				mExchangeDialog = DialogUtils.showCustomDlg(mContext,
						R.layout.syz_dlg_gift_card);

				mSureToExchangeBtn = mExchangeDialog
						.findViewById(R.id.sureToExChangeBtn);
				mSureToExchangeBtn.setOnClickListener(this);
				mCancelBtn = mExchangeDialog.findViewById(R.id.cancelBtn);
				mCancelBtn.setOnClickListener(this);
				mGiftTitleDlg = (TextView) mExchangeDialog
						.findViewById(R.id.giftTitleDLg);
				mGiftPriceDlg = (TextView) mExchangeDialog
						.findViewById(R.id.giftPriceDlg);
			} else {
				mExchangeDialog.show();
			}
			// The chosen gift rides on the confirm button's tag and is replaced on every open, so
			// the confirm case exchanges the gift last opened.
			mSureToExchangeBtn.setTag(gift);

			mGiftTitleDlg.setText(Html.fromHtml(StrUtils
					.getStringFormResource(R.string.syz_card_title_dlg,
							gift.getGamename(), gift.getName())));

			if (gift.getType() == 2) {
				mGiftPriceDlg.setText(Html.fromHtml(gift.getCoinPriceString()));
			} else {
				mGiftPriceDlg.setText(Html.fromHtml(gift.getPriceString()));
			}

			break;
		case R.id.cancelBtn:
			mExchangeDialog.dismiss();
			break;
		case R.id.sureToExChangeBtn:
			gift = (Gift) v.getTag();
			CurrentUser currentUser = AppContext.getInstance().getCurrentUser();
			// Stays disabled until mHandler gets any reply, so repeated presses send no second
			// request while one is pending.
			v.setEnabled(false);
			HttpUtils.getInstance().getCard(currentUser.getUsername(),
					currentUser.getToken(), gift.getGid(), mHandler);
			
			break;
		case R.id.sureBtn:
			mFailDialog.dismiss();
			break;
		case R.id.copyBtn:
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);

			// The tag was set from msg.obj on success. It is both copied and echoed in the toast.
			cmb.setText((CharSequence) v.getTag());

			Toast.makeText(mContext, "兑换码(" + (String) v.getTag() + ")已复制到您的剪切板",
					Toast.LENGTH_SHORT).show();
			mSuccessDialog.dismiss();
			break;
		case R.id.use:
			// Only real rows give this view a listener, so the tag here is always that row's gift.
			Gift g=(Gift) v.getTag();
			if (mUseDialog == null) {
				mUseDialog = DialogUtils.showCustomDlg(mContext,R.layout.syz_dlg_card_detail);
				mUse = (TextView) mUseDialog.findViewById(R.id.cardUseTV);
				mContent = (TextView) mUseDialog.findViewById(R.id.cardContentTV);
				mCloseBtn = mUseDialog.findViewById(R.id.dlgCloseBtn);
				mCloseBtn.setOnClickListener(this);
				} else {
					mUseDialog.show();
				}
			mUse.setText("使用方法："+g.getUseMethod());
			mContent.setText("礼包包含："+g.getContent());
			
			break;
		default:
			break;
		}
	}

	/**
	 * Caches one row's child views through the row's tag, so findViewById runs once per inflated
	 * row.
	 */
	class ViewHolder {
		TextView     count;
		ProgressBar  progress;
		ImageView    icon;
		TextView     price;
		TextView     name;
		Button       btn;
		View         use;
	}
}
