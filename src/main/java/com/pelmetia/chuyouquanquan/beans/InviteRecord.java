/*
 * Holds one invite record; the millisecond time is exposed only as text formatted with
 * syz_record_time_format.
 */
package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.common.StrUtils;

/**
 * 邀请记录：被邀请的用户、注册时间（毫秒）和奖励金币
 */
public class InviteRecord {
	private String name;
	private long time;
	/**
	 * Kept as a String; InviteRecordListAdapter passes it straight into its coin format.
	 */
	private String coin;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTimeStr() {
		return StrUtils.getLocalTimeStr(time, R.string.syz_record_time_format);
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
}
