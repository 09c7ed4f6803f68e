/*
 * Paged game-list callbacks: success, failure, empty, no more, clearing and a further batch.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.model.bean.GameType;

import java.util.List;

public interface IGameListView extends IBaseView{
    void showSuccess();

    void showFailure(String desc);

    void showEmpty();

    void showNoMore();

    void clearAdapter();

    void showMore(List<GameBean> listGame);

    /**
     * Delivers game types apart from the paged game results.
     */
    void onGameTypes(List<GameType> gameTypes);
}
