/*
 * Models a game gift pack read from two JSON record shapes and turns its fields into localized
 * display text. praseList and praseBean read the full record with content, usage, remaining
 * percent and price. praseList2 and praseBean2 read a shorter record that adds a deadline and the
 * card field. The title, price, percent and deadline methods format fields through string
 * resources fetched from the application context.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.YxzgApplication;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBean {
    private String cardcontent;
    private String cardname;
    private String cardusage;
    private String plat_cardid; //礼包ID
    private String plat_gameicon;
    private String plat_gameid; //游戏ID
    private String plat_gamename;
    private String plat_id; //平台ID
    /**
     * 0 when the key is absent; getPercentString uses the value as it is.
     */
    private int rpercent;   //剩余百分比
    private String yxzg_cardid; //礼包ID
    private String yxzg_cardprice;
    private String yxzg_cardtype;

    /**
     * Holds the raw seconds string; only the getter converts it and formats it.
     */
    private String yxzg_addtime; //截止时间
    private String yxzg_card;

    /**
     * Gives one bean per array slot, through praseBean2, and a null array gives an empty list.
     */
    public static List<GiftBean> praseList2(JSONArray ar) {
        List<GiftBean> beanList = new ArrayList<GiftBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(praseBean2(js));
            }
        }
        return beanList;
    }

    /**
     * Reads the shorter record, where the gameicon and gamename keys fill the plat_ fields. The
     * price, percent and platform fields are not read here, so getPriceString and
     * getCoinPriceString need a bean from praseBean.
     */
    public static GiftBean praseBean2(JSONObject js) {
        GiftBean b = new GiftBean();
        if (js != null) {
            b.setCardname(js.optString("cardname"));
            b.setPlat_gameicon(js.optString("gameicon"));
            b.setPlat_gamename(js.optString("gamename"));

            b.setYxzg_cardid(js.optString("yxzg_cardid"));
            b.setYxzg_addtime(js.optString("yxzg_addtime"));
            b.setYxzg_card(js.optString("yxzg_card"));
        }
        return b;
    }

    public static List<GiftBean> praseList(JSONArray ar) {
        List<GiftBean> beanList = new ArrayList<GiftBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(praseBean(js));
            }
        }
        return beanList;
    }

    /**
     * Reads the full record. yxzg_addtime stays null here, so getYxzg_addtime needs a bean from
     * praseBean2.
     */
    public static GiftBean praseBean(JSONObject js) {
        GiftBean b = new GiftBean();
        if (js != null) {
            b.setCardcontent(js.optString("cardcontent"));
            b.setCardname(js.optString("cardname"));
            b.setCardusage(js.optString("cardusage"));
            b.setPlat_cardid(js.optString("plat_cardid"));
            b.setPlat_gameicon(js.optString("plat_gameicon"));
            b.setPlat_gameid(js.optString("plat_gameid"));
            b.setPlat_gamename(js.optString("plat_gamename"));
            b.setPlat_id(js.optString("plat_id"));
            b.setRpercent(js.optInt("rpercent"));

            b.setYxzg_cardid(js.optString("yxzg_cardid"));
            b.setYxzg_cardprice(js.optString("yxzg_cardprice"));
            b.setYxzg_cardtype(js.optString("yxzg_cardtype"));
        }
        return b;
    }

    public String getCardcontent() {
        return cardcontent;
    }

    public void setCardcontent(String cardcontent) {
        this.cardcontent = cardcontent;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardusage() {
        return cardusage;
    }

    public void setCardusage(String cardusage) {
        this.cardusage = cardusage;
    }

    //礼包ID
    public String getPlat_cardid() {
        return plat_cardid;
    }

    public void setPlat_cardid(String plat_cardid) {
        this.plat_cardid = plat_cardid;
    }

    public String getPlat_gameicon() {
        return plat_gameicon;
    }

    public void setPlat_gameicon(String plat_gameicon) {
        this.plat_gameicon = plat_gameicon;
    }

    public String getPlat_gameid() {
        return plat_gameid;
    }

    public void setPlat_gameid(String plat_gameid) {
        this.plat_gameid = plat_gameid;
    }

    public String getPlat_gamename() {
        return plat_gamename;
    }

    public void setPlat_gamename(String plat_gamename) {
        this.plat_gamename = plat_gamename;
    }

    /**
     * 平台ID
     */
    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public int getRpercent() {
        return rpercent;
    }

    public void setRpercent(int rpercent) {
        this.rpercent = rpercent;
    }

    /**
     * 礼包ID
     */
    public String getYxzg_cardid() {
        return yxzg_cardid;
    }

    public void setYxzg_cardid(String yxzg_cardid) {
        this.yxzg_cardid = yxzg_cardid;
    }

    /**
     * 礼包价格
     */
    public String getYxzg_cardprice() {
        return yxzg_cardprice;
    }

    public void setYxzg_cardprice(String yxzg_cardprice) {
        this.yxzg_cardprice = yxzg_cardprice;
    }

    public String getYxzg_cardtype() {
        return yxzg_cardtype;
    }

    public void setYxzg_cardtype(String yxzg_cardtype) {
        this.yxzg_cardtype = yxzg_cardtype;
    }

    public String getGiftTitle() {
        // A null cardname is replaced by a single space before formatting, while plat_gamename is
        // passed unchanged.
        return YxzgApplication.getContext().getString(R.string.syz_card_title, plat_gamename, cardname == null ? " " : cardname);
    }

    public String getPriceString() {
        // The price must be an integer string: "10" passes 10 to the resource, while a decimal
        // such as "9.5" or a null value throws NumberFormatException.
        return YxzgApplication.getContext().getString(R.string.syz_gift_price, Integer.parseInt(yxzg_cardprice));
    }

    public String getCoinPriceString() {
        // Parses the price as an integer the same way as getPriceString, then formats it with the
        // coin price resource.
        return YxzgApplication.getContext().getString(R.string.syz_gift_coin_price, Integer.parseInt(yxzg_cardprice));
    }

    public String getPercentString() {
        // Passes the stored percent, for example 35, straight into the resource text.
        return YxzgApplication.getContext().getString(R.string.syz_left_percent, rpercent);
    }

    // 服务器时间是秒,转为毫秒后格式化为截止时间文案
    public String getYxzg_addtime() {
        // Takes raw seconds but returns text, so setYxzg_addtime should only receive the seconds
        // string from JSON. For example "100" becomes 100000 ms, and a null or non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        String time = Utils.getLocalTimeStr(Long.parseLong(yxzg_addtime) * 1000, R.string.syz_time_format);
        return YxzgApplication.getContext().getString(R.string.syz_deadline, time);
    }

    public void setYxzg_addtime(String yxzg_addtime) {
        this.yxzg_addtime = yxzg_addtime;
    }

    public String getYxzg_card() {
        return yxzg_card;
    }

    public void setYxzg_card(String yxzg_card) {
        this.yxzg_card = yxzg_card;
    }
}
