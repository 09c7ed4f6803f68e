/*
 * Retrofit interface: login posts one form field, data, to the Yxzgapp path and emits the wrapped
 * user result as an Observable.
 */
package com.pelmetia.chuyouquanquan.net;

import com.pelmetia.chuyouquanquan.model.bean.BaseBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {
    @FormUrlEncoded
    @POST("Yxzgapp")
    Observable<BaseBean<UserBean>> login(@Field("data") String data);

}
