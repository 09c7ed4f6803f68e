/*
 * Turns an invite-record JSON object into plain Java objects. parse reads the count and the sum,
 * then passes the "list" and "rank" arrays to the nested beans' praseList methods, and those call
 * praseBean once per array element. Every level accepts null input: it returns an object with
 * default or null fields instead of throwing, so a caller never gets null back. Registration times
 * in list entries are converted from seconds to display text when their setter runs, so the stored
 * string is already formatted.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友记录
 */
public class InviteRecord {

    /**
     * Number of invites, read from "count". It is 0 when the key is missing or not numeric,
     * because optInt returns 0 in those cases.
     */
    private int count;
    /**
     * Read from "sum". Unlike the int field, a missing key gives NaN rather than 0, because that
     * is optDouble's default.
     */
    private double sum;
    /**
     * Stays null when parse gets null data. Otherwise it always holds a list, which is empty if
     * "list" is absent.
     */
    private List<InviteRecordBean> list;
    /**
     * Follows the same rule as list: null only when parse got null data.
     */
    private List<RankBean> rank;

    /**
     * With null data the result has count 0, sum 0.0 and both lists null.
     */
    public static InviteRecord parse(JSONObject data) {
        InviteRecord record = new InviteRecord();
        if (data != null) {
            record.setCount(data.optInt("count"));
            record.setSum(data.optDouble("sum"));
            record.setList(InviteRecordBean.praseList(data.optJSONArray("list")));
            record.setRank(RankBean.praseList(data.optJSONArray("rank")));
        }
        return record;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public List<InviteRecordBean> getList() {
        return list;
    }

    public void setList(List<InviteRecordBean> list) {
        this.list = list;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    public void setRank(List<RankBean> rank) {
        this.rank = rank;
    }

    /**
     * One invited user's entry, with the name, the registration time and the amount all kept as
     * strings.
     */
    public static class InviteRecordBean {

        private String yxzg_username;
        private String yxzg_regtime;
        private String yxzg_amount;

        /**
         * Adds one bean per array index, in order. An element that is not a JSON object makes
         * optJSONObject return null, so that slot becomes a bean with all fields null. The list
         * length therefore always equals the array length.
         */
        public static List<InviteRecordBean> praseList(JSONArray array) {
            List<InviteRecordBean> list = new ArrayList<InviteRecordBean>();
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    list.add(praseBean(array.optJSONObject(i)));
                }
            }
            return list;
        }

        public static InviteRecordBean praseBean(JSONObject data) {
            InviteRecordBean record = new InviteRecordBean();
            if (data != null) {
                // The amount stays text; no numeric conversion is attempted.
                record.setYxzg_amount(data.optString("yxzg_amount"));
                // optString gives an empty string for a missing key, which the setter keeps as it
                // is.
                record.setYxzg_regtime(data.optString("yxzg_regtime"));
                record.setYxzg_username(data.optString("yxzg_username"));
            }
            return record;
        }

        public String getYxzg_username() {
            return yxzg_username;
        }

        public void setYxzg_username(String yxzg_username) {
            this.yxzg_username = yxzg_username;
        }

        public String getYxzg_regtime ()
        {
            return yxzg_regtime;
        }

        /**
         * 传入秒级时间戳，保存格式化后的时间字符串
         */
        public void setYxzg_regtime(String yxzg_regtime)
        {
            // Stores the formatted text, not the raw seconds; the getter returns that text. For
            // example "1500000000" becomes the millisecond value 1500000000000. Text that is not
            // numeric, such as its own output, is kept as it is.
            try {
                this.yxzg_regtime = Utils.getLocalTimeStr(Long.parseLong(yxzg_regtime) * 1000, R.string.syz_record_time_format);
            } catch (NumberFormatException e) {
                this.yxzg_regtime = yxzg_regtime;
            }
        }

        public String getYxzg_amount() {
            return yxzg_amount;
        }

        public void setYxzg_amount(String yxzg_amount) {
            this.yxzg_amount = yxzg_amount;
        }
    }

    /**
     * One entry of the "rank" array: a numeric total plus the uid and name as strings.
     */
    public static class RankBean {

        private double total;
        private String yxzg_uid;
        private String yxzg_username;

        /**
         * Works like InviteRecordBean.praseList. Non-object elements become RankBean instances
         * with total 0.0 and null strings.
         */
        public static List<RankBean> praseList(JSONArray array) {
            List<RankBean> list = new ArrayList<RankBean>();
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    list.add(praseBean(array.optJSONObject(i)));
                }
            }
            return list;
        }

        public static RankBean praseBean(JSONObject data) {
            RankBean record = new RankBean();
            if (data != null) {
                // A missing "total" key yields NaN here, not 0.
                record.setTotal(data.optDouble("total"));
                record.setYxzg_uid(data.optString("yxzg_uid"));
                record.setYxzg_username(data.optString("yxzg_username"));
            }
            return record;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getYxzg_uid() {
            return yxzg_uid;
        }

        public void setYxzg_uid(String yxzg_uid) {
            this.yxzg_uid = yxzg_uid;
        }

        public String getYxzg_username() {
            return yxzg_username;
        }

        public void setYxzg_username(String yxzg_username) {
            this.yxzg_username = yxzg_username;
        }
    }
}
