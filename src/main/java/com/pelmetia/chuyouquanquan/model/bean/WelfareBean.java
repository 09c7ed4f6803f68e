/*
 * Converts a JSON array of welfare items into beans that carry a picture, a title and a page
 * address, all as strings.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 福利活动：图片、标题、活动页地址
 */
public class WelfareBean {
    private String pic;
    private String title;
    private String url;

    public static List<WelfareBean> praseList(JSONArray ar) {
        List<WelfareBean> beanList = new ArrayList<WelfareBean>();
        // A null array gives an empty list.
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                // A bean is added for every index, so a non-object entry yields a bean with null
                // fields and the list size always equals ar.length().
                WelfareBean b = new WelfareBean();
                if (js != null) {
                    b.pic = js.optString("pic");
                    b.title = js.optString("title");
                    b.url = js.optString("url");
                }
                beanList.add(b);
            }
        }
        return beanList;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
