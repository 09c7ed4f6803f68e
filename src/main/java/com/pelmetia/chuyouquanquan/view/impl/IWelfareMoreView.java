package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;

import java.util.List;

/**
 * Delivers a further list of welfare items or a failure message.
 */
public interface IWelfareMoreView extends IBaseView{

    void onFailure(String msg);

    void onMoreActivity(List<WelfareBean> listW);
}
