/*
 * Builds signed, encoded requests for the welfare mall screen and hands each parsed result or
 * error to the attached view. Every public method takes the same path: collect parameters in a
 * TreeMap, compute a sign from them and add it, serialize and encode the whole map with Des, send
 * it as the single "data" field, and queue the request through RequestManager. Results return
 * through IWelfareMallView callbacks, which check the view again because it may detach before a
 * response arrives.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.Request4GiftBeanList;
import com.pelmetia.chuyouquanquan.net.Request4PTB;
import com.pelmetia.chuyouquanquan.net.Request4WelfareBeanList;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.IWelfareMallView;

import java.util.Map;
import java.util.TreeMap;

public class WelfareMallPresenter extends BasePresenter<IWelfareMallView> {


    /**
     * Queries the remaining balance for a platform account. The account is passed back to
     * onSearchSucc with the response, so the view knows which lookup it answers. Nothing is sent
     * when no view is attached.
     */
    public void searchPTB(String account, int platId) {
        if (mView != null) {
            // A TreeMap keeps its keys sorted, so the map is walked in the same order every time
            // it is signed and serialized.
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getptbRemain");
            params.put("plat_id", String.valueOf(platId));
            params.put("plat_user", account);
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("username", UserSharedPrefsUtil.getUserName());
            params.put("tgid", AppUtils.getTgid());
            // The sign is computed before "sign" itself is added, so it covers only the fields
            // above.
            String key = AppUtils.getSignKey(params);
            params.put("sign", key);
            Map<String, String> temp = new TreeMap<>();
            // Only the encoded, serialized string travels, as the "data" parameter; the plain
            // fields are not sent on their own.
            temp.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4PTB("http://api.gameshop.example/index.php/app", response -> {
                // mView is checked again here because the response arrives later and the view may
                // have detached in the meantime.
                if (mView != null) {
                    mView.onSearchSucc(account, response);
                }
            }, error -> {
                // The stack trace is printed and the error message, which may be null, is
                // forwarded to onFailure.
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, temp), "getGameList");
        }
    }

    /**
     * Requests an exchange of amount to the recipient account on plat_id under the caller's
     * orderid. The request is signed together with the stored user's token and name.
     */
    public void exchangePTB(int amount, String account,int plat_id,String orderid) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "exchangePTB");
            params.put("amount", String.valueOf(amount));
            params.put("plat_id", String.valueOf(plat_id));
            params.put("orderid", orderid);
            params.put("recipient", account);
            params.put("token", UserSharedPrefsUtil.getToken());
            params.put("username", UserSharedPrefsUtil.getUserName());
            params.put("tgid", AppUtils.getTgid());
            String key = AppUtils.getSignKey(params);
            params.put("sign", key);
            Map<String, String> temp = new TreeMap<>();
            temp.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4Common("http://api.gameshop.example/index.php/app", response -> {
                if (mView != null) {
                    mView.onChangeCoinSucc((String) response);
                }
            }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, temp), "getGameList");
        }
    }

    /**
     * Fetches hot activities. Unlike the balance and exchange calls, it sends no token or
     * username, only tgid.
     */
    public void getHotActivity() {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "get_hot_activity");
            params.put("tgid", AppUtils.getTgid());
            String key = AppUtils.getSignKey(params);
            params.put("sign", key);
            Logger.e("params:" + params);
            Map<String, String> temp = new TreeMap<>();
            temp.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4WelfareBeanList("http://api.gameshop.example/index.php/app", response -> {
                if (mView != null) {
                    mView.onHotActivity(response);
                }
            }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, temp), "getGameList");
        }
    }

    /**
     * Fetches the hot gift card list by calling getCardList with is_hot set to "1".
     */
    public void getHotGift() {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getCardList");
            params.put("is_hot", "1");
            params.put("tgid", AppUtils.getTgid());
            String key = AppUtils.getSignKey(params);
            params.put("sign", key);
            Logger.e("params:" + params);
            Map<String, String> temp = new TreeMap<>();
            temp.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4GiftBeanList("http://api.gameshop.example/index.php/app", response -> {
                if (mView != null) {
                    mView.onHotGift(response);
                }
            }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, temp), "getGameList");
        }
    }


}
