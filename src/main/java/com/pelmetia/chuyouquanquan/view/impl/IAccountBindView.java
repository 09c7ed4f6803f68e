/*
 * Common success and failure callbacks plus game-name list and bind-success results.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GameNameBean;

import java.util.List;

public interface IAccountBindView extends ICommonView{
    void onGameName(List<GameNameBean> listGame);

    void onBindSucc(String desc);
}
