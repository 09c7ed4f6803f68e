/*
 * Builds entries for an alphabetic game list from JSON. praseList passes each array slot through
 * praseBean, which copies the game name, short name and platform id and takes the index from the
 * short name's first letter. The PLAT_ID_ constants are ints, while plat_id is held as a string.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameNameBean {
    public static final int PLAT_ID_07073 = 1;
    public static final int PLAT_ID_LHH = 2;
    private String plat_gamename;
    private String plat_gameshort;
    private String plat_id;

    private String index;//排序索引

    /**
     * A null array gives an empty list, and a slot that is not a JSON object gives a bean with
     * null fields.
     */
    public static List<GameNameBean> praseList(JSONArray ar) {
        List<GameNameBean> beanList = new ArrayList<GameNameBean>();
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                JSONObject js = ar.optJSONObject(i);
                beanList.add(praseBean(js));
            }
        }
        return beanList;
    }

    public static GameNameBean praseBean(JSONObject js) {
        GameNameBean b = new GameNameBean();
        if (js != null) {
            b.setPlat_gamename(js.optString("plat_gamename"));
            b.setPlat_gameshort(js.optString("plat_gameshort"));
            b.setPlat_id(js.optString("plat_id"));

            // 取简称首字母大写作为索引; an entry without a short name gets no index
            if (js.optString("plat_gameshort").length() > 0) {
                // For example the short name "abc" gives the index "A". Locale.ENGLISH makes the
                // upper-casing the same on every device locale, and a first character without a
                // case, such as a digit, is kept as it is.
                b.setIndex(js.optString("plat_gameshort").substring(0, 1).toUpperCase(Locale.ENGLISH));
            }
        }
        return b;
    }

    public String getPlat_gamename() {
        return plat_gamename;
    }

    public void setPlat_gamename(String plat_gamename) {
        this.plat_gamename = plat_gamename;
    }

    public String getPlat_gameshort() {
        return plat_gameshort;
    }

    public void setPlat_gameshort(String plat_gameshort) {
        this.plat_gameshort = plat_gameshort;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
