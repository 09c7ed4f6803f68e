/*
 * Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview-v7, not served): a
 * vertical grid of spanCount columns, laid out by the platform's
 * com.android.internal.widget.GridLayoutManager through LinearLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
