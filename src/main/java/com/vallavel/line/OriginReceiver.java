/*
 * Handles two broadcasts: the system date change and the POWER_ACTION alarm scheduled by
 * OriginNotification.PowerAlarm. On each date change it sets the "times" flag that Jni.CheckDate
 * later consumes and updates the "days" and "totaldays" counters. It posts the back-game
 * notification once "days" is high enough. POWER_ACTION posts the power-full notification.
 */
package com.vallavel.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class OriginReceiver extends BroadcastReceiver {
    private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
    private static final int NOTIFICATION_DAYS = 2;
    public static final String POWER_ACTION="POWER_ACTION";
    private OriginNotification notification = null;

    /*
     * 接收系统日期变化的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
	    Log.d("cocos2d-x debug info",action);
        if (ACTION_DATE_CHANGED.equals(action)) {
            Log.d("cocos2d-x debug info","OriginReceiver:  android.intent.action.DATE_CHANGED");
            SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Example: days 0 becomes 1, 1 becomes 2, and at 2 the notification is posted and days
            // returns to 0, so the notification appears on every third date change after a reset.
            int days = settings.getInt("days",0);
            int totaldays = settings.getInt("totaldays",0);
            boolean backGame = checkDays(days);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("times",true);
            if (backGame) {
                // The OriginNotification is created on first use and reused for as long as this
                // receiver instance lives.
                if (notification == null) {
                    notification = new OriginNotification();
                }
                notification.CreateBackGameNotification(context);
                editor.putInt("days",0);
            } else {
                editor.putInt("days",days+1);
            }
            // totaldays grows on every date change, with or without a notification, until
            // CheckDate zeroes it.
            editor.putInt("totaldays",totaldays+1);
            editor.commit();
        } else if (POWER_ACTION.equals(action)) {
	        Log.d("cocos2d-x debug info","OriginReceiver:  CreatePowerFullNotification");
            if (notification == null) {
                notification = new OriginNotification();
            }
            notification.CreatePowerFullNotification(context);
        }
    }

    /**
     * True once days reaches NOTIFICATION_DAYS (2), so 0 and 1 give false.
     */
    private boolean checkDays(int days) {
        return days>= NOTIFICATION_DAYS;
    }
}
