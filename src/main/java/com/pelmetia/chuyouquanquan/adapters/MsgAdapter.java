/*
 * Shows user messages as rows, each with a title and an icon that reflects whether the message has
 * been read. getView inflates a row and caches its views in a ViewHolder only when no view is
 * given to reuse. bindView then fills those cached views for every position, including on recycled
 * rows.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.Debug;
import com.pelmetia.chuyouquanquan.beans.UserMsg;

import java.util.List;

/**
 * 消息适配器
 */
public class MsgAdapter extends BaseAdapter {

    private Context context;
    private List<UserMsg> msgs;//消息数据的集合
    private LayoutInflater inflater;

    public MsgAdapter(Context context, List<UserMsg> msgs) {
        this.context = context;
        this.msgs = msgs;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return msgs==null?0:msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // A view holder is built and tagged only when a row is inflated; recycled rows keep
            // the holder they already carry.
            convertView= inflater.inflate(R.layout.sy_a_item_list_message,null);
            ViewHolder holder=new ViewHolder();
            holder.title= (TextView) convertView.findViewById(R.id.msgTitle);
            holder.icon= (ImageView) convertView.findViewById(R.id.msgIcon);
            convertView.setTag(holder);
        }

        bindView(convertView,position);
        return convertView;
    }

    private void bindView(View v,int position){
        ViewHolder holder=(ViewHolder) v.getTag();

        UserMsg msg=msgs.get(position);
        holder.title.setText(msg.getTitle());
        Debug.log("Adapter",msg.getTitle());
        // Both branches set the icon, so a recycled row never keeps the previous message's read
        // state.
        if (msg.isRead()){
            holder.icon.setImageResource(R.drawable.sy_a_message_read);
        }else{
            holder.icon.setImageResource(R.drawable.sy_a_message_unread);
        }
    }

    class ViewHolder{
        ImageView icon;
        TextView title;
    }
}
