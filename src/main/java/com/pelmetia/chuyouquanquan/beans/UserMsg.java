/*
 * Holds one user message: its id, time in epoch milliseconds, title, content and read flag.
 * getTimeStr formats the time for display. The STATUS_ constants give numeric codes for the read
 * state, while the object itself keeps a boolean.
 */
package com.pelmetia.chuyouquanquan.beans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用户消息
 */
public class UserMsg {
	
    public static final int STATUS_UN_READ = 0;
    public static final int STATUS_READ = 1;
    
	private int mid;
	private long time;//消息的时间
	private String title;//消息标题
	private String content;//消息内容
	private boolean read;//消息是否已读
	
	public UserMsg(){
		
	}
	/**
	 * nowTime is stored as the message time, which getTimeStr reads as epoch milliseconds.
	 */
	public UserMsg(int mid,String title,String content,long nowTime,boolean read){
		this.mid = mid;
		this.time = nowTime;
		this.title = title;
		this.content = content;
		this.read = read;
	}
	
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getMid() {
		return mid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTimeStr() {
		Date date = new Date(time);
		// A new formatter is made on every call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.CHINESE);
		// The pattern gives two-digit day, month and year separated by dashes, then the 24-hour
		// time, in the default time zone.
		return dateFormat.format(date);
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean isRead() {
		return read;
	}
	
}
