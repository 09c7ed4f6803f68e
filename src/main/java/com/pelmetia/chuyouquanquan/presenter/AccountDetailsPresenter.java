/*
 * Fetches one page of the logged-in user's balance records and passes it to the view, handling the
 * first page differently from later ones. The request is built like the other presenters'
 * requests: sorted params with the stored user name and token, a sign over them, and a Des-encoded
 * "data" field queued with RequestManager.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4Record;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.IAccountView;

import java.util.Map;
import java.util.TreeMap;

public class AccountDetailsPresenter extends BasePresenter<IAccountView> {
    
    /**
     * A pageNum of 1 is treated as a refresh. A yxzg_payment_type of zero or less leaves that
     * filter out of the request entirely, so it is not covered by the sign either.
     */
    public void getBalanceList(int type, int pageNum, int yxzg_payment_type) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("page", String.valueOf(pageNum));
            params.put("type", String.valueOf(type));
            if (yxzg_payment_type > 0) {
                params.put("yxzg_payment_type", String.valueOf(yxzg_payment_type));
            }
            params.put("api", "balanceList");
            params.put("username", UserSharedPrefsUtil.getUserName());//登入的用户名
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Map<String, String> map = new TreeMap<String, String>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            
            RequestManager.addRequest(
                    new Request4Record("http://api.game-service.example/index.php/Yxzgapp", response -> {
                        if (mView != null) {
                            // Page 1 clears the old rows before showing the response and shows the
                            // empty state if no rows came back. A later page with no rows shows
                            // no-more instead of calling onSuccess. showMore runs in every case,
                            // even with an empty list; for example, page 4 returning zero rows
                            // calls showNoMore and then showMore with an empty list.
                            if (1 == pageNum) {
                                mView.clearAdapter();
                                mView.onSuccess(response);
                                if (response.getList().size() == 0) mView.showEmpty();
                            } else {
                                if (response.getList().size() == 0) mView.showNoMore();
                                else mView.onSuccess(response);
                            }
                            mView.showMore(response.getList());
                        }
                    }, error -> {
                        error.printStackTrace();
                        if (mView != null) mView.onFailure(error.getMessage());
                    }, map), "getBalanceList");
            
        }
    }
    
}
