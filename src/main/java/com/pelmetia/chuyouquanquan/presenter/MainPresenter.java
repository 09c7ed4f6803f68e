/*
 * Asks the server for the current app version and passes the resulting VersionBean to the attached
 * IMainView, or the error message on failure. It uses the same pipeline as the login requests: api
 * and tgid are signed, DES-encoded into one data field and queued through RequestManager. The view
 * is checked before sending and again in each callback.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetia.chuyouquanquan.model.bean.VersionBean;
import com.pelmetia.chuyouquanquan.net.Request4Version;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IMainView;

import java.util.Map;
import java.util.TreeMap;

public class MainPresenter extends BasePresenter<IMainView> {


    /**
     * 检查应用更新
     */
    public void getVersion() {
        if (mView != null) {
            final Map<String, String> params = new TreeMap<>();
            params.put("api", "getAppVersion");
            params.put("tgid", AppUtils.getTgid());
            // The sign covers only api and tgid, in that sorted order, as the map holds no other
            // fields yet.
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params);
            final Map<String, String> map = new TreeMap<>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            Request4Version request = new Request4Version("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<VersionBean>() {
                @Override
                public void onResponse(VersionBean response) {
                    if (mView != null) {
                        mView.onVersion(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mView != null) {
                        mView.onFailure(error.getMessage());
                    }
                }
            }, map);
            // Queued with the tag "getMsg", which differs from the method name.
            RequestManager.addRequest(request, "getMsg");
        }
    }

}
