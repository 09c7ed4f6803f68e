/*
 * Parses a record JSON object into a total and a list of RecordBean entries. prase reads the total
 * as text and passes the "list" array to RecordBean.praseList, which builds one entry per element
 * through praseBean. All values stay strings. Only the add time becomes display text, and that
 * happens in its getter on every call rather than at parse time.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Record {

    /**
     * Kept exactly as received. A missing key gives an empty string, not "0".
     */
    private String sum_gold;
    /**
     * Null when prase got null data. Otherwise it is a list, empty if "list" is absent.
     */
    private List<RecordBean> list;

    /**
     * Never returns null. Null data yields a Record with both fields null.
     */
    public static Record prase(JSONObject data) {
        Record record = new Record();
        if (data != null) {
            record.setSum_gold(data.optString("sum_gold"));
            record.setList(RecordBean.praseList(data.optJSONArray("list")));
        }
        return record;
    }

    public String getSum_gold() {
        return sum_gold;
    }

    public void setSum_gold(String sum_gold) {
        this.sum_gold = sum_gold;
    }

    public List<RecordBean> getList() {
        return list;
    }

    public void setList(List<RecordBean> list) {
        this.list = list;
    }

    /**
     * One entry with its type, add time, amount, balance and remark, all held as text.
     */
    public static class RecordBean {

        private String type;
        private String yxzg_addtime;
        private String yxzg_amount;
        private String yxzg_balance;
        private String yxzg_remark;

        /**
         * The list length matches the array length. Elements that are not JSON objects become
         * beans whose fields are all null.
         */
        public static List<RecordBean> praseList(JSONArray array) {
            List<RecordBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    list.add(praseBean(array.optJSONObject(i)));
                }
            }
            return list;
        }

        public static RecordBean praseBean(JSONObject data) {
            RecordBean bean = new RecordBean();
            if (data != null) {
                bean.setType(data.optString("type"));
                // The raw seconds string is stored unchanged. Reading it back through the getter
                // gives formatted text, not the value that was set.
                bean.setYxzg_addtime(data.optString("yxzg_addtime"));
                bean.setYxzg_amount(data.optString("yxzg_amount"));
                bean.setYxzg_balance(data.optString("yxzg_balance"));
                bean.setYxzg_remark(data.optString("yxzg_remark"));
            }
            return bean;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * 将秒级时间戳格式化为本地时间字符串
         */
        public String getYxzg_addtime() {
            // Parses on every call; an empty, null or non-numeric yxzg_addtime is returned as it
            // is. For example "1500000000" becomes 1500000000000 ms before formatting.
            try {
                return Utils.getLocalTimeStr(Long.parseLong(yxzg_addtime) * 1000, R.string.syz_record_time_format);
            } catch (NumberFormatException e) {
                return yxzg_addtime;
            }
        }

        /**
         * Stores whatever text it receives. Any formatting is left to the getter.
         */
        public void setYxzg_addtime(String yxzg_addtime) {
            this.yxzg_addtime = yxzg_addtime;
        }

        public String getYxzg_amount() {
            return yxzg_amount;
        }

        public void setYxzg_amount(String yxzg_amount) {
            this.yxzg_amount = yxzg_amount;
        }

        public String getYxzg_balance() {
            return yxzg_balance;
        }

        public void setYxzg_balance(String yxzg_balance) {
            this.yxzg_balance = yxzg_balance;
        }

        public String getYxzg_remark() {
            return yxzg_remark;
        }

        public void setYxzg_remark(String yxzg_remark) {
            this.yxzg_remark = yxzg_remark;
        }
    }
}
