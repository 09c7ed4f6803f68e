/*
 * Loads the extended activity list for the welfare "more" screen. It signs a parameter map that
 * holds only the api name and tgid, encodes it with Des as the single "data" field, and queues it
 * through RequestManager. The parsed list or the error message then goes to the attached view.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4WelfareBeanList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IWelfareMoreView;

import java.util.Map;
import java.util.TreeMap;

public class WelfareMorePresenter extends BasePresenter<IWelfareMoreView> {

    public void getMoreActivity() {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "get_more_activity");
            params.put("tgid", AppUtils.getTgid());
            String key = AppUtils.getSignKey(params);
            params.put("sign", key);
            Logger.e("params:" + params);
            Map<String, String> temp = new TreeMap<>();
            temp.put("data", Des.encode(AppUtils.MapToString(params)));
            // Both callbacks check the view again because it may detach before the response
            // returns.
            RequestManager.addRequest(new Request4WelfareBeanList("http://api.gameshop.example/index.php/app", response -> {
                if (mView != null) {
                    mView.onMoreActivity(response);
                }
            }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, temp), "getGameList");
        }
    }
}
