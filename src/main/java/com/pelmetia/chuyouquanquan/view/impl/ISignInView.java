package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.SignType;
import com.pelmetia.chuyouquanquan.model.bean.SignDataBean;

/**
 * Common callbacks plus a sign-in result typed by SignType and sign-in data.
 */
public interface ISignInView extends ICommonView{
    void onSignIn(SignType signType);

    void onSignData(SignDataBean signData);
}
