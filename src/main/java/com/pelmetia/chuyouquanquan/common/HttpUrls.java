/*
 * Holds the base address for the app's server API calls.
 */
package com.pelmetia.chuyouquanquan.common;

public class HttpUrls {
    public static final  String ServerHost = "http://api.gamebox.example/index.php/Yxzgapp";
}
