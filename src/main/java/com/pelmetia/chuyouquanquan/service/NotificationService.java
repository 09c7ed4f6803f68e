/*
 * Background service that, each time it is started, fetches user messages newer than
 * AppContext.getMaxMsgId() through HttpUtils and gets the result back through its handler.
 * onCreate prepares the notification builder and manager, and the handler reuses them, so the
 * handler depends on onCreate having run. For a non-empty list, the handler saves the messages
 * with MsgDao and posts one notification that opens MyMessageActivity when tapped.
 */
package com.pelmetia.chuyouquanquan.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.pelmetia.chuyouquanquan.MyMessageActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.UserMsg;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.dao.MsgDao;
import com.pelmetia.chuyouquanquan.http.HttpUtils;

import java.util.ArrayList;

public class NotificationService extends Service {
	public static final String ACTION = "com.pelmetia.yxzg.service.NotificationService";
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	/**
	 * Size of the latest message list. It is 0 until the first result arrives and is reset on
	 * every result.
	 */
	private int msgNum;

	/**
	 * Built with no Looper, so it runs on the looper of the thread that creates the service.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what == 1 is handled, and obj must be an ArrayList<UserMsg>. Other codes are
			// ignored.
			case 1:
				ArrayList<UserMsg> data = (ArrayList<UserMsg>) msg.obj;
				msgNum = 0;
				if (data != null) {
					msgNum = data.size();
				}
				System.out.println("msgNum:" + msgNum);
				// For example, a list of 3 is saved, the ticker and text are rebuilt with 3, and
				// the notification is posted. A null or empty list posts nothing and leaves any
				// earlier notification in place.
				if (msgNum > 0) {
					MsgDao.saveMsg(data);
					builder.setTicker(
							StrUtils.getStringFormResource(
									R.string.sy_a_notif_ticker, msgNum))
							.setContentText(
									StrUtils.getStringFormResource(
											R.string.sy_a_notif_ticker, msgNum));
					// The fixed id 1 makes each new batch replace the previous notification
					// instead of adding another.
					notificationManager.notify(1, builder.build());
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// MyMessageActivity.class为点击通知跳转的activity
		Intent intent = new Intent(this, MyMessageActivity.class);
		// Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent and updates it in
		// place.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 100,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Built while msgNum is still 0, so the handler overwrites the ticker and text before each
		// notify. The vibration pattern waits 0 ms, vibrates 300 ms, pauses 200 ms, then vibrates
		// 500 ms.
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(
						StrUtils.getStringFormResource(R.string.sy_a_notif_ticker,
								msgNum))
				.setContentTitle(
						StrUtils.getStringFormResource(R.string.sy_a_notif_title))
				.setContentText(
						StrUtils.getStringFormResource(R.string.sy_a_notif_ticker,
								msgNum))
				.setVibrate(new long[] { 0, 300, 200, 500 })
				.setContentIntent(pendingIntent).setAutoCancel(true);
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command triggers a fresh fetch.
		HttpUtils.getInstance().getUserMsg(handler, AppContext.getMaxMsgId());
		return super.onStartCommand(intent, flags, startId);
	}

}
