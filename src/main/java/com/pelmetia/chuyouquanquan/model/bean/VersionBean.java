/*
 * Maps an update-check JSON object to a version code, an update message, a download URL and a
 * force flag. parse fills every field except version, which only setVersion sets.
 */
package com.pelmetia.chuyouquanquan.model.bean;

import org.json.JSONObject;

public class VersionBean {

    private String version;

    private int versionCode;

    private String versionMsg;

    private String url;

    /**
     * True when the JSON "isforce" is 0 or missing, because optInt gives 0 in both cases.
     */
    private boolean isForcuse;

    public static VersionBean parse(JSONObject data) {
        VersionBean version = new VersionBean();

        if (data != null) {
            // An isforce of 0 sets force to true. Any other value, such as 1, sets it to false.
            version.setForce(data.optInt("isforce") == 0);
            version.setUrl(data.optString("appdir"));
            version.setVersionCode(data.optInt("vercode"));
            version.setVersionMsg(data.optString("updateContent"));
        }

        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionMsg() {
        // Each "|" becomes a line break, so "a|b" shows as two lines. The stored text is left
        // unchanged.
        return versionMsg.replace("|","\n");
    }

    public void setVersionMsg(String versionMsg) {
        this.versionMsg = versionMsg;
    }

    public boolean isForce() {
        return isForcuse;
    }

    public void setForce(boolean isForcuse) {
        this.isForcuse = isForcuse;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Leading and trailing whitespace is removed before storing. optString supplies "" for a
        // missing "appdir".
        this.url = url.trim();
    }
}
