/*
 * Loads paged gift-card lists and claims a single card's code for an IGiftView. getCardList signs
 * and DES-encodes the page, an optional card type and an optional keyword. It then switches the
 * view between the clear, empty, no-more and success states from the page number and batch size.
 * getCard adds the stored username and token to the signed parameters and passes the returned code
 * string to the view.
 */
package com.pelmetia.chuyouquanquan.presenter;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.net.Request4CardCode;
import com.pelmetia.chuyouquanquan.net.Request4GiftBeanList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IGiftView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class GiftItemPresneter extends BasePresenter<IGiftView> {
    public void getCardList(int page, int type, String keyword) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("page", String.valueOf(page));
            params.put("api", "getCardList");
            // Only positive types are sent, so 0 or a negative value sends no type filter at all.
            if (type > 0) {
                params.put("yxzg_cardtype", String.valueOf(type));
            }
            if (!TextUtils.isEmpty(keyword)) {
                // The keyword is URL-encoded before signing, so the signature covers the encoded
                // form; for example, a space becomes "+". If encoding throws, kw is left out and
                // the request is sent without it.
                try {
                    params.put("kw", URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Logger.e("params:" + params);
            Map<String, String> data = new TreeMap<>();
            data.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4GiftBeanList("http://api.gamesite.example/index.php/Yxzgapp",
                    response -> {
                        if (mView != null) {
                            // The paging rules match the game list. Page 1 clears the adapter and
                            // shows the empty state on zero items; a later page with zero items
                            // shows no-more, and showMore still runs in every case.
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
                            mView.showMore(response);
                        }
                    }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.showFailure(error.getMessage());
                }
            }, data), "getCardList");
        }
    }

    public void getCard(String cardid) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getCard");
            params.put("cardid", cardid);
            // Claiming a card needs the logged-in user's name and token from shared preferences.
            // Both are added before the sign, so the signature covers them.
            params.put("username", UserSharedPrefsUtil.getUserName());
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Map<String, String> data = new TreeMap<>();
            data.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4CardCode("http://api.gamesite.example/index.php/Yxzgapp",
                    response -> {
                        if (mView != null) {
                            // The response is cast to String before it reaches the view, so a
                            // response of any other type would throw ClassCastException here.
                            mView.onCardCode((String) response);
                        }
                    }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    // Card-claim errors go to onCardFailure rather than showFailure, which keeps
                    // them separate from list-loading errors in the view.
                    mView.onCardFailure(error.getMessage());
                }
            }, data), "getCard");
        }
    }
}
