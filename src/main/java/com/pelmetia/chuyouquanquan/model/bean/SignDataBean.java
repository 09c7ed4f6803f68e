/*
 * Reads check-in data from a JSON object: a chip count, two gold amounts kept as text, and the
 * strings of the "sign_list" array. parseBean fills everything in one pass, and the getters return
 * the stored values without further formatting.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到数据bean
 */
public class SignDataBean {
    private int chip_count;
    private String bound_gold;
    private String sign_bound_gold;
    private List<String> sign_list;

    /**
     * With null data every field keeps its default and sign_list stays null. With non-null data
     * sign_list is always set, possibly to an empty list.
     */
    public static SignDataBean parseBean(JSONObject data) {
        SignDataBean bean = new SignDataBean();
        if (data != null) {
            bean.setChip_count(data.optInt("chip_count"));
            bean.setBound_gold(data.optString("bound_gold"));
            bean.setSign_bound_gold(data.optString("sign_bound_gold"));
            List<String> sign_list = new ArrayList<>();
            JSONArray array = data.optJSONArray("sign_list");
            if (array != null) {
                // The try wraps the whole loop. If getString throws, reading stops there: entries
                // read before it are kept, later ones are skipped, and the partial list is still
                // stored.
                try {
                    for (int i = 0; i < array.length(); ++i) {
                        sign_list.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bean.setSign_list(sign_list);
        }
        return bean;
    }

    public int getChip_count() {
        return chip_count;
    }

    public void setChip_count(int chip_count) {
        this.chip_count = chip_count;
    }

    public List<String> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<String> sign_list) {
        this.sign_list = sign_list;
    }

    /**
     * Covers only chip_count and sign_list. The two gold fields are left out of the output.
     */
    @Override
    public String toString() {
        return "SignDataBean{" +
                "chip_count=" + chip_count +
                ", sign_list=" + sign_list +
                '}';
    }

    public String getBound_gold() {
        return bound_gold;
    }

    public void setBound_gold(String bound_gold) {
        this.bound_gold = bound_gold;
    }

    public String getSign_bound_gold() {
        return sign_bound_gold;
    }

    public void setSign_bound_gold(String sign_bound_gold) {
        this.sign_bound_gold = sign_bound_gold;
    }
}
