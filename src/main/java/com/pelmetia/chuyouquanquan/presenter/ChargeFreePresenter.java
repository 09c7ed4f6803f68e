/*
 * Builds and queues three requests to one endpoint, for the "jhmToGold", "sign" and
 * "get_sign_data" api values, and reports results to an attached ISignInView. Each method puts its
 * fields in a TreeMap along with the stored user name, token and tgid, then adds a signature
 * computed over those entries. The whole map is turned into one string, passed through Des.encode
 * and sent as the single form field "data". Each callback reaches the view only if mView is still
 * non-null when it fires, and every failure goes to onFailure with the Volley error message.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetia.chuyouquanquan.model.SignType;
import com.pelmetia.chuyouquanquan.model.bean.SignDataBean;
import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.Request4SignBean;
import com.pelmetia.chuyouquanquan.net.Request4SignType;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ISignInView;

import java.util.Map;
import java.util.TreeMap;

public class ChargeFreePresenter extends BasePresenter<ISignInView> {

    public void getJhmToGold(String code, String recipient, int plat_id, String orderid) {
        // A TreeMap iterates its keys in sorted order, so getSignKey and MapToString see the same
        // fixed order whatever order the puts happen in.
        Map<String, String> params = new TreeMap<>();
        params.put("api", "jhmToGold");
        params.put("code", code);
        params.put("recipient", recipient);
        // Every value is a string, so the int is sent in decimal form, e.g. 7 becomes "7".
        params.put("plat_id", String.valueOf(plat_id));
        params.put("orderid", orderid);
        params.put("yxzg_username", UserSharedPrefsUtil.getUserName());
        params.put("token", UserSharedPrefsUtil.getToken());
        params.put("tgid", AppUtils.getTgid());
        // The signature covers only the entries put before it, so it must stay the last put; a
        // parameter added after this line would be sent but not signed.
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("api:" + params.get("api"));
        Map<String, String> datas = new TreeMap<>();
        // The server gets one field, "data", holding the encoded string of all parameters,
        // including sign.
        datas.put("data", Des.encode(AppUtils.MapToString(params)));
        Request4Common request4Common = new Request4Common("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // The view may have been detached before the response arrives; in that case the
                // result is dropped.
                if (mView != null) {
                    // Request4Common hands back an untyped Object, which is passed on unchanged,
                    // so the view has to know its shape.
                    mView.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The stack trace is printed, but only the message text reaches the view, with no
                // status code.
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }
        }, datas);
        RequestManager.addRequest(request4Common, "getJhmToGold");
    }

    /**
     * Sends only the identity fields and the signature; the response is parsed into a SignType and
     * delivered to onSignIn.
     */
    public void sign() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "sign");
        params.put("yxzg_username", UserSharedPrefsUtil.getUserName());
        params.put("token", UserSharedPrefsUtil.getToken());
        params.put("tgid", AppUtils.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("api:" + params.get("api"));
        Map<String, String> datas = new TreeMap<>();
        datas.put("data", Des.encode(AppUtils.MapToString(params)));
        Request4SignType request4SignIn = new Request4SignType("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<SignType>() {
            @Override
            public void onResponse(SignType signType) {
                if (mView != null) {
                    mView.onSignIn(signType);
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
        RequestManager.addRequest(request4SignIn, "sign");
    }

    public void getSignData() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_sign_data");
        params.put("yxzg_username", UserSharedPrefsUtil.getUserName());
        params.put("token", UserSharedPrefsUtil.getToken());
        params.put("tgid", AppUtils.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("api:" + params.get("api"));
        Map<String, String> datas = new TreeMap<>();
        datas.put("data", Des.encode(AppUtils.MapToString(params)));
        // Request4SignBean parses the reply into a SignDataBean, which goes to onSignData.
        Request4SignBean request4SignIn = new Request4SignBean("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<SignDataBean>() {
            @Override
            public void onResponse(SignDataBean signData) {
                if (mView != null) {
                    mView.onSignData(signData);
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
        // This request is queued under the same tag string, "sign", that sign() uses.
        RequestManager.addRequest(request4SignIn, "sign");
    }
}
