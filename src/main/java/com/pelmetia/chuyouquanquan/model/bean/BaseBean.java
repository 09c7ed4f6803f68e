/*
 * Holds one decoded server reply whose data payload has the caller-chosen type T, read only
 * through getters.
 */
package com.pelmetia.chuyouquanquan.model.bean;

/**
 * 接口返回的外层结构 {"state":..., "msg":..., "data":...}，由Gson按字段名解析
 */
public class BaseBean<T> {
    private String state;
    private String msg;
    private T data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
