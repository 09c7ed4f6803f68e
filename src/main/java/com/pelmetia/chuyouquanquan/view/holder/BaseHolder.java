/*
 * Base RecyclerView holder that binds annotated views at construction, then calls init. It keeps
 * the list and position passed on each setDatas for subclasses, and animates an item in the first
 * time a higher position is shown.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

import java.util.List;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {


    protected List<T> mDatas;
    protected View mView;
    protected Context mContext;
    protected int position;


    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    protected int lastPosition = -1;

    /**
     * 初始化ViewHolder
     *
     * @param itemView
     */
    public BaseHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mContext = mView.getContext();


        ButterKnife.bind(this, mView);
        init();
    }

    /**
     * 在构造函数中会执行
     */
    public void init() {
    }


    /**
     * 每次View被绑定数据的时候执行(getView)
     */
    public void setDatas(List<T> mDatas, int position){
        this.mDatas = mDatas;
        this.position = position;
    }


    public void onViewDetachedFromWindow() {

    }

    //设置Item动画
    protected void setAnimation(View viewToAnimate, int position) {
        // Only rising positions animate: showing 0, 1, 2 and then 1 again animates three times,
        // since 1 is not above 2.
        if (viewToAnimate != null && position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_bottom_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
