package com.vallavel.line;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

public class OriginNotification {
    private NotificationManager mNotificationManager = null;
    private Notification notification;
    private static PendingIntent powersnder = null;

    public void CreateBackGameNotification(Context context) {

    }


    public static void PowerAlarm(int time) {
        
    }

    /**
     * Cancels every notification this app has posted, not only ones made here. Jni.CheckDate calls
     * this on every check.
     */
    public static void CancelAllNotification(Context context) {
        Log.d("cocos2d-x debug info","OriginNotification:  CancelAllNotification");
	    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void CreatePowerFullNotification(Context context) {
        
    }

}
