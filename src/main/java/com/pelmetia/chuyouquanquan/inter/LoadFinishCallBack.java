/*
 * Callback that receives an untyped result object once a load has finished.
 */
package com.pelmetia.chuyouquanquan.inter;

public interface LoadFinishCallBack {
    void loadFinish(Object data);
}
