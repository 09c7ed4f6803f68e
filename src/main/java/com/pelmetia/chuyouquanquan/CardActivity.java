/*
 * Shows the current user's card records as a list that loads pages from the server while the user
 * scrolls down. Each page request goes through HttpUtils, and the reply arrives in CardHandler on
 * the main thread. The handler appends the page to mCards, the list shared with the adapter.
 * isLoading, page and isLoadAll are shared between the handler and onScroll so that only one
 * request is in flight at a time and loading stops after an empty page.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.CardListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Card;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private Handler mHandler = new CardHandler(this);
	/**
	 * Holds the activity weakly, so late replies after it is destroyed are ignored.
	 */
	static class CardHandler extends Handler{
		WeakReference<CardActivity> reference;
		
		public CardHandler(CardActivity cardActivity) {
			reference = new WeakReference<CardActivity>(cardActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			if(reference != null){
				CardActivity activity = reference.get();
				if(activity != null){
					activity.loadingComplete();
					switch (msg.what) {
					case 1:
						List<Card> card = (List<Card>)msg.obj;
						// An empty page means there are no more pages, so onScroll stops
						// requesting.
						if(card.size() == 0){
							activity.isLoadAll = true;
						}
						// Only the first page resets the list and toggles the empty-state view.
						// Later pages just append.
						if(activity.page == 1){
							activity.mCards.clear();
							if(card.size() == 0){
								activity.mEmptyTipView.setVisibility(View.VISIBLE);
							}else{
								activity.mEmptyTipView.setVisibility(View.GONE);
							}
						}
						activity.mCards.addAll(card);
						activity.mCardListAdapter.notifyDataSetChanged();
						// Only a successful page clears this flag, which lets onScroll request
						// again.
						activity.isLoading = false;
						break;

					case -1:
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
						
					}
				}
			}
			
		}
	}

	private CardListAdapter mCardListAdapter;
	private List<Card> mCards;
	private ListView mCardLV;
	private View mEmptyTipView;
	private CurrentUser user;
	/**
	 * Starts true because onCreate sends the first request itself, so onScroll cannot start a
	 * second one before the reply.
	 */
	private boolean isLoading = true;
	private int page = 1;
	private boolean isLoadAll = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_card);
		setActionBarTitle(R.string.syz_card_record_title);
		user = AppContext.getInstance().getCurrentUser();
		loading(R.string.syz_loading);
		// The request is sent before mCards and the adapter exist. This works because the reply is
		// delivered through the Handler only after onCreate returns.
		HttpUtils.getInstance().getCardList(user.getUsername(), user.getToken(), page, mHandler);
		mCards = new ArrayList<Card>();
		mCardListAdapter = new CardListAdapter(this, mCards);
		mCardLV = (ListView) findViewById(R.id.cardLV);
		mCardLV.setAdapter(mCardListAdapter);
		mCardLV.setOnScrollListener(this);
		mEmptyTipView = findViewById(R.id.emptyTipView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a multiple of 12 items can have a further page; load it when the end is reached
		if(!isLoading && !isLoadAll && totalItemCount > 0 && totalItemCount % 12 == 0){
			// Fires once the last row is visible. page is incremented before the call, so page 1
			// is followed by a request for page 2.
			if(firstVisibleItem + visibleItemCount == totalItemCount){
				page++;
				isLoading = true;
				HttpUtils.getInstance().getCardList(user.getUsername(), user.getToken(), page, mHandler);
				loading(R.string.syz_loading);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
