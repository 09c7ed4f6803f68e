/*
 * Gift package data whose core fields are fixed by the constructor, while useMethod, content and
 * type are set afterwards. The get...String methods build display texts from string resources
 * through StrUtils. For example, getPercentString passes percent into syz_left_percent.
 */
package com.pelmetia.chuyouquanquan.beans;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.common.StrUtils;

/**
 * 礼包
 */
public class Gift {
	private int gid;
	private String name;
	private String icon;
	private String gamename;
	/**剩余百分比*/
	private int percent;
	/**兑换价格*/
	private int price;
	private String useMethod;
	private String content;
	/**礼包类型，2表示用金币兑换*/
	private int type;

	/**
	 * type is not a constructor argument, so it stays 0 until setType is called.
	 */
	public Gift(int gid, String name, String icon, String gamename, int percent, int price) {
		this.gid = gid;
		this.name = name;
		this.icon = icon;
		this.gamename = gamename;
		this.percent = percent;
		this.price = price;
	}

	public int getGid() {
		return gid;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
	public String getGamename() {
		return gamename;
	}
	public int getPercent() {
		return percent;
	}
	public int getPrice() {
		return price;
	}
	public String getUseMethod() {
		return useMethod;
	}
	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getGiftTitle() {
		// A null name is passed as a single space; gamename is passed as it is.
		return StrUtils.getStringFormResource(R.string.syz_card_title, gamename, name == null ? " " : name);
	}
	public String getPriceString() {
		return StrUtils.getStringFormResource(R.string.syz_gift_price, price);
	}
	public String getCoinPriceString() {
		// Same price as getPriceString, but formatted with the coin price resource.
		return StrUtils.getStringFormResource(R.string.syz_gift_coin_price, price);
	}
	public String getPercentString() {
		return StrUtils.getStringFormResource(R.string.syz_left_percent, percent);
	}
	/** 金币商城里礼包按金币标价 */
	public String getMarketPriceString() {
		return getCoinPriceString();
	}
}
