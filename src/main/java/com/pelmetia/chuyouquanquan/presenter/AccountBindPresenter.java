/*
 * Lists games and binds a game-platform account to the logged-in user, using two requests posted
 * to the same endpoint. Each method fills a TreeMap of parameters, adds a sign computed from the
 * other entries, flattens and Des-encodes the result into a single "data" field, and queues it
 * with RequestManager under a tag. Responses and errors come back through lambdas that check mView
 * again, because detachView may have cleared it before the reply arrives.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.Request4GameNameBeanList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IAccountBindView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AccountBindPresenter extends BasePresenter<IAccountBindView> {
    
    /**
     * Returns without sending anything if no view is attached. Otherwise it queues the request
     * under the tag "getGameList" and hands the parsed list to onGameName.
     */
    public void getGameListName() {
        if (mView != null) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("api", "getGamelist");
            params.put("unlimit", "1");
            params.put("tgid", AppUtils.getTgid());
            // The sign is taken from params before "sign" itself is added, so every parameter it
            // must cover has to be put above this line. The TreeMap keeps the keys in sorted order
            // for getSignKey and MapToString.
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Logger.e("params:" + params.toString());
            Map<String, String> map = new TreeMap<String, String>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(
                    new Request4GameNameBeanList("http://api.game-service.example/index.php/Yxzgapp", response -> {
                        if (mView != null) mView.onGameName(response);
                    }, error -> {
                        error.printStackTrace();
                        if (mView != null) mView.onFailure(error.getMessage());
                    }, map), "getGameList");
            
        }
    }
    
    /**
     * The checked exception comes from URLEncoder, although UTF-8 is a charset every Java platform
     * must support.
     */
    public void bindAccount(String username, String pwd, int plat_id) throws UnsupportedEncodingException {
        if (mView != null) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("api", "boundYxzg");
            // The username is URL-encoded before signing, so the sign covers the encoded form; for
            // example "a b" becomes "a+b".
            params.put("username", URLEncoder.encode(username, "UTF-8"));
            // Only the lower-cased AppUtils.MD5 string of the password is sent. Locale.ENGLISH
            // keeps the case change independent of the device locale.
            params.put("password", AppUtils.MD5(pwd).toLowerCase(Locale.ENGLISH));
            params.put("plat_id", String.valueOf(plat_id));

            params.put("yxzg_username", UserSharedPrefsUtil.getUserName());//登入的用户名
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("tgid", AppUtils.getTgid());
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Map<String, String> map = new TreeMap<String, String>();
            map.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(
                    new Request4Common("http://api.game-service.example/index.php/Yxzgapp", response -> {
                        // The cast relies on Request4Common delivering a String on success.
                        if (mView != null) mView.onBindSucc((String) response);
                    }, error -> {
                        error.printStackTrace();
                        if (mView != null) mView.onFailure(error.getMessage());
                    }, map), "bindAccount");
            
        }
    }
}
