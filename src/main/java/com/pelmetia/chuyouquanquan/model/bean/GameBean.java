/*
 * Serializable model of a game entry, filled from one of two JSON record shapes. praseList and
 * praseBean read plain keys, while praseList2 and praseBean2 read a shape whose plat_- and
 * yxzg_-prefixed keys feed both their own fields and the shared ones. Both parsers turn second
 * timestamps into millisecond strings. Both also pass the download address through setDownurl,
 * which depends on gameid being set earlier and adds the tgid value from AppUtils to the address.
 * The state field holds one of the STATE_ download codes, and both parsers leave it at 0.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBean implements Serializable {

    /**
     * Codes for the state field. The values -1 through 7 run in sequence, and 99 stands apart from
     * them.
     */
    public static final int STATE_ERROR = -1;// 下载错误
    public static final int STATE_NODOWN = 0;// 未下载
    public static final int STATE_WAITE = 1;// 等待下载
    public static final int STATE_DOWNLOAD_ING = 2;// 下载中
    public static final int STATE_PAUSE = 3;//暂停下载
    public static final int STATE_DOWNLOAD_END = 4;// 下载完成
    public static final int STATE_INSTALLED = 5;// 已安装
    public static final int STATE_NEED_UPDATE = 6;// 需要更新
    public static final int STATE_STOP = 7;// 停止下载
    public static final int STATE_PART = 99;// 状态混杂

    private String apkdir;
    private String begintime;
    private String cardcount;
    private String downurl;
    private String gameicon;
    private String gameid;
    private String gamename;
    private String name;
    private String packagename;
    private String pageurl;
    private String plat_id;
    private String serverid;
    /**
     * praseBean reads score with optInt, so a JSON value of 4.5 is stored as 4.0f. Only praseBean2
     * can keep a fraction.
     */
    private float score = 0.0f;
    /**
     * Neither parser sets this field, so a parsed bean starts at 0, which equals STATE_NODOWN.
     */
    private int state;
    private String app_content;
    private String dl_tip;
    private String is_app_verify; //是否认证游戏
    private String is_off; //是否下架
    private String plat_gameshort;
    private String plat_gamevcode;
    private String yxzg_add_time; //上架时间
    private String yxzg_gameid;
    private String yxzg_genre_id;
    private String yxzg_isRecommend; //是否推荐
    private String yxzg_rebateRate; //返利比
    private String yxzg_rmdIndex;
    private String yxzg_sort;

    /**
     * Gives one bean per array slot. A slot that is not a JSON object becomes a bean with default
     * fields, and a null array gives an empty list.
     */
    public static List<GameBean> praseList(JSONArray ar) {
        List<GameBean> beanList = new ArrayList<GameBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(praseBean(js));
            }
        }
        return beanList;
    }

    /**
     * Copies the plain keys. The begin time arrives in seconds, and the download address gets its
     * tgid through setDownurl.
     */
    public static GameBean praseBean(JSONObject js) {
        GameBean b = new GameBean();
        if (js != null) {
            b.setApkdir(js.optString("apkdir"));
            String startTime = js.optString("begintime");
            if (!TextUtils.isEmpty(startTime))
                // 服务器时间是秒,转为毫秒
                b.setBegintime(String.valueOf(Long.parseLong(startTime) * 1000));
            // Defaults to "0" when the key is absent, whereas praseBean2 falls back to optString's
            // own default.
            b.setCardcount(js.optString("cardcount", "0"));
            // gameid 需先于 downurl 设置,默认下载地址会用到它
            b.setGameid(js.optString("gameid"));
            b.setDownurl(js.optString("downurl"));
            b.setGameicon(js.optString("gameicon"));
            b.setGamename(js.optString("gamename"));
            b.setName(js.optString("name"));
            b.setPackagename(js.optString("packagename"));
            b.setPageurl(js.optString("pageurl"));
            b.setPlat_id(js.optString("plat_id"));
            b.setServerid(js.optString("serverid"));
            b.setScore(js.optInt("score"));
        }
        return b;
    }

    /**
     * Builds the list the same way as praseList, but for the prefixed record shape.
     */
    public static List<GameBean> praseList2(JSONArray ar) {
        List<GameBean> beanList = new ArrayList<GameBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(praseBean2(js));
            }
        }
        return beanList;
    }

    /**
     * Prefixed keys fill the shared fields: plat_gameid goes to gameid, plat_packagename to
     * packagename, plat_gameicon to gameicon, plat_gamename to gamename, and yxzg_rmdIndex to
     * score.
     */
    public static GameBean praseBean2(JSONObject js) {
        GameBean b = new GameBean();
        if (js != null) {

            b.setApp_content(js.optString("app_content"));
            b.setCardcount(js.optString("cardcount"));
            b.setDl_tip(js.optString("dl_tip"));
            b.setIs_app_verify(js.optString("is_app_verify"));
            b.setIs_off(js.optString("is_off"));
            // Set here, ahead of setDownurl near the end, because the default download address is
            // built from gameid.
            b.setGameid(js.optString("plat_gameid"));
            b.setPlat_gameshort(js.optString("plat_gameshort"));
            b.setPlat_gamevcode(js.optString("plat_gamevcode"));
            b.setPlat_id(js.optString("plat_id"));

            String startTime = js.optString("yxzg_add_time");
            if (!TextUtils.isEmpty(startTime))
                // 服务器时间是秒,转为毫秒
                b.setYxzg_add_time(String.valueOf(Long.parseLong(startTime) * 1000));
            b.setYxzg_gameid(js.optString("yxzg_gameid"));
            b.setYxzg_genre_id(js.optString("yxzg_genre_id"));
            b.setYxzg_isRecommend(js.optString("yxzg_isRecommend"));
            b.setYxzg_rebateRate(js.optString("yxzg_rebateRate"));
            b.setYxzg_sort(js.optString("yxzg_sort"));

            b.setPackagename(js.optString("plat_packagename"));
            b.setGameicon(js.optString("plat_gameicon"));
            b.setGamename(js.optString("plat_gamename"));
            String yxzg_rmdIndex = js.optString("yxzg_rmdIndex");
            if (!TextUtils.isEmpty(yxzg_rmdIndex)) {
                // For example "8.5" gives a score of 8.5f. An absent key leaves score at 0.0f, and
                // a non-numeric value throws NumberFormatException out of praseBean2.
                b.setScore(Float.parseFloat(yxzg_rmdIndex));
            }

            b.setDownurl(js.optString("downurl"));
            b.setName(js.optString("name"));
            b.setPageurl(js.optString("pageurl"));
        }
        return b;
    }

    public String getApkdir() {
        return apkdir;
    }

    public void setApkdir(String apkdir) {
        this.apkdir = apkdir;
    }

    /**
     * Formats the stored millisecond value as hour and minute only. It needs begintime to hold a
     * numeric string; otherwise Long.parseLong throws NumberFormatException.
     */
    public String getBegintime() {
        return Utils.getLocalTimeStr(Long.parseLong(begintime), "HH:mm");
    }

    /**
     * Returns the raw millisecond value behind getBegintime, with the same requirement on
     * begintime.
     */
    public long getTime() {
        return Long.parseLong(begintime);
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getCardcount() {
        return cardcount;
    }

    public void setCardcount(String cardcount) {
        this.cardcount = cardcount;
    }

    public String getDownurl() {
        return downurl;
    }

    // 确保下载地址带上推广id
    public void setDownurl(String downurl) {

        // An address that already ends with the tgid value is kept as given, so a second call on
        // an address built here does not add tgid twice.
        if (!TextUtils.isEmpty(downurl) && downurl.endsWith(AppUtils.getTgid())) {
            this.downurl = downurl;
        } else if (TextUtils.isEmpty(downurl)) {
            // For an empty or null address, a default page address is built from the current
            // gameid and the tgid.
            this.downurl = "http://www.games.example/down.html?gameid=" + gameid + "&tgid=" + AppUtils.getTgid();
        } else {
            // Otherwise "&tgid=" plus the value is appended, so "...?gameid=5" becomes
            // "...?gameid=5&tgid=" followed by the tgid. The & separator expects the address to
            // already have a query string.
            this.downurl = downurl + "&tgid=" + AppUtils.getTgid();
        }

    }

    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes one of the STATE_ constants; nothing here checks the range.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getApp_content() {
        return app_content;
    }

    public void setApp_content(String app_content) {
        this.app_content = app_content;
    }

    public String getDl_tip() {
        return dl_tip;
    }

    public void setDl_tip(String dl_tip) {
        this.dl_tip = dl_tip;
    }

    public String getIs_app_verify() {
        return is_app_verify;
    }

    public void setIs_app_verify(String is_app_verify) {
        this.is_app_verify = is_app_verify;
    }

    public String getIs_off() {
        return is_off;
    }

    public void setIs_off(String is_off) {
        this.is_off = is_off;
    }

    public String getPlat_gameshort() {
        return plat_gameshort;
    }

    public void setPlat_gameshort(String plat_gameshort) {
        this.plat_gameshort = plat_gameshort;
    }

    public String getPlat_gamevcode() {
        return plat_gamevcode;
    }

    public void setPlat_gamevcode(String plat_gamevcode) {
        this.plat_gamevcode = plat_gamevcode;
    }

    /**
     * Returns the millisecond string written by praseBean2, unlike getBegintime, which formats its
     * value.
     */
    public String getYxzg_add_time() {
        return yxzg_add_time;
    }

    public void setYxzg_add_time(String yxzg_add_time) {
        this.yxzg_add_time = yxzg_add_time;
    }

    public String getYxzg_gameid() {
        return yxzg_gameid;
    }

    public void setYxzg_gameid(String yxzg_gameid) {
        this.yxzg_gameid = yxzg_gameid;
    }

    public String getYxzg_genre_id() {
        return yxzg_genre_id;
    }

    public void setYxzg_genre_id(String yxzg_genre_id) {
        this.yxzg_genre_id = yxzg_genre_id;
    }

    public String getYxzg_isRecommend() {
        return yxzg_isRecommend;
    }

    public void setYxzg_isRecommend(String yxzg_isRecommend) {
        this.yxzg_isRecommend = yxzg_isRecommend;
    }

    public String getYxzg_rebateRate() {
        return yxzg_rebateRate;
    }

    public void setYxzg_rebateRate(String yxzg_rebateRate) {
        this.yxzg_rebateRate = yxzg_rebateRate;
    }

    public String getYxzg_rmdIndex() {
        return yxzg_rmdIndex;
    }

    public void setYxzg_rmdIndex(String yxzg_rmdIndex) {
        this.yxzg_rmdIndex = yxzg_rmdIndex;
    }

    public String getYxzg_sort() {
        return yxzg_sort;
    }

    public void setYxzg_sort(String yxzg_sort) {
        this.yxzg_sort = yxzg_sort;
    }
}
