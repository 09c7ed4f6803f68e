/*
 * Holds one coin balance change, with balance, type, mark and change as strings and a millisecond
 * time. getTimeStr formats that time with syz_record_time_format, the same resource InviteRecord
 * uses. mark can be set but has no getter.
 */
package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.common.StrUtils;

/**
 * 金币变动记录
 */
public class Record {
	/**变动后的余额*/
	private String balance;
	/**时间（毫秒）*/
	private long time;
	private String type;
	/**备注*/
	private String mark;
	/**变动的数额，负数表示支出*/
	private String change;

	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTimeStr() {
		return StrUtils.getLocalTimeStr(time, R.string.syz_record_time_format);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
}
