/*
 * Shared callbacks: success with an untyped result, failure with a text description.
 */
package com.pelmetia.chuyouquanquan.view.impl;

public interface ICommonView extends IBaseView{
    void onSuccess(Object obj);
    void onFailure(String desc);
}
