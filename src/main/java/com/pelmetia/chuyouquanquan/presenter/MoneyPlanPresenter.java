/*
 * Requests invite data for the stored user. getInvite_v2 signs the user name, token, api name and
 * tgid, sends the encoded map as one data field through RequestManager, and hands the reply or the
 * error message to the attached view.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4InviteRecord;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.IMoneyPlanView;

import java.util.Map;
import java.util.TreeMap;

public class MoneyPlanPresenter extends BasePresenter<IMoneyPlanView> {


    public void getInvite_v2() {
        if (null != mView) {
            Map<String, String> params = new TreeMap<>();
            params.put("username",UserSharedPrefsUtil.getUserName());
            params.put("token",UserSharedPrefsUtil.getToken());
            params.put("api", "getInvite_v2");
            params.put("tgid", AppUtils.getTgid());
            //签名
            params.put("sign", AppUtils.getSignKey(params));
            //data
            Map<String, String> finalParams = new TreeMap<>();
            finalParams.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4InviteRecord("http://api.example/index.php/Yxzgapp", response -> {
                if (mView != null) {
                    mView.onSuccess(response);
                }
            }, error -> {
                // Printed before the view check, so the error is logged even when no view is
                // attached any more.
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, finalParams), "login");
        }
    }

}
