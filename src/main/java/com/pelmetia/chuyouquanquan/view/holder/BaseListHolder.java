/*
 * Holder for plain adapter views, not tied to RecyclerView: it binds annotated views to the item
 * view, runs init, and stores each data list given to setDatas.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseListHolder<T> {

    protected Context mContext;
    protected View mView;

    protected List<T> mDatas;


    public BaseListHolder(View itemView) {
        this.mView = itemView;
        this.mContext = mView.getContext();

        //绑定黄油刀
        ButterKnife.bind(this, mView);
        //初始化
        init();
    }

    //初始化 在视图绑定数据前执行
    public void init() {

    }

    /**
     * 每次View被绑定数据的时候执行(getView)
     */
    public void setDatas(List<T> mDatas,int position) {
        // The position argument is not stored here.
        this.mDatas = mDatas;

    }
}
