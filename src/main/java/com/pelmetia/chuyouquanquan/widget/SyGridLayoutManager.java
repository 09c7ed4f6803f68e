/*
 * Grid layout manager for a RecyclerView placed inside a ScrollView. When the height is not fixed,
 * it measures every item, groups the items into rows of spanCount, and adds up each row's tallest
 * item to get the grid's full height. Because it cannot scroll vertically, the outer ScrollView
 * does all the scrolling.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在ScrollView里的网格（每行spanCount列）：高度不定（wrap_content）时逐项测量，网格撑开到
 * 所有行的总高度（每行取最高的一项），自身不纵向滚动，由外层的ScrollView滚动。
 */
public class SyGridLayoutManager extends GridLayoutManager {

    public SyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // With auto-measure off, RecyclerView calls the onMeasure below instead of its own
        // measuring pass.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // A fixed height is left to GridLayoutManager's normal measuring.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        // Each column gets an equal share of the inner width. For example, width 1000, left and
        // right padding 20 and 4 spans give 240 px per column, with the remainder dropped.
        int spanWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        int spanWidthSpec = View.MeasureSpec.makeMeasureSpec(spanWidth, View.MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(spanWidthSpec, lp.leftMargin + lp.rightMargin, lp.width);
            // The child's height spec comes from the grid's own height spec, minus vertical
            // padding and margins.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            // The view goes back to the pool so the real layout pass can reuse it.
            recycler.recycleView(child);
            // 一行满了，或已是最后一项
            if (i % spanCount == spanCount - 1 || i == state.getItemCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // chooseSize keeps an AT_MOST limit; with no items the height is the vertical padding
        // alone.
        setMeasuredDimension(width, chooseSize(heightSpec, height, getMinimumHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
