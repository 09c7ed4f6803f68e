/*
 * Holds one message's id, title, body, time and read flag. A message is built either directly
 * through the constructor or from JSON through parseList, which calls parseBean for each element.
 * Times are kept in milliseconds and turned into text only when getTimeStr is called.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBean {
    private int mid;
    private long time;
    private String title;
    private String content;
    /**
     * parseBean never touches this flag, so parsed messages start as unread. Only the constructor
     * or setRead changes it.
     */
    private boolean read = false;

    public MessageBean() {
    }

    /**
     * The date argument must already be in milliseconds, the same unit parseBean produces.
     */
    public MessageBean(int mid, String title, String content, long date, boolean read) {
        this.mid = mid;
        this.time = date;
        this.title = title;
        this.content = content;
        this.read = read;
    }

    public static List<MessageBean> parseList(JSONArray array) {
        List<MessageBean> messageBeanList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // An element that is not a JSON object becomes a bean with mid 0, time 0 and a
                // null title and content.
                messageBeanList.add(parseBean(array.optJSONObject(i)));
            }
        }
        return messageBeanList;
    }

    public static MessageBean parseBean(JSONObject data) {
        MessageBean bean = new MessageBean();
        if (data != null) {
            // The JSON key "id" maps to mid, and the title and body come from "yxzg_title" and
            // "yxzg_msg".
            bean.setMid(data.optInt("id"));
            bean.setTitle(data.optString("yxzg_title"));
            bean.setContent(data.optString("yxzg_msg"));
            // Converts seconds to milliseconds, so 1500000000 becomes 1500000000000. A missing key
            // gives 0.
            bean.setTime(data.optLong("yxzg_addtime") * 1000);
        }
        return bean;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMid() {
        return mid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The pattern uses HH, the 24-hour clock. A new formatter is built each call because
     * SimpleDateFormat is not thread-safe.
     */
    public String getTimeStr(){
        // Formatting uses the device's default time zone, giving day-month-two-digit-year followed
        // by hours:minutes.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.CHINESE);
        return format.format(date);
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
