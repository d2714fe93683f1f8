/*
 * Stand-in for the APK expansion downloader's service. The download needs Google Play's licence
 * server, which can't be had here: the licence check always refuses. The service logs that,
 * schedules its retry alarm for the class that getAlarmReceiverClassName() names, and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    /** Delay before the alarm restarts the download. */
    public static final long RETRY_DELAY_MS = 60 * 60 * 1000L;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("LVLDL", "licence check refused: the licence server can't be reached; download retried later");
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS, pending);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
