/*
 * Binds a list of balance records to rows that show each record's time, type, signed change and
 * resulting balance, striping rows by position and coloring the change by its sign.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.beans.Record;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Record> mRecords;
    private LayoutInflater mInflater;

    public RecordListAdapter(Context context, List<Record> records) {
        this.mContext = context;
        this.mRecords = records;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view then asks for no rows.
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
        // Holder views are found once per inflated row; inflating against the parent without
        // attaching it keeps the row's layout parameters.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.sy_a_item_reocord,
                    parent, false);
            ViewHolder holder = new ViewHolder();

            holder.time = (TextView) convertView.findViewById(R.id.recordTime);
            holder.type = (TextView) convertView.findViewById(R.id.recordType);
            holder.count = (TextView) convertView.findViewById(R.id.recordCount);
            holder.end = (TextView) convertView.findViewById(R.id.recodEnd);
            convertView.setTag(holder);
        }
        // The background is set on every call, not only at inflation, because recycled rows move
        // between even and odd positions; even rows are light grey and odd rows white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xFFF1F1F1);
        }else {
            convertView.setBackgroundColor(0xFFFFFFFF);
        }
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Record record = mRecords.get(position);

        holder.time.setText(record.getTimeStr());
        // The change string is parsed only to pick the color: a negative value such as "-5.00"
        // turns green, while zero or a positive value turns red; a string that does not parse
        // throws NumberFormatException here.
        if (Float.parseFloat(record.getChange()) < 0) {
            holder.count.setTextColor(Color.GREEN);
        }else {
        holder.count.setTextColor(Color.RED);
        }
        holder.end.setText("" + record.getBalance());
        holder.type.setText(record.getType());

        holder.count.setText(""+record.getChange());
    }

    static class ViewHolder {
        TextView time;
        TextView type;
        TextView count;
        TextView end;
    }

}
