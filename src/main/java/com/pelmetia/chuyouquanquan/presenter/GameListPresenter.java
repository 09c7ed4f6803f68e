/*
 * Loads paged game lists and the list of game genres for an IGameListView. Each method signs and
 * DES-encodes its parameters the same way, queues one request, and reports back through the view.
 * getGameList also drives the list's paging state, choosing between the clear, empty, no-more and
 * success displays from the page number and the size of the returned batch.
 */
package com.pelmetia.chuyouquanquan.presenter;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.net.Request4GameBeanList;
import com.pelmetia.chuyouquanquan.net.Request4GameTypeList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IGameListView;

import java.util.Map;
import java.util.TreeMap;

public class GameListPresenter extends BasePresenter<IGameListView> {
    public void getGameList(int page, String key, String value) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("page", String.valueOf(page));
            params.put("api", "getGamelist");
            // key is an optional filter name supplied by the caller. When key is null or empty,
            // value is ignored; otherwise the pair is added before signing, so it is covered by
            // the signature.
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Logger.e("params:" + params);
            Map<String, String> data = new TreeMap<>();
            data.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4GameBeanList("http://api.gamesite.example/index.php/Yxzgapp",
                    response -> {
                        if (mView != null) {
                            // Page 1 starts a fresh list, so the adapter is cleared first and old
                            // items do not stay above the new ones, and an empty first page shows
                            // the empty state. On later pages, an empty batch means the end was
                            // reached.
                            if (1 == page) {
                                mView.clearAdapter();
                                mView.showSuccess();
                                if (response.size() == 0) {
                                    mView.showEmpty();
                                }
                            } else {
                                if (response.size() == 0) {
                                    mView.showNoMore();
                                } else {
                                    mView.showSuccess();
                                }
                            }
                            // This runs for every outcome, including an empty batch. For example,
                            // if page 3 returns 0 items, the code calls showNoMore and then
                            // showMore with an empty list, and the success state is not shown.
                            mView.showMore(response);
                        }
                    }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.showFailure(error.getMessage());
                }
            }, data), "getGameList");
        }
    }

    public void getGameType() {
        if (mView != null) {
            // The genre request sends only the api name and tgid, plus the sign. The result goes
            // to onGameTypes and bypasses the paging display logic.
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getGamegenre");
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Logger.e("params:" + params);
            Map<String, String> data = new TreeMap<>();
            data.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4GameTypeList("http://api.gamesite.example/index.php/Yxzgapp",
                    response -> {
                        if (mView != null) {
                            mView.onGameTypes(response);
                        }
                    }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    // A genre-loading failure goes through the same showFailure call as a list
                    // failure, so the view cannot tell the two apart.
                    mView.showFailure(error.getMessage());
                }
            }, data), "getGameList");
        }
    }

}
