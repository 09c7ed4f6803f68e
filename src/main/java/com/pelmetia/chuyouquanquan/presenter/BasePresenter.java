/*
 * Holds the view that subclasses report to and provides a shared reLogin that signs in again with
 * the stored user name and password. attach must run before any request method, because each one
 * returns without doing anything while mView is null. detachView clears the reference so that late
 * callbacks skip the view.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.net.Request4Login;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.impl.IBaseView;

import java.util.Map;
import java.util.TreeMap;

public abstract class BasePresenter<T extends IBaseView> {
    /**
     * Public and checked for null in every callback, since it can become null again before a
     * response arrives.
     */
    public T mView;
    
    public void attach(T view) {
        this.mView = view;
    }
    
    public void detachView() {
        if (mView != null) mView = null;//断开View的引用释放内存
    }

    public void reLogin (){
        if (mView != null) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("username", UserSharedPrefsUtil.getUserName());
            // Uses the password string stored earlier under the "password" key, or an empty string
            // if none is stored.
            params.put("password", UserSharedPrefsUtil.getString("password", ""));
            params.put("api", "login");
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Map<String, String> map = new TreeMap<String, String>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(
                    new Request4Login("http://api.game-service.example/index.php/Yxzgapp", response -> {
                        if (mView != null) {
                            // A non-null response saves the user only when it is a UserBean, but
                            // its bound-account list is saved to GameAccountDao in either case.
                            if (response != null) {
                                if (response instanceof UserBean) {
                                    UserSharedPrefsUtil.saveUser(response);
                                }
                                GameAccountDao.getInstance().saveGameAccountList(response.getBondlist());
                            }
                            // Writes back the same password that was read for the request, whether
                            // or not the response was null.
                            UserSharedPrefsUtil.putString("password", params.get("password"));
                        }
                    }, error -> {
                        // Failures are only printed; the view is not notified.
                        error.printStackTrace();
                        if (mView == null) return;

                    }, map), "login");
        }
    }
}
