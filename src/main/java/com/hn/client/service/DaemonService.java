/*
 * Watchdog service paired with CoreService. A repeating two-minute alarm restarts this service
 * with the alarm action, and each alarm forwards that action to CoreService, which also starts
 * CoreService if it is not running. When told that CoreService was destroyed, it starts it again
 * and re-arms the alarm. Any other start, including a sticky restart with a null intent, only arms
 * the alarm.
 */
package com.hn.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service
{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = (intent != null ? intent.getAction() : null);

        if ("com.hn.intent.action.DAEMON_ALARM".equals(action)) {
            // 向核心进程发送一个存活消息
            pingCoreService();

        } else if ("com.hn.intent.action.CORE_SERVICE_DESTROY".equals(action)) {
            // 核心进程已经被销毁, 拉起核心进程
            Intent coreIntent = new Intent(this, CoreService.class);
            startService(coreIntent);
            scheduleAlarm(true);

        } else {
            // 守护进程启动, 开始定时唤醒
            scheduleAlarm(true);
        }

        return START_STICKY;
    }

    private void pingCoreService() {
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("com.hn.intent.action.DAEMON_ALARM");
        startService(intent);
    }

    /**
     * Cancel followed by set keeps exactly one alarm for this intent, with a fixed 120000 ms
     * period that does not depend on working mode.
     */
    private void scheduleAlarm(boolean forceWakeup) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, DaemonService.class);
        intent.setAction("com.hn.intent.action.DAEMON_ALARM");

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(forceWakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                15 * 1000,
                2 * 60 * 1000,
                pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // CoreService reacts to this action by starting DaemonService again.
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("com.hn.intent.action.DAEMON_SERVICE_DESTROY");
        startService(intent);
    }
}
