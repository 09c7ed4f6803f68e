/*
 * Sends account requests for getting a code, checking a code and changing a password. Each public
 * method fills a TreeMap with the caller's fields and the api name, then hands it to doCommon.
 * doCommon adds tgid and a signature, encodes the map into a single "data" field and queues a
 * Request4Common whose raw response goes to ICommonView. Unlike the other presenters, these
 * requests carry no stored user name or token; the username comes from the caller.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ICommonView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class CommonPresenter extends BasePresenter<ICommonView> {

    /**
     * 获取验证码
     */
    public void getVerificationCode(String username, String isCheck) {
        // Insertion order here does not matter, because the TreeMap sorts keys before they are
        // signed and serialized.
        Map<String, String> params = new TreeMap<>();
        params.put("username", username);
        params.put("ischeck", isCheck);
        params.put("api", "getCode");
        doCommon(params, "getVerificationCode");
    }

    /**
     * 检查验证码
     */
    public void checkVerificationCode(String username, String code) {
        Map<String, String> params = new TreeMap<>();
        params.put("username", username);
        params.put("code", code);
        params.put("api", "checkCode");
        doCommon(params, "checkVerificationCode");
    }

    /**
     * 修改密码
     */
    public void modify_pwd(String username, String code, String newpwd, String renewpwd) throws UnsupportedEncodingException {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "modifyPwd");
        params.put("username", username);
        params.put("code", code);
        // Both passwords are URL-encoded as UTF-8 before signing, so the signature covers the
        // encoded form; e.g. "a b&c" becomes "a+b%26c".
        params.put("newpwd", URLEncoder.encode(newpwd, "UTF-8"));
        params.put("renewpwd", URLEncoder.encode(renewpwd, "UTF-8"));
        doCommon(params, "modify_pwd");
    }


    private void doCommon(Map<String, String> params, String tag) {
        // With no view attached nothing is sent at all: the map is not signed, no request is
        // queued and no callback follows.
        if (mView != null) {
            params.put("tgid", AppUtils.getTgid());
            // The signature covers the caller's fields plus tgid, so it must be computed after
            // tgid is put and before anything else is added.
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("api:" + params.get("api"));
            Map<String, String> datas = new TreeMap<>();
            datas.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4Common("http://api.game-portal.example/index.php/Yxzgapp", new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    if (mView != null) {
                        mView.onSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is forwarded as its message only and is not printed here.
                    if (mView != null) {
                        mView.onFailure(error.getMessage());
                    }
                }
            }, datas), tag);
        }

    }
}
