/*
 * Fetches messages newer than the highest locally stored id. getMsg builds a sorted parameter map,
 * adds a sign, wraps the encoded map as one data field and queues a Request4Message whose result
 * or error goes to the view. Nothing is sent while no view is attached.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.net.Request4Message;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ICommonView;

import java.util.Map;
import java.util.TreeMap;

public class MessagePresenter extends BasePresenter<ICommonView> {

    public void getMsg() {
        if (null != mView) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getMsg");
            // Takes the largest id held in MessageDao so the request asks only for messages after
            // it.
            params.put("maxid", String.valueOf(MessageDao.getInstance().getMaxId()));
            params.put("tgid", AppUtils.getTgid());
            //签名
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params);
            //data
            Map<String, String> finalParams = new TreeMap<>();
            finalParams.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4Message("http://api.example/index.php/Yxzgapp", response -> {
                // The view is checked again here because it may change between queuing the request
                // and the reply arriving.
                if (mView != null) {
                    mView.onSuccess(response);
                }
            }, error -> {
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, finalParams), "getMsg");
        }
    }
}
