/*
 * Shows one row per InviteRecord: the invitee name masked by Utils.hideTelNum, the formatted
 * registration time, and the coin reward. getView inflates a row and caches its views in a
 * ViewHolder stored as the row's tag, but only for new rows. bindView then rebinds all three texts
 * and the striped background from the position on every call.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.beans.InviteRecord;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.List;

/**
 * 邀请记录列表：被邀请的用户、注册时间、获得的金币，行背景交替。
 */
public class InviteRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private List<InviteRecord> mRecords;
	private LayoutInflater mInflater;

	public InviteRecordListAdapter(Context context, List<InviteRecord> records) {
		this.mContext = context;
		this.mRecords = records;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem still indexes the list directly.
		return mRecords == null ? 0 : mRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.syz_item_invite_records, parent, false);
			// Views are looked up once per inflated row; recycled rows reuse the holder from their
			// tag.
			ViewHolder holder = new ViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			holder.name = (TextView) convertView.findViewById(R.id.nameTV);
			holder.time = (TextView) convertView.findViewById(R.id.timeTV);
			holder.coin = (TextView) convertView.findViewById(R.id.coinTV);
			convertView.setTag(holder);
		}
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View convertView, int position) {
		// Works only on views made in getView, whose tag is the ViewHolder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		InviteRecord record = mRecords.get(position);
		// Both branches set the background, because recycled rows keep the earlier one.
		if (position % 2 == 0) {
			// Stripes follow the position, not the item: position 0 gets bg_2, position 1 gets
			// bg_1, position 2 gets bg_2 again.
			holder.root.setBackgroundResource(R.color.syz_gray_list_item_bg_2);
		} else {
			holder.root.setBackgroundResource(R.color.syz_gray_list_item_bg_1);
		}
		holder.name.setText(Utils.hideTelNum(record.getName()));
		holder.time.setText(record.getTimeStr());
		// The coin String is passed as the format argument of syz_coin_count.
		holder.coin.setText(mContext.getString(R.string.syz_coin_count, record.getCoin()));
	}

	static class ViewHolder {
		View root;
		TextView name;
		TextView time;
		TextView coin;
	}

}
