/*
 * Keeps the caller's list by reference, so addAll, clear and removeData change that same list, and
 * setAllData swaps in another one. Each row view is inflated from layoutRes and tagged, then
 * passed to a holder built by reflection. Binding hands the holder the whole list plus the
 * position, leaving the holder to pick its own item.
 */
package com.pelmetia.chuyouquanquan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetia.chuyouquanquan.view.holder.BaseHolder;

import java.util.List;

/**
 * 通用RecyclerView适配器：每行用layoutRes布局，由holderClass的(View)构造方法生成ViewHolder。
 * Tags given with setTag are put on every item view before its holder is built, so a holder can
 * read them in init(). Changing the data does not notify; callers call notifyDataSetChanged().
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    private List<T> mDatas;
    private int layoutRes;
    /**
     * Must have a public constructor taking a single View; getConstructor does not find non-public
     * ones.
     */
    private Class<? extends BaseHolder> holderClass;
    private SparseArray<Object> tags = new SparseArray<>();

    public BaseRecyclerAdapter(List<T> datas, int layoutRes, Class<? extends BaseHolder> holderClass) {
        this.mDatas = datas;
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
    }

    /**
     * 给每个item的View设置tag（key须是资源id），在ViewHolder构造前设置
     */
    public BaseRecyclerAdapter<T> setTag(int key, Object tag) {
        // Reusing a key replaces the earlier tag; views already created keep the old value.
        tags.put(key, tag);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        for (int i = 0; i < tags.size(); i++) {
            view.setTag(tags.keyAt(i), tags.valueAt(i));
        }
        try {
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown inside the holder's
            // constructor, comes out as one RuntimeException naming the class.
            throw new RuntimeException("cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        holder.setDatas(mDatas, position);
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder<T> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
    }

    public void clear() {
        mDatas.clear();
    }

    public void removeData(int position) {
        mDatas.remove(position);
    }

    /**
     * 替换整个数据列表
     */
    public void setAllData(List<T> datas) {
        // Keeps the new list itself, so later addAll, clear or removeData calls edit that list.
        mDatas = datas;
    }
}
