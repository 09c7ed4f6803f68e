package com.pelmetia.chuyouquanquan.beans;

import cy.mobile.unit.Base64;

/**
 * 登录过的用户，用户名和密码以Base64形式存入数据库
 */
public class User {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	// UserListDao reads these back with new String(Base64.decode(..)), so both sides use the
	// platform charset.
	public String getBase64Username() {
		// Throws on a null username or password, so both must be set before encoding.
		return Base64.encode(username.getBytes());
	}
	public String getBase64Password() {
		return Base64.encode(password.getBytes());
	}
}
