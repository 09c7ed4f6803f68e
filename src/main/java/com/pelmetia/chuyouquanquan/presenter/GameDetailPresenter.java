/*
 * Builds encrypted API calls for a single game. getGameByID fetches a game's details and passes
 * the parsed result to an ICommonView, while onDownload posts a download call and ignores the
 * reply. Both follow the same sequence: gather parameters in a key-sorted TreeMap, add a signature
 * computed over them, DES-encode the joined string under the single key "data", and queue the
 * request on RequestManager under a tag.
 */
package com.pelmetia.chuyouquanquan.presenter;

import com.pelmetia.chuyouquanquan.net.Request4Common;
import com.pelmetia.chuyouquanquan.net.Request4GameBean;
import com.pelmetia.chuyouquanquan.net.RequestManager;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.net.utils.Des;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.impl.ICommonView;

import java.util.Map;
import java.util.TreeMap;

public class GameDetailPresenter extends BasePresenter<ICommonView> {
    public void getGameByID(String gameID) {
        if (mView != null) {
            Map<String, String> params = new TreeMap<>();
            params.put("api", "getGameInfo");
            params.put("gameid", gameID);
            params.put("tgid", AppUtils.getTgid());
            // The signature covers only the parameters present at this point, so anything put into
            // params after this line would be sent but not signed.
            String sign = AppUtils.getSignKey(params);
            params.put("sign", sign);
            Logger.e("params:" + params);
            Map<String, String> data = new TreeMap<>();
            data.put("data", Des.encode(AppUtils.MapToString(params)));
            RequestManager.addRequest(new Request4GameBean("http://api.gamesite.example/index.php/Yxzgapp",
                    response -> {
                        // mView is checked again because the response arrives after the request
                        // was queued, and the view may have been cleared in between.
                        if (mView != null) {
                            mView.onSuccess(response);
                        }
                    }, error -> {
                error.printStackTrace();
                if (mView != null) {
                    mView.onFailure(error.getMessage());
                }
            }, data), "getGameByID");
        }
    }

    /**
     * Unlike getGameByID, this method sends no tgid and does not check the view. Both listeners
     * are null, so nothing reacts to the reply or to an error.
     */
    public void onDownload(String gameid) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "download");
        params.put("yxzg_gameid", gameid);
        String sign = AppUtils.getSignKey(params);
        params.put("sign", sign);
        Logger.e("params:" + params);
        Map<String, String> data = new TreeMap<>();
        data.put("data", Des.encode(AppUtils.MapToString(params)));
        RequestManager.addRequest(new Request4Common("http://api.gamesite.example/index.php/Yxzgapp", null, null, data), "onDownload");
    }
}
