/*
 * Holds a bindable game's index letter, name and plat_id, all filled through setters.
 */
package com.pelmetia.chuyouquanquan.beans;

/**
 * 可绑定帐号的游戏名，index为简称的大写首字母
 */
public class GameName {
	private String index;
	private String name;
	private int plat_id;

	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPlat_id() {
		return plat_id;
	}
	public void setPlat_id(int plat_id) {
		this.plat_id = plat_id;
	}
}
