/*
 * Vertical list layout manager for a RecyclerView inside a ScrollView. When the height is not
 * fixed, it measures every item in turn and sets the list's height to their sum plus padding.
 * Vertical scrolling is disabled, so the outer ScrollView scrolls the whole list.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在ScrollView里的纵向列表：高度不定（wrap_content）时逐项测量，列表撑开到全部项的总高度，
 * 自身不纵向滚动，由外层的ScrollView滚动。
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
        // With auto-measure off, RecyclerView calls the onMeasure below.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // A fixed height is left to LinearLayoutManager's normal measuring.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Width is derived from the list's width spec, minus horizontal padding and margins.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // Heights add up item by item; for example, three items of 100 px with 8 px vertical
            // padding in total give 308 px.
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Returns the measured view to the pool for the real layout pass.
            recycler.recycleView(child);
        }
        // chooseSize keeps an AT_MOST limit, and an empty list measures to its padding alone.
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
