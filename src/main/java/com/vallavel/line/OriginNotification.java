/*
 * Posts this app's two local notifications and schedules the alarm that triggers one of them.
 * PowerAlarm sets a one-shot broadcast to OriginReceiver, which calls CreatePowerFullNotification
 * on POWER_ACTION; OriginReceiver also calls CreateBackGameNotification on date changes. Both
 * creators go through notify, which builds a notification whose tap opens PermissionsActivity.
 * CancelAllNotification clears them and is called by Jni.CheckDate. The static powerSender keeps
 * the last alarm's PendingIntent so that a new call can cancel it.
 */
package com.vallavel.line;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OriginNotification {
    private static final String CHANNEL_ID = "origin";
    private static final int BACK_GAME_ID = 1;
    private static final int POWER_FULL_ID = 2;
    private NotificationManager mNotificationManager = null;
    private Notification notification;
    private static PendingIntent powerSender = null;

    public void CreateBackGameNotification(Context context) {
        notify(context, BACK_GAME_ID, R.string.back_game_title, R.string.back_game_text);
    }


    /**
     * Broadcasts POWER_ACTION to OriginReceiver after time seconds, replacing the alarm of an
     * earlier call.
     */
    public static void PowerAlarm(int time) {
        Context context = Cocos2dxHelper.getActivity();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (powerSender != null) {
            alarmManager.cancel(powerSender);
        }
        Intent intent = new Intent(OriginReceiver.POWER_ACTION).setClass(context, OriginReceiver.class);
        powerSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Multiplying by 1000L keeps the arithmetic in long: a time of 60 adds 60000 ms to the
        // current wall-clock time, and RTC_WAKEUP wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, powerSender);
    }

    public static void CancelAllNotification(Context context) {
        Log.d("cocos2d-x debug info","OriginNotification:  CancelAllNotification");
	    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void CreatePowerFullNotification(Context context) {
        notify(context, POWER_FULL_ID, R.string.power_full_title, R.string.power_full_text);
    }

    /**
     * Posts a notification whose tap opens the game.
     */
    private void notify(Context context, int id, int title, int text) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later require a channel. Creating it again with the same id on each call
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK lets the activity start from a non-Activity context, such as the receiver's.
        Intent intent = new Intent(context, PermissionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification = builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Posting with an id that is already shown replaces that notification, and setAutoCancel
        // removes it once it is tapped.
        mNotificationManager.notify(id, notification);
    }

}
