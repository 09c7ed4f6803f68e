/*
 * Plain holder for a support QQ contact's display name and number.
 */
package com.pelmetia.chuyouquanquan.beans;

/**
 * 客服QQ：名称和号码
 */
public class QQ {
	private String name;
	private String qq;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
}
