/*
 * Lists GameAcount entries with an account name, a registration time and a platform icon. Rows are
 * recycled through a ViewHolder stored as the view's tag.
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

public class GameAcountListAdapter extends BaseAdapter {
	private static final String TAG = "GameAcountListAdapter";
	private List<GameAcount> mRoles;
	private Context mContext;
	private LayoutInflater mInflater;
	class ViewHolder {
		TextView acount;
		TextView time;
		ImageView icon;
	}
	public GameAcountListAdapter(Context context, List<GameAcount> roles) {
		this.mContext=context;
		mRoles = roles;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRoles == null ? 0 : mRoles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the account string, not the GameAcount itself, so callers of getItem get only
		// the name.
		return mRoles.get(position).getAcount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is built only for a newly inflated row; later binds reuse it from the
			// tag.
			ViewHolder holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.syz_item_game_acount_list, null);
			holder.acount=((TextView) convertView.findViewById(R.id.gameAcountTV));
			holder.time=((TextView) convertView.findViewById(R.id.registerTimeTV));
			holder.icon=((ImageView) convertView.findViewById(R.id.plat_icon));
			
			convertView.setTag(holder);
		}
		// Both new and recycled rows read the holder back from the tag here.
		ViewHolder holder=(ViewHolder) convertView.getTag();
		GameAcount gameAcount = mRoles.get(position);
		// Name and time are set on every bind, so no text from a previous row remains.
		holder.acount.setText(gameAcount.getAcount());
		holder.time.setText(gameAcount.getTimeStr());
		// Only plat_id 1 and 2 have an icon; any other value clears the one of the recycled row.
		switch (gameAcount.getPlat_id()) {
		case GameAcount.PLAT_ID_LHH:
			holder.icon.setImageResource(R.drawable.ic_lhh);
			break;
		case GameAcount.PLAT_ID_07073:
			holder.icon.setImageResource(R.drawable.ic_07073);
			break;
		default:
			holder.icon.setImageDrawable(null);
			break;
		}
		return convertView;
	}

}
