/*
 * Holds one gift pack's data in plain fields filled through setters, plus three helpers that turn
 * those fields into display text through StrUtils and string resources. The helpers build a title
 * from the game and pack names, build a received-time line, and check whether a source is
 * recorded. The card state is kept as a string, apart from the int STATE_ constants.
 */
package com.pelmetia.chuyouquanquan.beans;

import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.common.StrUtils;

/**
 * 礼包实体类
 */
public class Card {
	/**表示礼包可以使用*/
	public static final int STATE_USEABLE = 0;
	/**表示礼包已经使用过了*/
	public static final int STATE_USED = 1;
	/**表示礼包已经过期了*/
	public static final int STATE_OUT_OF_DATE = 2;

	private int cardId;
	private String gameName;
	private int gameId;
	private String cardName;
	private String cardCode;
	/**
	 * Read as epoch milliseconds, because getLocalTimeStr wraps it in a java.util.Date.
	 */
	private long gotTime;
	private String cardState;
	private String cardIcon;
	/**来源*/
	private String from = "";
	
	public long getGotTime() {
		return gotTime;
	}
	public void setGotTime(long gotTime) {
		this.gotTime = gotTime;
	}
	public String getCardIcon() {
		return cardIcon;
	}
	public void setCardIcon(String cardIcon) {
		this.cardIcon = cardIcon;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getCardCode() {
		return cardCode;
	}
	public String getCardState() {
		return cardState;
	}
	public void setCardState(String cardState) {
		this.cardState = cardState;
	}
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public int getCardId() {
		return cardId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getGameId() {
		return gameId;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getCardTitle() {
		// Fills the placeholders of syz_card_title with gameName first, then cardName.
		return StrUtils.getStringFormResource(R.string.syz_card_title, gameName, cardName);
	}
	public String getTimeStr() {
		// Formats gotTime with the pattern held in syz_time_format, then puts that text into the
		// syz_deadline template.
		String time = StrUtils.getLocalTimeStr(gotTime, R.string.syz_time_format);
		return StrUtils.getStringFormResource(R.string.syz_deadline, time);
	}
	public boolean isFromMarket() {
		// TextUtils.isEmpty treats null and "" alike, so setFrom(null) also gives false.
		return !TextUtils.isEmpty(from);
	}
	
}
