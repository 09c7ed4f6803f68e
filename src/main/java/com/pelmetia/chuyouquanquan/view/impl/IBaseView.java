/*
 * Empty marker that every view interface here extends, directly or via ICommonView.
 */
package com.pelmetia.chuyouquanquan.view.impl;

public interface IBaseView {
}
