/*
 * Shows two paged server lists in a two-page ViewPager, with page 0 for today and page 1 for
 * tomorrow. onCreate asks HttpUtils for page 1 of both. Each result comes back to ServerHandler as
 * a Message: code 1 fills today's list, 2 fills tomorrow's, and negative codes show an error.
 * onScroll asks for the next page when a list is scrolled to its end. Per-tab loading flags stop
 * duplicate requests, and load-all flags stop requests once an empty page arrives.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.ServerListAdapter;
import com.pelmetia.chuyouquanquan.beans.Server;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 开服列表
 */
public class ServerActivity extends BaseActivity implements OnScrollListener{
	
	private View mToDaySerBt, mTomorrowSerBt;
	private ViewPager mViewPager;
	
	private ServerListAdapter mToDayAdapter, mToMorrawAdapter;

	/**
	 * The adapters hold these same list objects, so the handler changes them in place and calls
	 * notifyDataSetChanged instead of replacing them.
	 */
	private List<Server> mServers, mTomorrowServers; //今日/明日开服列表
	/**
	 * Starts true because onCreate already sends the first request; onScroll only asks for more
	 * while this is false.
	 */
	private boolean isTodLoading = true; //是否正在加载今日开服
	private boolean isTodLoadAll = false;//是否已加载所有
	/**
	 * Raised before each next-page request and lowered again if that request fails, so it always
	 * names the last page asked for.
	 */
	private int page_tod = 1;//今日开服请求页码
	
	/**
	 * Tomorrow-tab counterparts of the three fields above, with the same rules.
	 */
	private boolean isTomLoading = true; //是否正在加载
	private boolean isTomLoadAll = false;//是否已加载所有
	private int page_tom = 1;//请求页码
	
	/**
	 * Index 0 is the today list and index 1 the tomorrow list, matching the ViewPager positions
	 * and the tab buttons.
	 */
	private ListView[] pages;
	
	private Handler mHandler = new ServerHandler(this);
	
	/**
	 * Holds the activity weakly so a queued message does not keep a closed activity alive; if it
	 * has been collected, the message is dropped.
	 */
	static class ServerHandler extends Handler{
		WeakReference<ServerActivity> reference;
		
		public ServerHandler(ServerActivity activity){
			reference = new WeakReference<ServerActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(reference != null){
				ServerActivity activity = reference.get();
				if(activity != null){
					// Runs for every reply, success or error, to end the indicator started by
					// loading().
					activity.loadingComplete();
					// An error does not tell its tab, so each tab waiting for a next page asks for
					// it again on the next scroll.
					if (msg.what < 0 && activity.isTodLoading && activity.page_tod > 1) {
						activity.page_tod--;
						activity.isTodLoading = false;
					}
					if (msg.what < 0 && activity.isTomLoading && activity.page_tom > 1) {
						activity.page_tom--;
						activity.isTomLoading = false;
					}
					switch (msg.what) {
					case 1:{
						@SuppressWarnings("unchecked")
						List<Server> todServer = (List<Server>)msg.obj;
						// Page 1 replaces the list contents, and any later page is appended.
						if(activity.page_tod == 1){
							activity.mServers.clear();
						}
						// An empty page marks the end, so onScroll stops asking for this tab.
						if(todServer.size() == 0){
							activity.isTodLoadAll = true;
						}
						activity.mServers.addAll(todServer);
						activity.mToDayAdapter.notifyDataSetChanged();
						activity.isTodLoading = false;
						break;
					}
					case 2:{
						@SuppressWarnings("unchecked")
						List<Server> tomServer = (List<Server>)msg.obj;
						if(activity.page_tom == 1){
							activity.mTomorrowServers.clear();
						}
						if(tomServer.size() == 0){
							activity.isTomLoadAll = true;
						}
						activity.mTomorrowServers.addAll(tomServer);
						activity.mToMorrawAdapter.notifyDataSetChanged();
						activity.isTomLoading = false;
						break;
					}
					// Only -1 carries its own text in msg.obj; the other error codes use fixed
					// string resources.
					case -1:
						String errorMsg = (String)msg.obj;
						ToastUtils.toastMsg(errorMsg, Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_server);
		setActionBarTitle(R.string.syz_server_list);
		mToDaySerBt = findViewById(R.id.toDaySerBtn);
		mToDaySerBt.setOnClickListener(this);
		mTomorrowSerBt = findViewById(R.id.tomorrowSerBtn);
		mTomorrowSerBt.setOnClickListener(this);
		mViewPager = (ViewPager)findViewById(R.id.serverVP);
		
		mServers = new ArrayList<Server>();
		mTomorrowServers = new ArrayList<Server>();
		
		// Both list views are built once and reused: instantiateItem adds the same view again and
		// destroyItem only detaches it.
		pages = new ListView[2];
		pages[0] = (ListView)getLayoutInflater().inflate(R.layout.syz_server_list, mViewPager, false);
		pages[1] = (ListView)getLayoutInflater().inflate(R.layout.syz_server_list, mViewPager, false);
		mToDayAdapter = new ServerListAdapter(this, mServers, 0, pages[0]);
		mToMorrawAdapter = new ServerListAdapter(this, mTomorrowServers, 1, pages[1]);
		pages[0].setAdapter(mToDayAdapter);
		pages[1].setAdapter(mToMorrawAdapter);
		
		pages[0].setOnScrollListener(this);
		pages[1].setOnScrollListener(this);
		
		mViewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return 2;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View)object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}
		});
		UnderlinePageIndicator mIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setFades(false);
		
		// Both tabs start loading together under a single loading indicator.
		HttpUtils.getInstance().getServers(mHandler, "today", page_tod);
		HttpUtils.getInstance().getServers(mHandler, "tomorrow", page_tom);//请求接口
		loading(R.string.syz_loading);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.toDaySerBtn:
			// The two buttons act as tabs, and the selected tab's button is disabled.
			mViewPager.setCurrentItem(0);
			mToDaySerBt.setEnabled(false);
			mTomorrowSerBt.setEnabled(true);
			break;
		case R.id.tomorrowSerBtn:
			mViewPager.setCurrentItem(1);
			mToDaySerBt.setEnabled(true);
			mTomorrowSerBt.setEnabled(false);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One listener serves both lists, so the list that scrolled is found by identity.
		if(view.equals(pages[0])){
			if(!isTodLoading && !isTodLoadAll){
				if(totalItemCount > 0){
					// The total must be a multiple of 12 and the last item must be visible.
					// Example: 24 items with first visible 16 and 8 visible gives 16+8=24, so the
					// next page is requested. With 30 items no request is ever made.
					if(totalItemCount % 12 == 0 && firstVisibleItem + visibleItemCount == totalItemCount){
						page_tod++;
						// Set before the request so the many onScroll calls made while it runs do
						// not send it again.
						isTodLoading = true;
						HttpUtils.getInstance().getServers(mHandler, "today", page_tod);
						loading(R.string.syz_loading);
					}
				}
			}
		}else if(view.equals(pages[1])){
			if(!isTomLoading && ! isTomLoadAll){
				if(totalItemCount > 0){
					if(totalItemCount % 12 == 0 && firstVisibleItem + visibleItemCount == totalItemCount){
						page_tom++;
						isTomLoading = true;
						HttpUtils.getInstance().getServers(mHandler, "tomorrow", page_tom);
						loading(R.string.syz_loading);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws both lists from their current data on each return to the screen.
		mToDayAdapter.notifyDataSetChanged();
		mToMorrawAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
