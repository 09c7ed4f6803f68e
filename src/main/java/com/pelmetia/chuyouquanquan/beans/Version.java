package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.model.bean.VersionBean;

/**
 * 新版本信息。与model.bean.VersionBean是同一个东西，所有成员都在那里（较全的一个）。
 */
public class Version extends VersionBean {
}
