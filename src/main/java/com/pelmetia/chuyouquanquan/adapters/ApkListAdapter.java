/*
 * Lists ApkInfo entries as rows with an icon, a name, a size and install and delete buttons.
 * getView inflates a row and its ViewHolder only when no recycled view is given, and bindView
 * fills the row each time. Deleting an entry removes its file, then removes it from the list, then
 * refreshes the list.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.ApkInfo;

import java.util.List;

public class ApkListAdapter extends BaseAdapter {
	public static final String TAG="ApkListAdapter";
	List<ApkInfo> data;
	LayoutInflater inflater;
	public boolean checkAble=false;
	class ViewHolder{
		ImageView icon;
		TextView appName;
		TextView size;
		Button installBtn;
		Button deleteBtn;
	}
	/**
	 * Keeps the caller's list reference, so the delete button changes that same list.
	 */
	public ApkListAdapter(List<ApkInfo> data){
		this.data=data;
		inflater=(LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			ViewHolder holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.sy_a_item_list_apk, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.appIcon);
			holder.appName=(TextView) convertView.findViewById(R.id.appName);
			holder.size=(TextView) convertView.findViewById(R.id.fileSize);
			holder.installBtn=(Button) convertView.findViewById(R.id.InstallBtn);
			holder.deleteBtn=(Button) convertView.findViewById(R.id.DeleteBtn);
			convertView.setTag(holder);
		}
		bindView(convertView,position);
		return convertView;
	}
	private void bindView(View v,int location){
		ViewHolder holder=(ViewHolder) v.getTag();
		final ApkInfo info=data.get(location);
		holder.appName.setText(info.getAppName());
		// Converts bytes to mebibytes with two decimals; for example, 5242880 bytes gives 5.00M.
		holder.size.setText(String.format("%.2f", info.getSize()/(1024.0*1024))+"M");
		// Entries that are not APKs get the generic icon and a disabled install button. Both
		// states are set on every bind because rows are recycled.
		if(!info.isApk())
		{	holder.installBtn.setEnabled(false);
			holder.icon.setImageResource(R.drawable.ic_apk);
		}else{
			holder.installBtn.setEnabled(true);
			holder.icon.setImageDrawable(info.getIcon());
		}
		// Listeners are replaced on each bind, so a recycled row acts on the entry it currently
		// shows.
		holder.installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance().installApk(info.getFile());
			}
		});
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry leaves the list only if the file delete succeeds; on failure nothing
				// changes.
				if(info.getFile().delete()){
					data.remove(info);
					notifyDataSetChanged();
					
				}
			}
		});
		
	}
	
}
