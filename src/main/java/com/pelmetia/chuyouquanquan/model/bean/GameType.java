/*
 * Turns a JSON array of category objects into GameType values, each pairing an integer id with a
 * display name read from the "id" and "name" keys.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏分类：分类ID和名称（服务器字段 id, name）。beans.GameType也用这个类。
 */
public class GameType {
    private int tid;
    private String type;

    public GameType(int tid, String type) {
        this.tid = tid;
        this.type = type;
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped. A missing id
     * becomes 0 and a missing name "".
     */
    public static List<GameType> praseList(JSONArray ar) {
        List<GameType> beanList = new ArrayList<GameType>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                if (js != null) {
                    beanList.add(new GameType(js.optInt("id"), js.optString("name")));
                }
            }
        }
        return beanList;
    }

    public int getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }
}
