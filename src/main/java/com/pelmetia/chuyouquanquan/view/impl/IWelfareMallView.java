package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;

import java.util.List;

/**
 * Separate results for hot gifts, hot activities, an account and ptb search, and a coin change,
 * with one shared failure message.
 */
public interface IWelfareMallView extends IBaseView{
    void onFailure(String desc);

    void onHotGift(List<GiftBean> listH);

    void onHotActivity(List<WelfareBean> welfareBeanList);

    void onSearchSucc(String account, String ptb);

    void onChangeCoinSucc(String message);
}
