/*
 * Throttles and schedules the push request alarm. scheduleRequest is synchronized and refuses to
 * run within 60 seconds of the last request or 2 hours of the last receive, unless debug mode is
 * on. Otherwise it records the request time and sets a repeating wake-up alarm that starts
 * FtService with NotifyWorker.
 */
package com.VeldeDor.sdk.notify.push2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.sys.FtService;
import com.VeldeDor.sdk.notify.NotifySettings;
import com.VeldeDor.sdk.notify.push.RequestCallback;
import com.VeldeDor.sdk.notify.store.NotifyHelper;

public class PushScheduler {

    private static final String TAG = PushScheduler.class.getSimpleName();

    /** 请求间隔时间: 60s */
    private static final long requestIntervalTime = 60L * 1000L;

    /** 接收间隔时间: 2h */
    private static final long receiveIntervalTime = 2L * 60L * 60L * 1000L;

    /** 回调接口 */
    private static RequestCallback callback;

    public static final RequestCallback getCallback() {
        return callback;
    }

    /**
     * Both checks use <=, so exactly 60 s after the last request still counts as too soon. For
     * example, a receive 90 minutes ago gives 5400000 ms, which is at most 7200000, so nothing is
     * scheduled.
     */
    public synchronized static final void scheduleRequest(Context context) {
        // 检查上次Request时间
        if (System.currentTimeMillis() - NotifyHelper.getLastRequestTime(context) <= requestIntervalTime &&
            !NotifySettings.debugMode) {
            Logger.debug(TAG, "too fast request");
            return;
        }

        // 检查上次Receive时间
        if (System.currentTimeMillis() - NotifyHelper.getLastReceiveTime(context) <= receiveIntervalTime &&
            !NotifySettings.debugMode) {
            Logger.debug(TAG, "too many receive");
            return;
        }

        // 保存该次Request时间
        NotifyHelper.saveRequestTime(context);
        Logger.debug(TAG, "start request");

        // 计划定时Request
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Bundle params = new Bundle();
        Intent intent = FtService.createIntent(context, params, NotifyWorker.class);
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Cancelling the matching PendingIntent first replaces any earlier schedule. The first run
        // comes 30 s from now, then every 2 hours.
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30L * 1000L,
                receiveIntervalTime, pi);
    }
}
