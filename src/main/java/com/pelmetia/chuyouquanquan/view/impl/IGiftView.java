/*
 * Paged gift-list callbacks plus a separate success and failure pair for obtaining a card code.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GiftBean;

import java.util.List;

public interface IGiftView extends IBaseView{
    void showSuccess();

    void showFailure(String desc);

    void showEmpty();

    void showNoMore();

    void clearAdapter();

    void showMore(List<GiftBean> listGift);

    void onCardCode(String cardCode);

    void onCardFailure(String desc);
}
