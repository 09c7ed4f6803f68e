/*
 * Callback with no arguments, fired when the next batch of items should load.
 */
package com.pelmetia.chuyouquanquan.inter;

public interface LoadMoreListener {
    void loadMore();
}
