/*
 * Loads one page of the user's card records and drives the list view's refresh, empty and no-more
 * states. It signs and Des-encodes its params in the same way as the other presenters and queues
 * the request under the tag "getCardRecordList".
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4GiftBeanList2;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.ICardRecordView;

import java.util.Map;
import java.util.TreeMap;

public class CardRecordPresenter extends BasePresenter<ICardRecordView> {

    /**
     * A pageNum of 1 means a fresh list, and the page number is one of the signed params.
     */
    public void getCardRecordList(int pageNum) {

        if (mView != null) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("page", String.valueOf(pageNum));

            params.put("api", "getCardRecord");
            params.put("username", UserSharedPrefsUtil.getUserName());//登入的用户名
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Map<String, String> map = new TreeMap<String, String>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));

            RequestManager.addRequest(
                    new Request4GiftBeanList2("http://api.game-service.example/index.php/Yxzgapp", response -> {
                        if (mView != null) {
                            // Unlike the balance list, the records reach the view only through
                            // showMore; showSuccess just switches the view state. On page 1 the
                            // adapter is cleared first and an empty result shows the empty state.
                            // On later pages an empty result shows no-more; for example, page 3
                            // with zero rows calls showNoMore and then showMore with an empty
                            // list.
                            if (1 == pageNum) {
                                mView.clearAdapter();
                                mView.showSuccess();
                                if (response.size() == 0) mView.showEmpty();
                            } else {
                                if (response.size() == 0) mView.showNoMore();
                                else mView.showSuccess();
                            }
                            mView.showMore(response);
                        }
                    }, error -> {
                        error.printStackTrace();
                        if (mView != null) mView.showFailure(error.getMessage());
                    }, map), "getCardRecordList");

        }
    }

}
