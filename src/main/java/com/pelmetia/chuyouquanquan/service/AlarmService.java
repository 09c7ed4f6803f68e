/*
 * Posts one start-time notification for each start request and then stops itself, so nothing stays
 * running between alarms. The text is built from the intent extras, and the alarm id doubles as
 * the notification id.
 */
package com.pelmetia.chuyouquanquan.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelmetia.chuyouquanquan.R;

/**
 * 开服提醒：AlarmManager 在开服前5分钟启动本服务，发出一条通知。
 * Extras: gameName, serId (the main generation passes a String, the older one an int), alarmId
 * (int, also the notification id, so each server has its own notification), time "HH:mm".
 */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String gameName = intent.getStringExtra("gameName");
            // serId is read as an Object so that both its String and its int form print the same
            // way. A missing extra prints "null".
            Object serId = intent.getExtras() == null ? null : intent.getExtras().get("serId");
            // Without an alarmId every reminder uses id 0, so a newer one replaces the one already
            // shown.
            int alarmId = intent.getIntExtra("alarmId", 0);
            String time = intent.getStringExtra("time");

            String text = gameName + " " + serId + "服将于" + time + "开服";
            // The vibration pattern waits 0 ms, vibrates 300 ms, pauses 200 ms, then vibrates 500
            // ms. Auto-cancel removes the notification when it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(text)
                    .setContentTitle("开服提醒：5分钟后开服")
                    .setContentText(text)
                    .setVibrate(new long[]{0, 300, 200, 500})
                    .setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(alarmId, builder.build());
        }
        // stopSelf(startId) stops the service only if no later start request has arrived.
        // START_NOT_STICKY keeps the system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
