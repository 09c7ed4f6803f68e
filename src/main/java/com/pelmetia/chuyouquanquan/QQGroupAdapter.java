/*
 * Adapter that shows a list of QQGroup items, one row per group, with a label and the group's
 * number, and reuses rows through a view holder. The labels come from a string-array resource that
 * is read once in the constructor and are taken in reverse order of position.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.beans.QQGroup;

import java.util.List;

public class QQGroupAdapter extends BaseAdapter {

	private List<QQGroup> mQqGroups;
	private LayoutInflater mInflater;
	private String[] qqGroupIndexs;

	public QQGroupAdapter(Context context, List<QQGroup> mQQGroups) {
		mInflater = LayoutInflater.from(context);
		mQqGroups = mQQGroups;
		qqGroupIndexs = context.getResources().getStringArray(
				R.array.QQGroupIndex);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mQqGroups == null ? 0 : mQqGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mQqGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and given a holder. Recycled rows keep their holder in the
		// tag, which bindView reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.syz_item_qq_group, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.qqGroupIndex);
			holder.number = (TextView) convertView.findViewById(R.id.qqGroupTV);
			holder.status = convertView.findViewById(R.id.qqGroupStatus);
			convertView.setTag(holder);
		}
		bindView(convertView, position);
		return convertView;

	}

	public void bindView(View v, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		QQGroup qqGroup = mQqGroups.get(position);
		// Labels run backwards: with 3 groups, position 0 gets label index 2 and position 2 gets
		// index 0. The array must therefore hold at least as many labels as there are groups.
		holder.name.setText(qqGroupIndexs[mQqGroups.size() - position - 1]);
		holder.number.setText(qqGroup.getNumber());
		// The status view is hidden on the first row only and shown on every other row. Both
		// branches are needed because rows are recycled.
		if (position == 0) {
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		TextView name;
		TextView number;
		View status;
	}

}
