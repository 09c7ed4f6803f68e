/*
 * Builds and sends the account requests (login, sending and checking a verification code,
 * registration and password change) and reports each outcome to the attached ILoginView. Every
 * method follows one pipeline. It collects the fields in a sorted TreeMap, adds the api name and
 * tgid, and computes a sign over those entries. It then DES-encodes the flattened map into a
 * single data field. The Volley-based methods hand a request to RequestManager and send results
 * back through the view. loginRetrofit instead returns an RxJava Observable for the caller to
 * subscribe to.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetia.chuyouquanquan.model.bean.BaseBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.net.ApiService;
import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.Request4Login;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ILoginView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * mView, inherited from BasePresenter, is the only link to the screen; each Volley-based method
 * checks it before building a request and again inside every callback.
 */
public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * 登录
     * @param username
     * @param password
     */
    public void login(String username, String password) throws UnsupportedEncodingException {
        // With no view attached nothing is built or queued, so the call silently does nothing.
        if (mView != null) {
            final Map<String, String> params = new TreeMap<>();
            params.put("username", username);
            // The password is URL-encoded before signing, so the sign and the later stored copy
            // both use the encoded form; for example "a b" becomes "a+b".
            params.put("password", URLEncoder.encode(password, "UTF-8"));
            params.put("api", "login");
            params.put("tgid", AppUtils.getTgid());
            // getSignKey sees the map before "sign" is added, so the signature covers api,
            // password, tgid and username in TreeMap key order, not itself.
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params.keySet());
            final Map<String, String> map = new TreeMap<>();
            // The request body carries one field, data, holding the DES-encoded flattened params;
            // the plain params map is never passed to the request.
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            Request4Login request = new Request4Login("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<UserBean>() {
                @Override
                public void onResponse(UserBean response) {
                    // The callback runs only after the request completes, so the view is checked
                    // again rather than relying on the earlier check.
                    if (mView != null) {
                        mView.onSuccess(response);
                        mView.saveUser(response);
                        // Stores the URL-encoded value read back from params, not the raw
                        // argument; params is final so the anonymous listener can capture it.
                        UserSharedPrefsUtil.putString("password",params.get("password"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // VolleyError.getMessage can be null for some errors, and onFailure receives
                    // whatever it returns.
                    error.printStackTrace();
                    if (mView != null) {
                        mView.onFailure(error.getMessage());
                    }
                }
            }, map);
            // Queued with the tag "login".
            RequestManager.addRequest(request,"login");
        }
    }

    /**
     * 验证码发送
     * @param username
     * @param isCheck
     */
    public void getVerificationCode(String username, String isCheck) {
        if (mView != null) {
            final Map<String, String> params = new TreeMap<>();
            params.put("username", username);
            // isCheck is passed through unchanged under the lowercase key ischeck.
            params.put("ischeck", isCheck);
            params.put("api", "getCode");
            params.put("tgid", AppUtils.getTgid());
            params.put("sign", AppUtils.getSignKey(params));
            // Logs the full map with values; this map holds no password.
            Logger.e("params:" + params);
            final Map<String, String> map = new TreeMap<>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            Request4Common request = new Request4Common("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    if (mView != null) {
                        // The response body is ignored; success only tells the view that the code
                        // was sent.
                        mView.getCodeSuc();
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
            }, map);
            RequestManager.addRequest(request, "getVerificationCode");
        }
    }

    /**
     * 注册
     * @param username
     * @param password
     * @param code
     */
    public void register(String username, String password, String code) throws UnsupportedEncodingException {
        if (mView != null) {
            final  Map<String, String> params = new TreeMap<>();
            params.put("username", username);
            // Encoded the same way as in login, so the stored password matches the form login
            // saves.
            params.put("password", URLEncoder.encode(password, "UTF-8"));
            params.put("code", code);
            params.put("api", "register");
            params.put("tgid", AppUtils.getTgid());
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params.keySet());
            final Map<String, String> map = new TreeMap<>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            // Uses Request4Login like login, so a successful registration yields a UserBean and is
            // handled the same way: report success, save the user, store the encoded password.
            Request4Login request = new Request4Login("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<UserBean>() {
                @Override
                public void onResponse(UserBean response) {
                    if (mView != null) {
                        mView.onSuccess(response);
                        mView.saveUser(response);
                        UserSharedPrefsUtil.putString("password",params.get("password"));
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
            }, map);
            RequestManager.addRequest(request, "register");
        }
    }

    /**
     * 验证码核对
     * @param username
     * @param code
     */
    public void checkVerificationCode(String username, String code) {
        if (mView != null) {
            // Not final, because neither listener reads params.
            Map<String, String> params = new TreeMap<>();
            params.put("username", username);
            params.put("code", code);
            params.put("api", "checkCode");
            params.put("tgid", AppUtils.getTgid());
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params);
            final Map<String, String> map = new TreeMap<>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            Request4Common request = new Request4Common("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    if (mView != null) {
                        // Passes the untyped response straight to onSuccess.
                        mView.onSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the other error paths here, no stack trace is printed.
                    if (mView != null) {
                        mView.onFailure(error.getMessage());
                    }
                }
            }, map);
            RequestManager.addRequest(request, "checkVerificationCode");
        }
    }

    /**
     * 修改密码
     *
     * @param username
     * @param code
     * @param newpwd
     * @param renewpwd
     */
    public void modify_pwd(String username, String code, String newpwd, String renewpwd) throws UnsupportedEncodingException {
        if (mView != null) {
            final Map<String, String> params = new TreeMap<>();
            // Insertion order does not matter: TreeMap sorts api, code, newpwd, renewpwd, tgid,
            // username before getSignKey reads them.
            params.put("api", "modifyPwd");
            params.put("username", username);
            params.put("code", code);
            params.put("newpwd", URLEncoder.encode(newpwd, "UTF-8"));
            // Both new-password fields are encoded separately and sent as given; this method does
            // not compare them.
            params.put("renewpwd", URLEncoder.encode(renewpwd, "UTF-8"));
            params.put("tgid", AppUtils.getTgid());
            params.put("sign", AppUtils.getSignKey(params));
            Logger.e("params:" + params.keySet());
            final Map<String, String> map = new TreeMap<>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            Request4Common request = new Request4Common("http://api.gamehub.example/index.php/Yxzgapp"
                    , new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    if (mView != null) {
                        mView.onSuccess(response);
                        // On success the encoded new password replaces the stored one, keeping the
                        // saved value in the same encoded form login stores.
                        UserSharedPrefsUtil.putString("password",params.get("newpwd"));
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
            RequestManager.addRequest(request, "modify_pwd");
        }
    }

    /**
     * 发起登录请求
     *
     * @param username
     * @param password
     * @return
     */
    public Observable<BaseBean<UserBean>> loginRetrofit(String username, String password) {

        // Builds the same params and sign as login, but with no view check; the caller controls
        // the request by subscribing.
        Map<String, String> params = new TreeMap<>();
        params.put("username", username);
        try {
            params.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("api", "login");
        params.put("tgid", AppUtils.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("params:" + params.keySet());
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        // A new Retrofit instance is built on every call; Gson converts the reply into
        // BaseBean<UserBean> and the RxJava adapter lets the service method return an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.gamehub.example/index.php/")//基础地址
                .addConverterFactory(GsonConverterFactory.create())//Gson解析
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//Rxjava
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // Only the encoded data string is passed; the HTTP call is made when the returned
        // Observable is subscribed to, not here.
        return service.login(map.get("data"));
    }

}
