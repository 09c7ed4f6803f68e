/*
 * Shows record beans as rows with time, type, amount and balance, using alternating row shades and
 * coloring the amount by its sign. getView recycles rows through a ViewHolder tag and hands the
 * binding to bindView. setData replaces the backing list and refreshes, and addAllData appends to
 * the current list in place and refreshes. clearData empties the current list without calling
 * notifyDataSetChanged.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.Record;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private List<Record.RecordBean> mRecords;
    private LayoutInflater mInflater;
    private Context mContext;


    public RecordListAdapter(Context context, List<Record.RecordBean> records) {
        mContext = context;
        mRecords = records;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Keeps the passed list itself, so later addAllData and clearData calls change the caller's
     * list too.
     */
    public void setData(List<Record.RecordBean> recordBeanList) {
        mRecords = recordBeanList;
        notifyDataSetChanged();
    }
    /**
     * Needs a non-null current list that supports addAll; appending keeps earlier rows at their
     * positions.
     */
    public void addAllData(List<Record.RecordBean> recordBeanList) {
        mRecords.addAll(recordBeanList);
        notifyDataSetChanged();
    }

    public void clearData() {
        mRecords.clear();
    }

    @Override
    public int getCount() {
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
            convertView = mInflater.inflate(R.layout.sy_a_item_reocord, parent,
                    false);
            ViewHolder holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.recordTime);
            holder.type = (TextView) convertView.findViewById(R.id.recordType);
            holder.count = (TextView) convertView.findViewById(R.id.recordCount);
            holder.end = (TextView) convertView.findViewById(R.id.recodEnd);
            convertView.setTag(holder);
        }
        // Even positions get light gray and odd ones white; both branches set a color, which
        // overwrites what a recycled row carried, e.g. row 3 turns white even if its view last
        // showed row 0.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff1f1f1);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Record.RecordBean recordBean = mRecords.get(position);
        holder.time.setText(recordBean.getYxzg_addtime());
        // The amount string is parsed only to pick a color: "-5.00" shows green, while "0" and
        // positive amounts show red; a null or non-numeric amount makes parseFloat throw.
        if (Float.parseFloat(recordBean.getYxzg_amount()) < 0) {
            holder.count.setTextColor(Color.GREEN);
        } else {
            holder.count.setTextColor(Color.RED);
        }

        holder.end.setText(recordBean.getYxzg_balance());
        holder.type.setText(recordBean.getType());
        holder.count.setText(recordBean.getYxzg_amount());
    }

    class ViewHolder {
        TextView time;
        TextView type;
        TextView count;
        TextView end;
    }
}
