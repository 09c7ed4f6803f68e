/*
 * Builds a user profile from a JSON response string. parse reads the account fields, then passes
 * the "bondlist" array to GameAccountBean.parseList, which makes one GameAccountBean per element
 * through parseBean. Malformed JSON makes parse return null, so callers must check for that. The
 * two gold getters fall back to "0.00" when the value is empty. Each game account takes its
 * username from UserSharedPrefsUtil at parse time rather than from the JSON. Account times arrive
 * in seconds and are stored in milliseconds.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserBean {
    /**
     * Kept as text. An empty or null value reads as "0.00" through getGold.
     */
    private String gold;
    /**
     * Filled from the JSON key "bound_gold", not "bind_gold".
     */
    private String bind_gold;
    private String integral;
    private String inviteurl;
    private String tgid;
    private String token;
    private String username;
    private List<GameAccountBean> bondlist;

    /**
     * Missing keys give empty strings. If the response is not a valid JSON object, the
     * JSONException is caught and printed, and null is returned.
     */
    public static UserBean parse(String response) {
        UserBean user = null;
        try {
            // The JSON is parsed before the bean is created, so a bad response leaves user null
            // rather than half-filled.
            JSONObject resultObj = new JSONObject(response);

            user = new UserBean();
            user.setUsername(resultObj.optString("username"));
            user.setToken(resultObj.optString("token"));
            user.setTgid(resultObj.optString("tgid"));
            user.setInviteurl(resultObj.optString("inviteurl"));
            user.setIntegral(resultObj.optString("integral"));
            user.setGold(resultObj.optString("gold"));
            // The key name differs from the field: "bound_gold" is stored through setBind_gold.
            user.setBind_gold(resultObj.optString("bound_gold"));

            // After a successful parse bondlist is never null. It is empty if the key is missing.
            user.setBondlist(GameAccountBean.parseList(resultObj.optJSONArray("bondlist")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public String getGold() {
        // Because optString returns "" for a missing key, a response without "gold" displays as
        // "0.00".
        return TextUtils.isEmpty(gold) ? "0.00" : gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getTgid() {
        return tgid;
    }

    public void setTgid(String tgid) {
        this.tgid = tgid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBind_gold() {
        // Uses the same fallback as getGold, so an absent "bound_gold" reads as "0.00".
        return TextUtils.isEmpty(bind_gold) ? "0.00" : bind_gold;
    }

    public void setBind_gold(String bind_gold) {
        this.bind_gold = bind_gold;
    }

    public List<GameAccountBean> getBondlist() {
        return bondlist;
    }

    public void setBondlist(List<GameAccountBean> bondlist) {
        this.bondlist = bondlist;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "gold='" + gold + '\'' +
                ", bind_gold='" + bind_gold + '\'' +
                ", integral='" + integral + '\'' +
                ", inviteurl='" + inviteurl + '\'' +
                ", tgid='" + tgid + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", bondlist=" + bondlist +
                '}';
    }

    /**
     * One game account from the "bondlist" array. Its fields come from the JSON, except username,
     * which is taken from UserSharedPrefsUtil.
     */
    public static class GameAccountBean {

        /**
         * Named plat_id values. parseBean stores whatever integer arrives without comparing it to
         * these.
         */
        public static final int PLAT_ID_07073 = 1;
        public static final int PLAT_ID_LHH = 2;

        /**
         * The account name, taken from the JSON "username" key.
         */
        private String acount;
        /**
         * Registration time in milliseconds, from "regtime" seconds multiplied by 1000. It is 0
         * when the key is missing.
         */
        private long time;
        private int plat_id;
        /**
         * Not taken from the JSON. parseBean fills it from UserSharedPrefsUtil.getUserName().
         */
        private String username;
        private String tgid;
        private String chongzhi;
        private String pingtaibi;
        private String status;
        private String uid;
        private String bond_yxzg_uid;
        /**
         * Milliseconds, converted from the seconds value of "lastlogintime".
         */
        private long lastlogintime;

        public static List<GameAccountBean> parseList(JSONArray array) {
            List<GameAccountBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    // An element that is not a JSON object gives a bean with 0 times, plat_id 0
                    // and null strings.
                    list.add(parseBean(array.optJSONObject(i)));
                }
            }
            return list;
        }

        public static GameAccountBean parseBean(JSONObject data) {
            GameAccountBean bean = new GameAccountBean();
            if (data != null) {
                // The JSON "username" goes into acount. The username field is filled separately
                // from the shared preferences below.
                bean.setAcount(data.optString("username"));
                // Converts seconds to milliseconds, so 1500000000 becomes 1500000000000.
                bean.setTime(data.optLong("regtime") * 1000);
                bean.setPlat_id(data.optInt("plat_id"));
                // The stored name is read when parsing runs, so later changes to the store do not
                // reach beans already built.
                bean.setUsername(UserSharedPrefsUtil.getUserName());
                bean.setTgid(data.optString("tgid"));
                bean.setBond_yxzg_uid(data.optString("bond_yxzg_uid"));
                bean.setChongzhi(data.optString("chongzhi"));
                bean.setLastlogintime(data.optLong("lastlogintime") * 1000);
                bean.setStatus(data.optString("status"));
                bean.setUid(data.optString("uid"));
            }
            return bean;
        }

        public String getAcount() {
            return acount;
        }

        public void setAcount(String acount) {
            this.acount = acount;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTimeStr() {
            // Passes the millisecond time directly, unlike the record beans, which multiply
            // seconds by 1000 before formatting.
            return Utils.getLocalTimeStr(time, R.string.syz_register_time_format_2);
        }

        public int getPlat_id() {
            return plat_id;
        }

        public void setPlat_id(int plat_id) {
            this.plat_id = plat_id;
        }

        public String getUsername() {
            return username;
        }

        /**
         * The parameter is spelled usename but sets the username field.
         */
        public void setUsername(String usename) {
            this.username = usename;
        }

        public String getTgid() {
            return tgid;
        }

        public void setTgid(String tgid) {
            this.tgid = tgid;
        }

        public String getChongzhi() {
            return chongzhi;
        }

        public void setChongzhi(String chongzhi) {
            this.chongzhi = chongzhi;
        }

        public String getPingtaibi() {
            return pingtaibi;
        }

        public void setPingtaibi(String pingtaibi) {
            this.pingtaibi = pingtaibi;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getBond_yxzg_uid() {
            return bond_yxzg_uid;
        }

        public void setBond_yxzg_uid(String bond_yxzg_uid) {
            this.bond_yxzg_uid = bond_yxzg_uid;
        }

        public long getLastlogintime() {
            return lastlogintime;
        }

        public void setLastlogintime(long lastlogintime) {
            this.lastlogintime = lastlogintime;
        }

        @Override
        public String toString() {
            // The "usename" label in the output shows the username field.
            return "GameAccountBean{" +
                    "acount='" + acount + '\'' +
                    ", time=" + time +
                    ", plat_id=" + plat_id +
                    ", usename='" + username + '\'' +
                    ", tgid='" + tgid + '\'' +
                    ", lastlogintime=" + lastlogintime +
                    ", bond_yxzg_uid='" + bond_yxzg_uid + '\'' +
                    ", chongzhi='" + chongzhi + '\'' +
                    ", pingtaibi='" + pingtaibi + '\'' +
                    ", status='" + status + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
