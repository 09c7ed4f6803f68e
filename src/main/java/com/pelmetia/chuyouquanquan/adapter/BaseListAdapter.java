package com.pelmetia.chuyouquanquan.adapter;

import android.widget.BaseAdapter;

/**
 * 通用ListView适配器的基类：MyGameListHolder 从列表取到它，下载后刷新列表。
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
