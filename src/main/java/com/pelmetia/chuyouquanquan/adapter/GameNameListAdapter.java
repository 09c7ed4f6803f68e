/*
 * Binds a list of GameNameBean to single-TextView rows showing each platform game name. A row is
 * coloured when its index equals the letter held in the static AccountBindFragment.index_letter.
 * That field is read on every getView, so a changed letter shows only on rows drawn again, e.g.
 * after notifyDataSetChanged.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.GameNameBean;
import com.pelmetia.chuyouquanquan.view.fragment.AccountBindFragment;

import java.util.List;

/**
 * A–Z 游戏选择列表：每行一个游戏名，首字母等于 AccountBindFragment.index_letter (所选字母) 的游戏高亮显示。
 */
public class GameNameListAdapter extends BaseAdapter {

    private List<GameNameBean> mGameNames;
    private LayoutInflater mInflater;

    public GameNameListAdapter(Context context, List<GameNameBean> gameNames) {
        this.mGameNames = gameNames;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem still indexes the list directly.
        return mGameNames == null ? 0 : mGameNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGameNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root is the TextView itself.
        if (convertView == null) {
            // Passing the parent gives the row its layout params, and false leaves attaching to
            // the ListView.
            convertView = mInflater.inflate(R.layout.syz_item_letter_index, parent, false);
        }
        TextView nameTV = (TextView) convertView;
        GameNameBean gameName = mGameNames.get(position);
        nameTV.setText(gameName.getPlat_gamename());
        // Both branches set the colour, because recycled rows keep the earlier one.
        if (AccountBindFragment.index_letter.equals(gameName.getIndex())) {
            // Colour for rows whose index matches the chosen letter; the else branch restores the
            // normal colour.
            nameTV.setTextColor(0xFFFF6600);
        } else {
            nameTV.setTextColor(0xFF333333);
        }
        return convertView;
    }
}
