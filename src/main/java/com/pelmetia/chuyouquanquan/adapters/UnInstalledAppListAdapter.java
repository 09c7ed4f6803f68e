/*
 * Lists PackageInfo entries, each with icon and label from the PackageManager, the versionName,
 * and two buttons that open or uninstall the package. Each newly inflated row caches its views in
 * a ViewHolder. bindView then rebinds every field and both click listeners for the package now at
 * that position.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.common.AppUtils;

import java.util.List;

/**
 * 已安装应用列表：图标、名称、版本，可打开或卸载。
 */
public class UnInstalledAppListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PackageInfo> mInfos;
	private LayoutInflater mInflater;
	private PackageManager mPackageManager;

	public UnInstalledAppListAdapter(Context context, List<PackageInfo> infos) {
		this.mContext = context;
		this.mInfos = infos;
		mInflater = LayoutInflater.from(context);
		// Fetched once here and used for every icon and label lookup.
		mPackageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sy_a_item_list_apk, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
			holder.appName = (TextView) convertView.findViewById(R.id.appName);
			// The version text goes into the view with id fileSize of the row layout.
			holder.version = (TextView) convertView.findViewById(R.id.fileSize);
			// The views with ids InstallBtn and DeleteBtn serve as the open and uninstall buttons
			// here.
			holder.openBtn = (Button) convertView.findViewById(R.id.InstallBtn);
			holder.uninstallBtn = (Button) convertView.findViewById(R.id.DeleteBtn);
			// The button texts never change, so they are set once per inflated row, not on every
			// bind.
			holder.openBtn.setText("打开");
			holder.uninstallBtn.setText("卸载");
			convertView.setTag(holder);
		}
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View convertView, int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// final so both click listeners capture this row's package at bind time.
		final PackageInfo info = mInfos.get(position);
		// loadIcon and loadLabel query the PackageManager on every bind, including when a recycled
		// row scrolls back in.
		holder.icon.setImageDrawable(info.applicationInfo.loadIcon(mPackageManager));
		holder.appName.setText(info.applicationInfo.loadLabel(mPackageManager));
		holder.version.setText(info.versionName);
		// Listeners are set on every bind, because recycled rows held another package.
		holder.openBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A package without a launchable activity gives no intent, and the tap does
				// nothing.
				Intent intent = AppUtils.getLaunchIntent(mContext, info.packageName);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		holder.uninstallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uninstall is handed to the AppContext singleton by package name; the list here
				// is not changed.
				AppContext.getInstance().deleteApp(info.packageName);
			}
		});
	}

	static class ViewHolder {
		ImageView icon;
		TextView appName;
		TextView version;
		Button openBtn;
		Button uninstallBtn;
	}

}
