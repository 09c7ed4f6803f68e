/*
 * Reads the gold and bound gold balances out of one JSON object and keeps both as strings.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import org.json.JSONObject;

/**
 * 金币和绑定金币余额
 */
public class GoldBean {
    private String gold;
    private String bind_gold;

    /**
     * A null object gives a bean whose two fields stay null, while missing keys give "".
     */
    public static GoldBean prase(JSONObject data) {
        GoldBean bean = new GoldBean();
        if (data != null) {
            bean.gold = data.optString("gold");
            // The server key is "bound_gold", as in UserBean.
            bean.bind_gold = data.optString("bound_gold");
        }
        return bean;
    }

    public String getGold() {
        return gold;
    }

    public String getBind_gold() {
        return bind_gold;
    }
}
