/*
 * Static helpers for the Cocos2d-x side that read and write the "user" SharedPreferences store,
 * which OriginReceiver also writes on each date change. CheckDate consumes the "times" flag that
 * the receiver sets, zeroes the day counters and clears the app's notifications. getDay turns the
 * stored weekday and the "totaldays" count into a status code. getVer reports the installed
 * version name. Because CheckDate zeroes "totaldays", calling it before getDay after a date change
 * makes getDay see 0.
 */
package com.rensabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vallavel.line.OriginNotification;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Jni {
    public static boolean CheckDate() {
        SharedPreferences settings = Cocos2dxHelper.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        boolean times = settings.getBoolean("times",false);
        if(times) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("times", false);
            editor.putInt("days",0);
            editor.putInt("totaldays",0);
            editor.commit();
        }
        // Notifications are cleared whether or not the flag was set.
        OriginNotification.CancelAllNotification(Cocos2dxHelper.getActivity());
        return times;
    }

    public static String getVer() {
	String pkName = Cocos2dxHelper.getActivity().getPackageName();
	try {
		String versionName = Cocos2dxHelper.getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;          
		return versionName;
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();   
		// Fallback version string returned when the package lookup fails.
		return "1.0.0";  
	}
    }

    //按星期比较上次记录的日期与今天(GMT+8)，返回对应的状态码
    public static int getDay() {
        SharedPreferences settings = Cocos2dxHelper.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the default 0 means no weekday has
        // been stored yet.
        int oldday = settings.getInt("oldday",0);
        int totaldays = settings.getInt("totaldays",0);

        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        // After setTimeZone, the next get computes its fields for GMT+8 rather than for the device
        // zone.
        calendar.setTimeZone(timeZone);
        int date = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d("cocos2d-x debug info","date: "+date);
        Log.d("cocos2d-x debug info","olddate: "+oldday);
        Log.d("cocos2d-x debug info","totaldays: "+totaldays);
        if(oldday != date) {
            Log.d("cocos2d-x debug info","day change");
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("oldday",date);
            editor.commit();
            // When totaldays is above 1 it decides the code before any weekday check: 15 or more
            // gives 5, and 2 to 14 gives 4. The new weekday has already been saved by this point.
            if(totaldays > 1) {
                if(totaldays > 14) {
                    return 5;
                }
                return 4;
            } else {
                // Stored Sunday and today Monday gives 1. Any other change after a real stored day
                // gives 2.
                if(oldday == Calendar.SUNDAY && date == Calendar.MONDAY) {
                    return 1;
                } else if(oldday != 0){
                    return 2;
                }
            }
        } else {
            if(totaldays > 1) {
                if(totaldays > 14) {
                    return 5;
                }
                return 4;
            }
        }
        // Reached when totaldays is 0 or 1 and either the weekday is unchanged or no weekday was
        // stored before.
        return 0;
    }

}
