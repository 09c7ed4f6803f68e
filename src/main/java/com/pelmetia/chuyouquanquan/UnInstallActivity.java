/*
 * Lists apps in a ListView using package data read once when the activity object is constructed.
 */
package com.pelmetia.chuyouquanquan;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.pelmetia.chuyouquanquan.adapters.UnInstalledAppListAdapter;
import com.pelmetia.chuyouquanquan.common.AppUtils;

import java.util.List;

public class UnInstallActivity extends BaseActivity {

    private ListView listView;
    private UnInstalledAppListAdapter adapter;
    private List<PackageInfo> infos;

    public UnInstallActivity() {
        super();
        // Reads the package list in the constructor, before onCreate, so the list reflects the
        // moment the activity was created and is not refreshed on resume.
        this.infos = AppUtils.getInstallApps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.sy_a_mygame);
        setActionBarTitle(getResources().getString(R.string.sy_a_my_game));
        listView = (ListView) findViewById(R.id.listView);
        // The adapter receives the list built in the constructor; this screen never reloads it.
        adapter = new UnInstalledAppListAdapter(this, infos);
        listView.setAdapter(adapter);

    }

}
