package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pelmetia.chuyouquanquan.inter.LoadFinishCallBack;
import com.pelmetia.chuyouquanquan.inter.LoadMoreListener;

/**
 * 滑动到底部自动加载更多的RecyclerView。
 * When a downward scroll brings the last item into view, loadMore() is called once; further
 * calls wait until the page has arrived and loadFinish() has been called.
 */
public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {

    /**
     * While this is null, scrolling never triggers loading.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * True from a loadMore() call until loadFinish().
     */
    private boolean isLoadingMore;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new AutoLoadScrollListener());
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void loadFinish(Object data) {
        // Must be called after every loadMore, including a failed one. Otherwise isLoadingMore
        // stays true and no further page is requested.
        isLoadingMore = false;
    }

    private class AutoLoadScrollListener extends OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // GridLayoutManager is a LinearLayoutManager too
            if (getLayoutManager() instanceof LinearLayoutManager) {
                // Other layout managers never trigger loading, because only a LinearLayoutManager
                // answers this.
                int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = getLayoutManager().getItemCount();
                // 有监听、不在加载中、向下滑动且最后一项已可见时加载下一页
                if (loadMoreListener != null && !isLoadingMore && dy > 0 && lastVisibleItem >= totalItemCount - 1) {
                    // Set before the call, so a loadFinish made synchronously inside loadMore
                    // still leaves the flag cleared.
                    isLoadingMore = true;
                    loadMoreListener.loadMore();
                }
            }
        }
    }
}
