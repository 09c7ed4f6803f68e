/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7, not served).
 * The app keeps a GridLayoutManager in a LinearLayoutManager variable, so this class is built on
 * the platform's com.android.internal.widget.GridLayoutManager with one span, which lays the items
 * out one under the other like a plain vertical list; GridLayoutManager subclasses it with more
 * spans. findLastVisibleItemPosition() and getItemCount() come from the platform classes.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * Unlike the support class, this is a one-span grid.
 */
public class LinearLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context, 1);
    }

    LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
