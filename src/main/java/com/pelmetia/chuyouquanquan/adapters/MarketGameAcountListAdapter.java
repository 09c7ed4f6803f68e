/*
 * Lists game account entries, one row each, showing the account text and an icon for its platform.
 * getView inflates a row only when none is reused and keeps its two child views in a holder on the
 * row's tag. It then rebinds them from the entry at that position on every call. The icon is
 * hidden for platform id -1 and shown otherwise, with an image chosen by id.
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
import com.pelmetia.chuyouquanquan.beans.GameAcount;

import java.util.List;

/**
 * Desc: 某个游戏对应的所有游戏帐号角色
 */
public class MarketGameAcountListAdapter extends BaseAdapter {
    private static final String TAG = "GameAcountListAdapter";
    private LayoutInflater mInflater;
    private Context mContext;

    private List<GameAcount> mRoles;

    public MarketGameAcountListAdapter(Context context, List<GameAcount> gameAcounts) {

        this.mRoles = gameAcounts;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are asked only for positions that
        // exist.
        return this.mRoles == null ? 0 : this.mRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mRoles.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            ViewHolder holder = new ViewHolder();
            // Inflated against the parent without attaching, so the layout params fit the parent
            // while the list adds the row itself.
            view = this.mInflater.inflate(R.layout.syz_item_market_gameacount,
                    parent, false);
            holder.acount = ((TextView) view
                    .findViewById(R.id.gameAcountTV));
            holder.icon = (ImageView) view.findViewById(R.id.plat_icon);
            view.setTag(holder);
        }

        // Read back for both fresh and reused rows, since a fresh row's tag is set just above.
        ViewHolder holder = (ViewHolder) view.getTag();

        GameAcount acount = this.mRoles.get(position);

        holder.acount.setText(acount.getAcount());

        // Visibility is set both ways on every bind because rows are reused. A row last bound to a
        // -1 entry would otherwise stay hidden for the next entry.
        if (acount.getPlat_id() == -1) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        // Only ids 1 and 2 have an image. Other ids clear whatever image the recycled view last
        // showed.
        switch (acount.getPlat_id()) {
            case GameAcount.PLAT_ID_07073:
                holder.icon.setImageResource(R.drawable.ic_07073);
                break;
            case GameAcount.PLAT_ID_LHH:
                holder.icon.setImageResource(R.drawable.ic_lhh);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }

        return view;
    }

    /**
     * Holds the row's icon and account text so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView acount;
    }

}
