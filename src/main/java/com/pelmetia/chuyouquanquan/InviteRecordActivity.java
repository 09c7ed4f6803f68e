/*
 * Shows the invite-record list together with the invited-user count and the coin total. onCreate
 * binds an adapter over mRecords and sets an empty view. Each resume while logged in requests data
 * through HttpUtils.getInviteList_v2. InviteHandler then replaces the list contents and updates
 * the two header views on the handler's thread.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.InviteRecordListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.InviteRecord;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 推荐记录界面
 */
public class InviteRecordActivity extends BaseActivity {
	
	private static final String TAG = "InviteRecordActivity";
	private ListView mListView;
	private View mEmpty;
	/**
	 * Bound to the Looper of the thread that constructs the activity; all getInviteList_v2 results
	 * are delivered to it.
	 */
	private Handler mHandler = new InviteHandler(this);
	private TextView mCoinCount;
	private TextView mUserCount;
	/**
	 * Handed to the adapter at creation. handleMessage updates it in place with clear() and
	 * addAll() and then calls notifyDataSetChanged(), rather than assigning a new list.
	 */
	private List<InviteRecord> mRecords;
	private InviteRecordListAdapter mAdapter;
	private boolean isLoading = true;					//是否正在加载
	private boolean isLoadAll = false;
	private CurrentUser mUser;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_invit_record);
		setActionBarTitle(R.string.syz_invite_friends);
		mListView = (ListView) findViewById(R.id.inviteRecordLV);
		mEmpty = findViewById(R.id.empty);
		// While the list is empty, the ListView hides itself and shows mEmpty instead.
		mListView.setEmptyView(mEmpty);
		mCoinCount = (TextView) findViewById(R.id.inviteIntegralTV);
		mUserCount = (TextView) findViewById(R.id.userCountTV);
		mRecords = new ArrayList<InviteRecord>();
		mAdapter = new InviteRecordListAdapter(this, mRecords);
		mListView.setAdapter(mAdapter);

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when logged out, so nothing loads and the empty view stays visible.
		if(AppContext.getInstance().isLogined()){		
			mUser = AppContext.getInstance().getCurrentUser();
		HttpUtils.getInstance().getInviteList_v2(mUser.getUsername(), mUser.getToken(), mHandler);
		HttpUtils.getInstance().getInviteList_v2(mUser.getUsername(), mUser.getToken(), mHandler);
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	static class InviteHandler extends Handler{
		WeakReference<InviteRecordActivity> reference;
		public InviteHandler(InviteRecordActivity actvity) {
			reference = new WeakReference<InviteRecordActivity>(actvity);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(reference == null){
				return;
			}
			InviteRecordActivity activity = reference.get();
			if(activity == null){
				return;
			}
			// Called before the switch so it runs for every result code, errors included.
			activity.loadingComplete();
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
				ToastUtils.toastMsg((String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<InviteRecord> record = (List<InviteRecord>) msg.obj;
				// An empty response sets isLoadAll. The clear() below still runs, so the list then
				// shows the empty view.
				if(record.size() == 0){
					activity.isLoadAll = true;
				}
				activity.mRecords.clear();
				activity.mRecords.addAll(record);
				activity.mAdapter.notifyDataSetChanged();
				activity.isLoading = false;
				break;
			case 2:
				// Cast to Integer, so for this code msg.obj must hold a boxed int.
				int userCount = (Integer) msg.obj;
				activity.mUserCount.setText("您已成功邀请" + userCount + "位好友");
				break;
			case 3:
				activity.mCoinCount.setText((String)msg.obj);
			default:
				break;
			}
		}
	}

}
