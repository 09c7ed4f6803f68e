/*
 * Application entry point: sets the shared appContext, initialises UIHelper, runs AppContext's own
 * startup, then starts polling MessageService.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Context;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.service.MessageService;
import com.pelmetia.chuyouquanquan.utils.UIHelper;

import cy.mobile.unit.PollingUtils;

/**
 * 应用入口：旧版的 AppContext 加上新版启动时需要的初始化
 */
public class YxzgApplication extends AppContext {

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        // Assigned before UIHelper.init and super.onCreate, so getContext already returns this
        // application while those run.
        appContext = this;
        UIHelper.init(this);
        super.onCreate();
        PollingUtils.startPollingService(this, 60, MessageService.class, MessageService.ACTION);
    }
}
