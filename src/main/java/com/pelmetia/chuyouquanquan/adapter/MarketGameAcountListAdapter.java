/*
 * Binds a list of game account beans to list rows, one inflated row per account, showing its
 * account text and a platform icon. getView reuses recycled rows through a ViewHolder stored as
 * the view tag, so each call only rebinds the text, the icon visibility and the image for the
 * given position. The list is held by reference and never replaced here, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;

import java.util.List;

public class MarketGameAcountListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held as passed; a null list gives zero rows, while getItem and getView index it directly and
     * so are only reached while it is non-null.
     */
    private List<UserBean.GameAccountBean> mRoles;

    public MarketGameAcountListAdapter(Context context, List<UserBean.GameAccountBean> roles) {
        mContext = context;
        mRoles = roles;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mRoles == null ? 0 : mRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the widget has no recycled view; the holder caches the two
        // child views so later binds skip findViewById.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row take layout params from the
            // parent without being added; the list adds it itself.
            convertView = mInflater.inflate(R.layout.syz_item_market_gameacount, parent,
                    false);
            holder.acount = (TextView) convertView
                    .findViewById(R.id.gameAcountTV);
            holder.icon = (ImageView) convertView.findViewById(R.id.plat_icon);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final UserBean.GameAccountBean gameAcount = mRoles.get(position);
        holder.acount.setText(gameAcount.getAcount());
        // A plat_id of -1 hides the icon; any other id shows it, even when the switch below then
        // clears its image.
        if (gameAcount.getPlat_id() == -1) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }
        // Only ids 1 and 2 have an image; another id clears the image of the account a recycled
        // row showed before.
        switch (gameAcount.getPlat_id()) {
            case UserBean.GameAccountBean.PLAT_ID_07073:
                holder.icon.setImageResource(R.drawable.ic_07073);
                break;
            case UserBean.GameAccountBean.PLAT_ID_LHH:
                holder.icon.setImageResource(R.drawable.ic_lhh);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView acount;
        ImageView icon;
    }
}
