/*
 * Common callbacks plus record-list paging: empty, exhausted, cleared, and a further batch of
 * items.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.Record;

import java.util.List;

public interface IAccountView extends ICommonView{
    void showEmpty();

    void showNoMore();

    void clearAdapter();

    void showMore(List<Record.RecordBean> listData);
}
