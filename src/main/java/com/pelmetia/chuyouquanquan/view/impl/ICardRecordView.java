/*
 * Paged gift list callbacks: success, failure message, empty, no more, clearing and a further
 * batch.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GiftBean;

import java.util.List;

public interface ICardRecordView extends IBaseView{
    void showSuccess();

    void showFailure(String desc);

    void showEmpty();

    void showNoMore();

    void clearAdapter();

    void showMore(List<GiftBean> listCard);
}
