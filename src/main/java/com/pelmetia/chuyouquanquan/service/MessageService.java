/*
 * Started service that asks MessagePresenter for messages on every start. When the presenter
 * reports a non-empty list through onSuccess, it stores the list with MessageDao and posts a
 * notification that opens MyMessageActivity. onCreate builds the notification and attaches the
 * presenter before any onStartCommand can use it, and onDestroy detaches it. The notification
 * shows the message count and always uses id 1, so each new batch replaces the previous
 * notification.
 */
package com.pelmetia.chuyouquanquan.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;
import com.pelmetia.chuyouquanquan.presenter.MessagePresenter;
import com.pelmetia.chuyouquanquan.view.activity.MyMessageActivity;
import com.pelmetia.chuyouquanquan.view.impl.IBaseView;
import com.pelmetia.chuyouquanquan.view.impl.ICommonView;

import java.util.List;

public class MessageService extends Service implements ICommonView {

    public static final String ACTION = "com.pelmetia.yxzg.service.MessageService";

    MessagePresenter messagePresenter;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    /**
     * Message count from the latest result. It is still 0 when the builder is first set up in
     * onCreate, so the initial ticker and text read as zero until onSuccess rewrites them.
     */
    private int msgNum;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(MessageService.this, MyMessageActivity.class);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates
        // its extras instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(
                MessageService.this, 100, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //使用NotificationCompat.Builder来构造Builder
        builder = new NotificationCompat.Builder(MessageService.this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getString(R.string.sy_a_notif_ticker, msgNum))
                .setContentTitle(getString(R.string.sy_a_notif_title))
                .setContentText(getString(R.string.sy_a_notif_ticker, msgNum))
                .setVibrate(new long[]{0, 300, 200, 500})
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        messagePresenter = new MessagePresenter();
        if (messagePresenter != null && this instanceof IBaseView) {
            messagePresenter.attach(this);
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (messagePresenter != null && this instanceof IBaseView) {
            messagePresenter.detachView();
            messagePresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers a fresh fetch; the answer arrives later in onSuccess or
        // onFailure.
        messagePresenter.getMsg();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSuccess(Object data) {
        List<MessageBean> msgBeens = (List<MessageBean>) data;
        // Reset first so that a null list counts as zero messages and posts nothing.
        msgNum = 0;

        if (msgBeens != null) {
            msgNum = msgBeens.size();
        }
        System.out.println("msgNum:" + msgNum);
        if (msgNum > 0) {
            MessageDao.getInstance().saveMsg(msgBeens);
            // The ticker and text must be set again here because the strings built in onCreate
            // were formatted with the old count.
            builder.setTicker(getString(R.string.sy_a_notif_ticker, msgNum)).setContentText(getString(R.string.sy_a_notif_ticker, msgNum));
            // With the fixed id 1, a later notification replaces the earlier one instead of
            // stacking beside it.
            notificationManager.notify(1, builder.build());
        }

    }

    /**
     * Failures are dropped: no notification is posted and msgNum keeps its previous value.
     */
    @Override
    public void onFailure(String msg) {
    }
}
