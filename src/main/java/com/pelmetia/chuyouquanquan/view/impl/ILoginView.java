package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.UserBean;

/**
 * Common callbacks plus receiving a user and a code-request success signal.
 */
public interface ILoginView extends ICommonView{
    void saveUser(UserBean userBean);
    void getCodeSuc();
}
