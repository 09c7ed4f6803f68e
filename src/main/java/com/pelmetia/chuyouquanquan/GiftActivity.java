/*
 * Lists gift packs fetched page by page from HttpUtils.getGiftList and filtered by a search
 * keyword, and lets the user open the gift record screen or a dialog on how to earn coins. Each
 * request names GiftHandler as its reply target. The handler hides the loading indicator, merges
 * the returned page into mGifts and refreshes GiftListAdapter, or shows a toast for an error code.
 * The fields page, isLoading and isLoadAll link onCreate, the search button and onScroll: a search
 * restarts at page 1, scrolling to the end of a full page requests the next one, and an empty
 * reply stops paging.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.GiftListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Gift;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private View mGiftSearchBtn;
	private EditText mGiftET;
	private ListView mGiftLV;
	private GiftListAdapter mGiftListAdapter;
	private List<Gift> mGifts;
	private View mIntegralBtn, mCoinBtn;

	/**
	 * Static, so the last searched keyword outlives this activity and is shown again on the next
	 * launch unless the launching intent carries a non-empty keyword extra.
	 */
	public static String keyword = "";

	/**
	 * Paging state: isLoading blocks overlapping scroll requests until a page arrives. page is the
	 * number sent with the next request, and the handler checks it to decide whether to replace
	 * the list. isLoadAll stops paging once a page comes back empty.
	 */
	private boolean isLoading = false;
	private int page = 1;
	private boolean isLoadAll = false;

	/**
	 * GiftHandler keeps only a weak reference, so a reply that arrives after the activity is gone
	 * is dropped instead of keeping the activity in memory.
	 */
	private Handler handler = new GiftHandler(GiftActivity.this);

	private TextView mIntegralTip, mCoinTip2, mCoinTip3;
	private Dialog mHowToGetIntegralDlg, mHowToGetCoinDlg;

	static class GiftHandler extends Handler {
		private WeakReference<GiftActivity> reference;

		GiftHandler(GiftActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference != null) {
				GiftActivity activity = reference.get();
				if (activity != null) {
					// Every reply, success or error, ends the loading indicator started by
					// onCreate or the search button.
					activity.loadingComplete();
					switch (msg.what) {
						case 1:
							List<Gift> gifts = (List<Gift>) msg.obj;
							// An empty page marks the end of the results; onScroll checks
							// isLoadAll and stops asking for more.
							if (gifts.size() == 0) {
								activity.isLoadAll = true;
							}
							// Page 1 is the first load or a new search, so the old results are
							// discarded before the new ones are added; later pages are appended.
							if (activity.page == 1) {
								activity.mGifts.clear();
							}
							activity.mGifts.addAll(gifts);
							activity.mGiftListAdapter.notifyDataSetChanged();
							activity.isLoading = false;
							break;
						// Codes -3, -100 and -101 map to fixed data-error, disconnect and timeout
						// messages, while -1 carries its own message text in msg.obj.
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
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.syz_activity_gift);
		setActionBarTitle(R.string.syz_get_gift);
		gift();
		Intent intent = getIntent();
		String tmpKeyWord = intent.getStringExtra("keyword");
		// An absent or empty extra leaves the static keyword unchanged, so the previous search is
		// reused.
		if (!TextUtils.isEmpty(tmpKeyWord)) {
			GiftActivity.keyword = tmpKeyWord;
		}
		mGiftET = (EditText) findViewById(R.id.giftSearchET);
		mGiftSearchBtn = findViewById(R.id.giftSearchBtn);
		mGiftSearchBtn.setOnClickListener(this);
		mGiftET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// The keyboard's search action is routed through the search button, so both paths
				// share the reset-and-request code in onClick; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mGiftSearchBtn.performClick();
					flag = true;
				}
				return flag;
			}
		});

		mGifts = new ArrayList<>();
		mGiftListAdapter = new GiftListAdapter(GiftActivity.this, mGifts);
		mGiftLV = (ListView) findViewById(R.id.giftLV);
		mGiftListAdapter.setNameAndIcon(GiftActivity.keyword, intent.getStringExtra("icon"));
		mGiftLV.setAdapter(mGiftListAdapter);
		mGiftLV.setOnScrollListener(this);

		View recordBtn = findViewById(R.id.recordBtn);
		recordBtn.setOnClickListener(this);
		mGiftET.setText(keyword);
		mIntegralBtn = findViewById(R.id.integralBtn);
		mCoinBtn = findViewById(R.id.coinBtn);
		mIntegralBtn.setOnClickListener(this);
		mCoinBtn.setOnClickListener(this);

		HttpUtils.getInstance().getGiftList(handler, page, -1, keyword);
		loading(R.string.syz_loading);
	}

	public String icon = "";


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.giftSearchBtn: {// 搜索礼包
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mGiftET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// A new search restarts paging. Page 1 makes the handler clear the old list, and
				// resetting isLoadAll lets scrolling load more results for the new keyword.
				page = 1;
				isLoadAll = false;
				GiftActivity.keyword = mGiftET.getText().toString();
				HttpUtils.getInstance().getGiftList(handler, page, -1, GiftActivity.keyword);
				loading(R.string.syz_loading);
			}
			break;
			case R.id.recordBtn: {// 礼包记录
				if (AppContext.getInstance().isLogined()) {
					Intent intent = new Intent(GiftActivity.this, CardActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(GiftActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;

			case R.id.coinBtn: {
				// The coin dialog and its click handlers are built on the first click only; later
				// clicks reuse the cached dialog and just call show().
				if (mHowToGetCoinDlg == null) {
					mHowToGetCoinDlg = DialogUtils.showCustomDlg(GiftActivity.this, R.layout.syz_dlg_how_to_get_coin);
					mCoinTip2 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV2);
					mCoinTip3 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV3);
					mHowToGetCoinDlg.findViewById(R.id.btn_invit_friend).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHowToGetCoinDlg.dismiss();
							Intent intent = new Intent(GiftActivity.this, InvitFriendsActivity.class);
							startActivity(intent);
						}
					});
					mHowToGetCoinDlg.findViewById(R.id.btn_market).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHowToGetCoinDlg.dismiss();
							Intent intent = new Intent(GiftActivity.this, MarketActivity.class);
							startActivity(intent);
						}
					});
					mHowToGetCoinDlg.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHowToGetCoinDlg.dismiss();
						}
					});
					String tip2Str = "马上邀请好友!";
					SpannableString tip2 = new SpannableString(tip2Str);
					// A clickable span covering the whole appended text is drawn red and
					// underlined; tapping it dismisses the dialog and opens the invite screen,
					// like the invite button.
					tip2.setSpan(new ClickableSpan() {

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.RED);          //设置文字颜色
							ds.setUnderlineText(true);      //设置下划线
						}

						@Override
						public void onClick(View widget) {
							mHowToGetCoinDlg.dismiss();
							Intent intent = new Intent(GiftActivity.this, InvitFriendsActivity.class);
							startActivity(intent);
						}
					}, 0, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// LinkMovementMethod is what makes a ClickableSpan react to taps; the
					// transparent highlight hides the tint the text would otherwise get while
					// pressed.
					mCoinTip2.setHighlightColor(Color.TRANSPARENT);
					mCoinTip2.append(tip2);
					mCoinTip2.setMovementMethod(LinkMovementMethod.getInstance());

					String tip3Str = "马上去兑换!";
					SpannableString tip3 = new SpannableString(tip3Str);
					tip3.setSpan(new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.RED);          //设置文字颜色
							ds.setUnderlineText(true);      //设置下划线
						}

						@Override
						public void onClick(View widget) {
							mHowToGetCoinDlg.dismiss();
							Intent intent = new Intent(GiftActivity.this, MarketActivity.class);
							startActivity(intent);
						}
					}, 0, tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mCoinTip3.setHighlightColor(Color.TRANSPARENT);
					mCoinTip3.append(tip3);
					mCoinTip3.setMovementMethod(LinkMovementMethod.getInstance());

				} else {
					mHowToGetCoinDlg.show();
				}
			}
			break;
			// Other ids, including integralBtn, are passed to BaseActivity.onClick.
			default: {
				super.onClick(v);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isLoading || isLoadAll) {
			return;
		}
		// A new page is requested only when the list holds a whole multiple of 12 items and the
		// last one is visible. For example, with 12 items, firstVisibleItem 5 and 7 visible, 5 + 7
		// = 12, so page becomes 2. If that page brings 7 items, the total is 19, not a multiple of
		// 12, so no further request is made.
		if (totalItemCount > 0 && totalItemCount % 12 == 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			page++;
			isLoading = true;
			HttpUtils.getInstance().getGiftList(handler, page, -1, keyword);
		}
	}
}
