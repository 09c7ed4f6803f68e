package com.pelmetia.chuyouquanquan.beans;

import cn.sharesdk.framework.Platform;

/**
 * Holds a resource id, a label and a share platform; all three are fixed at construction and have
 * no setters.
 */
public class PlatformModel {
	int resId;
	String text;
	Platform platform;

	public PlatformModel(int resId, String text, Platform platform) {
		super();
		this.resId = resId;
		this.text = text;
		this.platform = platform;
	}

	public int getResId() {
		return resId;
	}

	public String getText() {
		return text;
	}

	public Platform getPlatform() {
		return platform;
	}

}
