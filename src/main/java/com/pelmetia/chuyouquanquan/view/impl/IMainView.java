package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.VersionBean;

/**
 * Common success and failure callbacks plus delivery of a version result.
 */
public interface IMainView extends ICommonView{
    void onVersion(VersionBean versionBean);
}
