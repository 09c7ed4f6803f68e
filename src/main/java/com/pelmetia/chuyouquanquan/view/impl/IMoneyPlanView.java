package com.pelmetia.chuyouquanquan.view.impl;

/**
 * Adds nothing, so only the common success and failure callbacks apply.
 */
public interface IMoneyPlanView extends ICommonView {
}
