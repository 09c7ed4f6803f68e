package com.pelmetia.chuyouquanquan.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmetia.chuyouquanquan.view.holder.BaseListHolder;

import java.util.List;

/**
 * 通用ListView适配器，BaseRecyclerAdapter的ListView版：每行用layoutRes布局，由holderClass的(View)
 * 构造方法生成holder，holder存在行View的tag里复用。
 * Tags given with setTag are put on every new row view before its holder is built, so a holder
 * can read them in init().
 */
public class BaseListAdapter<T> extends BaseAdapter {

    private List<T> mDatas;
    private int layoutRes;
    private Class<? extends BaseListHolder> holderClass;
    private SparseArray<Object> tags = new SparseArray<>();

    public BaseListAdapter(List<T> datas, int layoutRes, Class<? extends BaseListHolder> holderClass) {
        this.mDatas = datas;
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
    }

    /**
     * 给每行的View设置tag（key须是资源id），在holder构造前设置
     */
    public BaseListAdapter<T> setTag(int key, Object tag) {
        tags.put(key, tag);
        return this;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListHolder<T> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            for (int i = 0; i < tags.size(); i++) {
                convertView.setTag(tags.keyAt(i), tags.valueAt(i));
            }
            try {
                holder = holderClass.getConstructor(View.class).newInstance(convertView);
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + holderClass.getName(), e);
            }
            convertView.setTag(holder);
        } else {
            holder = (BaseListHolder<T>) convertView.getTag();
        }
        holder.setDatas(mDatas, position);
        return convertView;
    }
}
