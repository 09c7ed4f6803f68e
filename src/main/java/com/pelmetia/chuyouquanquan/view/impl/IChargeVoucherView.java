/*
 * Adds delivery of a charge-voucher list to the common success and failure callbacks.
 */
package com.pelmetia.chuyouquanquan.view.impl;

import com.pelmetia.chuyouquanquan.model.bean.ChargeVoucherBean;

import java.util.List;

public interface IChargeVoucherView extends ICommonView{
    void showChargeList(List<ChargeVoucherBean> voucherData);
}
