/*
 * Mutable holder for the logged-in user's id, name, token, coin balance, invite url, points, icon
 * and bound game accounts, all filled through setters and addRoles.
 */
package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录的用户
 */
public class CurrentUser {
	private String tgid;
	private String username;
	private String token;
	/**平台币（金币）*/
	private int coin;
	/**邀请链接*/
	private String url;
	private int integral;
	private String icon;
	/**绑定的游戏帐号，getRoles返回的就是这个列表本身*/
	private List<GameAcount> roles = new ArrayList<GameAcount>();

	public String getTgid() {
		return tgid;
	}
	public void setTgid(String tgid) {
		this.tgid = tgid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/** 用于显示的用户名（手机号中间几位隐藏） */
	public String getUserNameStr() {
		// Masks the stored username for display; the raw value is still returned by getUsername.
		return Utils.hideTelNum(username);
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public List<GameAcount> getRoles() {
		return roles;
	}
	public void addRoles(GameAcount role) {
		// No duplicate check: adding the same account twice lists it twice.
		roles.add(role);
	}
}
