/*
 * Static wrappers over the MessageDao singleton, fetching getInstance on each call, so MsgDao
 * keeps no state of its own. Reads turn each MessageBean into a UserMsg, and writes turn UserMsg
 * back into MessageBean. Both directions copy mid, title, content, time and the read flag in that
 * constructor order.
 */
package com.pelmetia.chuyouquanquan.dao;

import com.pelmetia.chuyouquanquan.beans.UserMsg;
import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;

import java.util.ArrayList;

/**
 * 消息表的静态入口，交给db.MessageDao读写同一张messages表，UserMsg与MessageBean逐个转换
 */
public class MsgDao {

	public static int getMaxId() {
		return MessageDao.getInstance().getMaxId();
	}

	public static int getUnReadMsgsCount() {
		return MessageDao.getInstance().getUnReadMsgsCount();
	}

	/**
	 * 与MessageDao.getMsgs相同：表中没有消息时返回null
	 */
	public static ArrayList<UserMsg> getMsgs() {
		ArrayList<MessageBean> beans = MessageDao.getInstance().getMsgs();
		// null is passed on unchanged rather than turned into an empty list, so callers must still
		// check for it.
		if (beans == null) {
			return null;
		}
		ArrayList<UserMsg> msgs = new ArrayList<UserMsg>();
		for (MessageBean bean : beans) {
			msgs.add(new UserMsg(bean.getMid(), bean.getTitle(), bean.getContent(), bean.getTime(), bean.isRead()));
		}
		return msgs;
	}

	public static void readMsg(int mid) {
		MessageDao.getInstance().readMsg(mid);
	}

	/**
	 * mid is a String here but an int in readMsg; it reaches MessageDao as given.
	 */
	public static boolean deleteMsg(String mid) {
		return MessageDao.getInstance().deleteMsg(mid);
	}

	public static void saveMsg(ArrayList<UserMsg> msgs) {
		ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
		// A null msgs list throws here before anything is saved.
		for (UserMsg msg : msgs) {
			beans.add(new MessageBean(msg.getMid(), msg.getTitle(), msg.getContent(), msg.getTime(), msg.isRead()));
		}
		// All messages are converted first and then saved in one MessageDao call.
		MessageDao.getInstance().saveMsg(beans);
	}
}
