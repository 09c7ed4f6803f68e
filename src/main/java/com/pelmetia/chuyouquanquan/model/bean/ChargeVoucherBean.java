/*
 * Builds voucher beans from a JSON array of server records and turns the begin and end times into
 * display text as they are set. parseList sends each element through parseBean, so the list holds
 * one bean per array slot, and a null array gives an empty list. A slot that is not a JSON object
 * gives a bean whose fields stay null and whose expiry stays 0.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeVoucherBean {

    private String id; //优惠券ID
    private String price; //券面金额
    private String begintime; //生效时间
    private String endtime; //截止时间
    /**
     * 0 when the key is missing or not numeric.
     */
    private int expiry; //到期天数


    public static List<ChargeVoucherBean> parseList(JSONArray ar) {
        List<ChargeVoucherBean> beanList = new ArrayList<ChargeVoucherBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(parseBean(js));
            }
        }
        return beanList;
    }

    public static ChargeVoucherBean parseBean(JSONObject js) {
        ChargeVoucherBean b = new ChargeVoucherBean();
        if (js != null) {
            // Each time setter parses its input as a long; a missing key (optString gives "") or a
            // non-numeric value is kept as it came.
            b.setBegintime(js.optString("begintime"));
            b.setEndtime(js.optString("endtime"));
            b.setId(js.optString("id"));
            b.setPrice(js.optString("price"));
            b.setExpiry(js.optInt("expiry"));
        }
        return b;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBegintime() {
        return begintime;
    }

    // 服务器时间是秒,转为毫秒后格式化
    public void setBegintime(String begintime) {
        try {
            // The product is a long, so large second values stay exact; for example "100" becomes
            // 100000 ms before formatting.
            this.begintime = Utils.getLocalTimeStr(Long.parseLong(begintime) * 1000, R.string.syz_register_time_format_3);
        } catch (NumberFormatException e) {
            this.begintime = begintime;
        }
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        try {
            // A null argument also ends up in the catch, since Long.parseLong(null) throws
            // NumberFormatException, so the field becomes null.
            this.endtime = Utils.getLocalTimeStr(Long.parseLong(endtime) * 1000, R.string.syz_register_time_format_3);
        } catch (NumberFormatException e) {
            this.endtime = endtime;
        }
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }
}
