/*
 * Loads one page of the server list for a day type and routes the reply to the view's today or
 * tomorrow handler. Parameters are signed, wrapped as a single encoded data field and queued with
 * RequestManager; failures go to showFailure.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4ServerBeanList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IOpenTableView;

import java.util.Map;
import java.util.TreeMap;

public class OpenTablePresenter extends BasePresenter<IOpenTableView> {

    /**
     * type is sent as given and also picks the view callback; page is sent as its decimal string,
     * so 2 becomes "2".
     */
    public void getOpenTableList(String type,int page){
        if (null != mView) {
            Map<String, String> params = new TreeMap<>();
            params.put("type", type);
            params.put("page",String.valueOf(page));
            params.put("api", "getSvrList");
            params.put("tgid", AppUtils.getTgid());
            //签名
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params);
            //data
            Map<String, String> finalParams = new TreeMap<>();
            finalParams.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4ServerBeanList("http://api.example/index.php/Yxzgapp", response -> {
                if (mView != null) {
                    // Only the exact string "today" selects onTodayList; any other type, null
                    // included, goes to onTomorrowList, and calling equals on the literal avoids a
                    // null pointer.
                    if ("today".equals(type)){
                        mView.onTodayList(response);
                    }else {
                        mView.onTomorrowList(response);
                    }
                }
            }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.showFailure(error.getMessage());
                }
            }, finalParams), "getOpenTableList");
        }
    }

}
