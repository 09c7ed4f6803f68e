/*
 * Calls the "get_first_charge" and "get_fc_list" apis on the shared endpoint and reports to an
 * IChargeVoucherView. Both methods add the stored user name, token and tgid, sign the sorted
 * parameters, encode them into one "data" field and queue the request with RequestManager under
 * the method's own name. Responses and failures reach the view only while mView is non-null.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetia.chuyouquanquan.model.bean.ChargeVoucherBean;
import com.pelmetia.chuyouquanquan.net.Request4ChargeVoucherList;
import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IChargeVoucherView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChargeVoucherPresenter extends BasePresenter<IChargeVoucherView> {

    /**
     * Sends the caller's id, recipient, plat_id and orderid along with the identity fields;
     * plat_id becomes its decimal string, e.g. 12 becomes "12".
     */
    public void getFristGold(String id, String recipient, int plat_id, String orderid) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_first_charge");
        params.put("id", id);
        params.put("recipient", recipient);
        params.put("plat_id", String.valueOf(plat_id));
        params.put("orderid", orderid);
        params.put("yxzg_username", UserSharedPrefsUtil.getUserName());
        params.put("token", UserSharedPrefsUtil.getToken());
        params.put("tgid", AppUtils.getTgid());
        // The signature is computed over every entry put so far, so sign must be the last entry
        // added.
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("api:" + params.get("api"));
        Map<String, String> datas = new TreeMap<>();
        datas.put("data", Des.encode(AppUtils.MapToString(params)));
        // The reply comes back as a raw Object and is forwarded to onSuccess without parsing.
        Request4Common request4Common = new Request4Common("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if (mView != null) {
                    mView.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }
        }, datas);
        RequestManager.addRequest(request4Common, "getFristGold");
    }

    /**
     * Carries no caller input, only the identity fields and the signature.
     */
    public void getFcList() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_fc_list");
        params.put("yxzg_username", UserSharedPrefsUtil.getUserName());
        params.put("token", UserSharedPrefsUtil.getToken());
        params.put("tgid", AppUtils.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("api:" + params.get("api"));
        Map<String, String> datas = new TreeMap<>();
        datas.put("data", Des.encode(AppUtils.MapToString(params)));
        // Request4ChargeVoucherList parses the reply into a List of ChargeVoucherBean, which is
        // handed to showChargeList.
        Request4ChargeVoucherList request4ChargeVoucherList = new Request4ChargeVoucherList("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<List<ChargeVoucherBean>>() {
            @Override
            public void onResponse(List<ChargeVoucherBean> response) {
                if (mView != null) {
                    mView.showChargeList(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is printed locally and only the error message is passed to the view.
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }
        }, datas);
        RequestManager.addRequest(request4ChargeVoucherList, "getFcList");
    }
}
