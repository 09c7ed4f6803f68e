/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library recyclerview-v7), which is
 * not served. It hands the work on to the platform's own copy,
 * com.android.internal.widget.RecyclerView, so ViewHolder, Adapter<VH>, LayoutManager and State are
 * inherited from there. Only callbacks whose parameters name this class are redeclared: a
 * subclass's onScrolled(RecyclerView, ...) would otherwise be an overload the view never calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scroll callbacks with this class's parameter types. The final bridges receive the calls of
     * the underlying view and pass them on.
     */
    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public final void onScrollStateChanged(com.android.internal.widget.RecyclerView recyclerView, int newState) {
            // Throws ClassCastException if the view is a platform RecyclerView that is not this
            // class; the support library's listener has no such cast.
            onScrollStateChanged((RecyclerView) recyclerView, newState);
        }

        @Override
        public final void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }
    }
}
