package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GameBean;

import java.util.List;

/**
 * Delivers today's and tomorrow's game lists through separate callbacks, with a failure message.
 */
public interface IOpenTableView extends IBaseView{
    void onTodayList(List<GameBean> gameBeen);

    void onTomorrowList(List<GameBean> gameBeen);

    void showFailure(String desc);
}
