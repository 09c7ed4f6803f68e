/*
 * Shows each GameAcount as a single TextView row with its account name and, for two platform ids,
 * a small platform icon on the left. Rows are recycled, and the inflated root view is itself the
 * TextView, so no holder is needed.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.beans.GameAcount;
import com.pelmetia.chuyouquanquan.ui.DisplayUtil;

import java.util.List;

public class BindGameAcountListAdapter extends BaseAdapter {
	private static final String TAG = "GameAcountListAdapter";
	private List<GameAcount> mRoles;
	private Context mContext;
	private LayoutInflater mInflater;
	public BindGameAcountListAdapter(Context context, List<GameAcount> roles) {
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
		return mRoles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against parent without attaching it, so the layout params of the row apply.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.syz_item_bind_gameacount, parent,false);
		}
		GameAcount gameAcount=mRoles.get(position);
		((TextView) convertView).setText(gameAcount.getAcount());
		// A plat_id of -1 clears any compound drawable left over from a recycled row.
		if(gameAcount.getPlat_id()==-1){
			((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else if(gameAcount.getPlat_id()==GameAcount.PLAT_ID_07073){
			
			// setCompoundDrawables uses the bounds set here rather than the intrinsic size. The
			// icon is sized to a 14 dp square, converted to pixels by DisplayUtil.dip2px.
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.ic_07073);
			int w=DisplayUtil.dip2px(mContext, 14) ;
			int h=DisplayUtil.dip2px(mContext, 14);
			drawable.setBounds(0, 0,w, h);
			((TextView) convertView).setCompoundDrawables(drawable, null, null, null);
		}else if(gameAcount.getPlat_id()==GameAcount.PLAT_ID_LHH){
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.ic_lhh);
			int w=DisplayUtil.dip2px(mContext, 14) ;
			int h=DisplayUtil.dip2px(mContext, 14);
			drawable.setBounds(0, 0,w, h);
			((TextView) convertView).setCompoundDrawables(drawable, null, null, null);
		}
		return convertView;
	}
}
