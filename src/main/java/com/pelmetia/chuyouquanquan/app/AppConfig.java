/*
 * Defines one shared string constant, APP_CONFIG, for use elsewhere in the app.
 */
package com.pelmetia.chuyouquanquan.app;

public class AppConfig {
    public static final String APP_CONFIG  = "kf_setting";

}
