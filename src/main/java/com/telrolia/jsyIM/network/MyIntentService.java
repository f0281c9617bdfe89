/*
 * Runs the contact download as a background service: onHandleIntent hands the application context
 * to ContactCache.loadConfigforLeanCloud on the IntentService worker thread, one intent at a time.
 * On Android 8.0 and later, onCreate first registers a notification channel and promotes the
 * service to the foreground. This must happen before any work, because a service started with
 * startForegroundService has to call startForeground within a short time limit.
 */
package com.telrolia.jsyIM.network;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 后台下载通讯录：重新获取本机构配置后由 ContactCache 加载通讯录（进度以 MSG_LOAD_CONTACTS_INFO 通知）。
 * Android 8.0 起由 startForegroundService 启动，因此以前台服务运行并显示通知。
 */
public class MyIntentService extends IntentService {

    private static final String CHANNEL_ID = "contacts_download";
    private static final int NOTIFICATION_ID = 1;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before Android 8.0 no channel is created and the service stays a plain background
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Registering a channel id that already exists does not create a second channel, so
            // repeating this on every onCreate is harmless; low importance shows the notification
            // without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通讯录同步", NotificationManager.IMPORTANCE_LOW));
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在同步通讯录")
                    .build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Passes the application context, which outlives this service; IntentService stops itself
        // once every queued intent is handled.
        ContactCache.loadConfigforLeanCloud(getApplicationContext());
    }
}
