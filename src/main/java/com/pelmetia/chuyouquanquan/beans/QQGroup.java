/*
 * Holds a QQ group's name, number and key, fixed at construction; only the number can be read
 * back.
 */
package com.pelmetia.chuyouquanquan.beans;

/**
 * QQ群：名称、群号和加群用的key
 */
public class QQGroup {
	private String name;
	private String number;
	private String key;

	public QQGroup(String name, String number, String key) {
		this.name = name;
		this.number = number;
		this.key = key;
	}

	public String getNumber() {
		return number;
	}
}
