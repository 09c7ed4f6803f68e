/*
 * Holds one server-opening entry for a game: its ids, opening time, display fields, gift count,
 * score, state and links. The constructor and the url, pkgName, icon and pageUrl setters turn null
 * into "" and trim. getUrl adds AppContext.tgid to build the user-facing link and falls back to
 * the site download page for gameid. getDownUrl returns the raw url, and getAlarmId packs both ids
 * into one int.
 */
package com.pelmetia.chuyouquanquan.beans;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.common.StrUtils;

/**
 * 开服的游戏
 */
public class Server {
	
	private int id;
	private int gameid;
	private long time;
	private String name;
	private String icon;
	private String pkgName;
	private String type;
	private int card;
	private float score;
	private int state;
	
	private String url;
	private String pageUrl;
	
	/**
	 * The icon is stored as given, without the null-to-"" step that setIcon applies. pageUrl and
	 * state keep their defaults of null and 0.
	 */
	public Server(int id,int gameid,String icon,String name,long time,String type,String url,String pkgName,int card,float score){
		this.id = id;
		this.gameid = gameid;
		this.icon = icon;
		this.name = name;
		this.time = time;
		this.type = type;
		this.url = (url==null?"":url).trim();
		this.pkgName = (pkgName==null?"":pkgName).trim();
		this.card = card;
		this.score = score;
	}

	/**
	 * getServer and setServer read and write the id field.
	 */
	public int getServer() {
		return id;
	}

	public void setServer(int id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = (icon==null?"":icon).trim();
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = (pkgName==null?"":pkgName).trim();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCard() {
		return card;
	}

	public void setCard(int card) {
		this.card = card;
	}

	public String getUrl() {
		if (TextUtils.isEmpty(url)) {
			// An empty url gives the download page for gameid; for example, gameid 12 and tgid 5
			// end in "?gameid=12&tgid=5". Otherwise "&tgid=" is appended to the stored url.
			return "http://www.gamebox.example/down.html?gameid="+gameid+"&tgid="+AppContext.tgid;
		}else {
			return url+"&tgid="+AppContext.tgid;
		}
	}

	public void setUrl(String url) {
		this.url = (url==null?"":url).trim();
	}
	
	public String getTimeStr(){
		// Formats time with the pattern in syz_serverTime_format, in the CHINA locale.
		return StrUtils.getLocalTimeStr(time, R.string.syz_serverTime_format);
	}

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
	
	/**
	 * gameid in the high 16 bits and id in the low 16 bits. Example: gameid 12 and id 34 give
	 * 786466. Pairs stay apart for every game id below 32768 and server id below 65536.
	 */
	public int getAlarmId(){
		return (gameid << 16) + id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = (TextUtils.isEmpty(pageUrl)? "" : pageUrl).trim();
	}

	public String getDownUrl() {
		return url;
	}

	
}
