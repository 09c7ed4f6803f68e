/*
 * Holds a type code and a chip count read from a JSON object. parse always returns a new instance,
 * and a field stays 0 when the object is null or its key is absent or cannot be converted to int.
 */
package com.pelmetia.chuyouquanquan.model;

import org.json.JSONObject;

public class SignType {
    private int type;
    private int chip_count;

    public static SignType parse(JSONObject js) {
        SignType st = new SignType();
        if (js != null) {
            st.setType(js.optInt("type"));
            st.setChip_count(js.optInt("chip_count"));
        }
        return st;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChip_count() {
        return chip_count;
    }

    public void setChip_count(int chip_count) {
        this.chip_count = chip_count;
    }

    @Override
    public String toString() {
        // Both ints are wrapped in quotes in the resulting text.
        return "SignType{" +
                "type='" + type + '\'' +
                ", chip_count='" + chip_count + '\'' +
                '}';
    }
}
