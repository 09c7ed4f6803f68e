/*
 * Holds the app's contact details: email, phone, QQ numbers, QQ groups and a home page link, each
 * with a default value. The email, tel and index setters trim their input, so passing null to them
 * throws NullPointerException.
 */
package com.pelmetia.chuyouquanquan.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的一些信息
 */
public class ContactInfo {

	private String email = "";
	private String qq = "";
	private String tel = "";
	private String index ="http://www.gamebox.example/";
	private String [] qqs = new String[]{"10000001","10000002"};
	/**
	 * Grows only through addQqGroups. getQqGroups returns this same list, so changes made by a
	 * caller reach it.
	 */
	private List<QQGroup> qqGroups = new ArrayList<>();
	
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email.trim();
	}
	public String getQq() {
		return qq;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel.trim();
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index.trim();
	}
	public List<QQGroup> getQqGroups() {
		return qqGroups;
	}
	public void addQqGroups(QQGroup qqGroups) {
		this.qqGroups.add(qqGroups);
	}
	public String[] getQqs() {
		return qqs;
	}
	public void setQqs(String[] qqs) {
		System.out.println("qqs:"+qqs);
		this.qqs = qqs;
	}
}
