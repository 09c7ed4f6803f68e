/*
 * Describes one downloadable game: its ids, package name, display fields, download link, gift
 * count, score, download progress and a state code. The full constructor or setData fills most
 * fields in one call. Icon and url are stored trimmed, with null turned into "". getUrl builds the
 * user-facing link by adding AppContext.tgid, while getDownUrl returns the stored url unchanged.
 * State takes the STATE_ codes, and setState is synchronized.
 */
package com.pelmetia.chuyouquanquan.beans;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.app.AppContext;

/**
 * 游戏实体类
 */
public class Game {
	/**游戏数据库中的ID*/
	private int gid;
	/**游戏的包名*/
	private String pkgName;
	
	private String md5;
	/**游戏名称*/
	private String name;
	private String type;
	/**icon图标下载地址*/
	private String icon;
	/**游戏下载地址*/
	private String url;
	/** 该游戏上的礼包数量*/
	private int giftCount;
	/**游戏的评分*/
	private float score;
	
	private int kfid;
	/** 游戏的下载进度 */
	private int percent;
	
	/**游戏状态，0标识未下载,1等待下载，2：表示正在下载，3：表示暂停，4：表示下载完成 ,5 表示游戏已经安装，6：表示需要更新*/
	private int state;

	/** 图集Url */
	private String pageUrl;
	private boolean isRect;

	/**游戏状态*/
	public static final int STATE_NODOWN = 0;
	public static final int STATE_WAITE = 1;
	public static final int STATE_DOWNLOAD_ING = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_DOWNLOAD_END = 4;
	public static final int STATE_INSTALLED = 5;
	public static final int STATE_NEED_UPDATE = 6;
	/**
	 * This code, together with -1 and 99 below, adds to the list in the state field's comment.
	 */
	public static final int STATE_STOP = 7;
	
	/**下载出错时的状态*/
	public static final int STATE_ERROR = -1;
	
	/**合区游戏的状态*/
	public static final int STATE_PART = 99;
	
	public Game(){
	}
	
	public Game(int gid,int kfid,String pkgName,String md5,String name,String type,String icon,String url,int giftCount,float score,int percent){
		this.gid = gid;
		// Trimmed with no null check, so pkgName must be non-null here and in setData.
		this.pkgName = pkgName.trim();
		this.md5 = md5;
		this.name = name;
		this.type = type;
		// A null or empty icon becomes "" before trim, so trim never sees null.
		this.icon = (TextUtils.isEmpty(icon) ? "" : icon).trim();
		this.url = (TextUtils.isEmpty(url) ? "" : url).trim();
		this.giftCount = giftCount;
		this.score = score;
		this.kfid = kfid;
		this.percent = percent;
	}
	
	/**
	 * Leaves state, pageUrl and isRect untouched, so a reused Game keeps those values from earlier
	 * data.
	 */
	public void setData(int gid,int kfid,String pkgName,String md5,String name,String type,String icon,String url,int giftCount,float score,int percent){
		this.gid = gid;
		this.pkgName = pkgName.trim();
		this.md5 = md5;
		this.name = name;
		this.type = type;
		// Gives the same result as the constructor's TextUtils check: a null icon or url becomes
		// "".
		this.icon = (icon==null?"":icon).trim();
		this.url = (url==null?"":url).trim();
		this.giftCount = giftCount;
		this.score = score;
		this.kfid = kfid;
		this.percent = percent;
	}
	
	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = (pkgName==null?"":pkgName).trim();
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = (icon==null?"":icon).trim();
	}
	public String getUrl() {
		// With no stored url, points to the site's download page for this gid; for example, gid 7
		// and tgid 3 end in "?gameid=7&tgid=3". Otherwise "&tgid=" is appended to the stored url,
		// which is expected to carry a query string already.
		if (TextUtils.isEmpty(url)) {
			return "http://www.gamebox.example/down.html?gameid="+gid+"&tgid="+AppContext.tgid;
		}else {
			return url+"&tgid="+AppContext.tgid;
		}
	}
	public String getDownUrl() {
		return url;
	}
	public void setUrl(String url) {
		// Has no null guard, unlike setIcon and setPkgName, so a null url throws here.
		this.url = url.trim();
	}
	public int getState() {
		return state;
	}
	/**
	 * Writers take this object's lock, so concurrent state updates run one at a time.
	 */
	public synchronized void setState(int state) {
		this.state = state;
	}
	/** 获取游戏评分的 */
	public float getScore() {
		return score;
	}
	/** 设置游戏评分的 */
	public void setScore(float score) {
		this.score = score;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getKfid() {
		return kfid;
	}

	public void setKfid(int kfid) {
		this.kfid = kfid;
	}

	public int getGiftCount() {
		return giftCount;
	}
	/** 设置游戏的礼包数 */
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	
	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = (pageUrl==null?"":pageUrl).trim();
	}

	public boolean isRect() {
		return isRect;
	}

	public void setRect(boolean isRect) {
		this.isRect = isRect;
	}
	
}
