package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.model.bean.UserBean;

/**
 * 绑定的游戏帐号。与UserBean.GameAccountBean是同一个东西，所有成员都在那里（较全的一个）。
 */
public class GameAcount extends UserBean.GameAccountBean {
}
