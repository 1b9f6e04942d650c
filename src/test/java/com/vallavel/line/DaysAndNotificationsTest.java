/*
 * Drives the game's day tracking and notifications under Robolectric. Each test starts the game
 * through GameHarness, then fires date-change broadcasts or alarms. It checks the counters kept in
 * the "user" preferences, the codes Jni returns and the notifications posted. Shared helpers send
 * a date change and require exactly one notification, which must open PermissionsActivity.
 */
package com.vallavel.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rensabex.Jni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DaysAndNotificationsTest {
    private Origin game;
    private SharedPreferences user;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame();
        user = game.getSharedPreferences("user", Context.MODE_PRIVATE);
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void dateChanges() {
        game.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Broadcast receivers run on the main looper, so it is idled before the counters are read.
        ShadowLooper.idleMainLooper();
    }

    private String onlyNotificationOpeningTheGame() {
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Tapping the notification must open PermissionsActivity; the title then tells which
        // notification it is.
        assertEquals(PermissionsActivity.class.getName(), tap.getComponent().getClassName());
        return shadowOf(posted).getContentTitle().toString();
    }

    @Test
    public void checkDateConsumesTheDateChange() {
        dateChanges();
        assertTrue(user.getBoolean("times", false));
        assertEquals(1, user.getInt("totaldays", 0));
        // The first CheckDate after a date change returns true and zeroes days and totaldays; the
        // second sees nothing new and returns false.
        assertTrue(Jni.CheckDate());
        assertEquals(0, user.getInt("days", -1));
        assertEquals(0, user.getInt("totaldays", -1));
        assertFalse(Jni.CheckDate());
    }

    @Test
    public void thirdDateChangeInARowPostsTheComeBackNotification() {
        dateChanges();
        dateChanges();
        assertEquals(0, notifications.size());
        assertEquals(2, user.getInt("days", 0));
        // The third change in a row resets days to 0 while totaldays keeps counting, and it posts
        // the come-back notification.
        dateChanges();
        assertEquals(0, user.getInt("days", -1));
        assertEquals(3, user.getInt("totaldays", 0));
        assertEquals(game.getString(R.string.back_game_title), onlyNotificationOpeningTheGame());
        // CheckDate also clears the posted notifications.
        Jni.CheckDate();
        assertEquals(0, notifications.size());
    }

    @Test
    public void getDayCodes() {
        // Weekday taken in GMT+8, the zone in which the stored oldday is compared.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        assertEquals(0, Jni.getDay());
        assertEquals(today, user.getInt("oldday", 0));
        assertEquals(0, Jni.getDay());
        // today % 7 + 1 is the next weekday, wrapping Saturday (7) to Sunday (1), so oldday now
        // differs from today.
        user.edit().putInt("oldday", today % 7 + 1).commit();
        assertEquals(2, Jni.getDay());
        // With totaldays 2 the expected code is 4; with totaldays 15 and a changed oldday it is 5.
        user.edit().putInt("totaldays", 2).commit();
        assertEquals(4, Jni.getDay());
        user.edit().putInt("totaldays", 15).putInt("oldday", today % 7 + 1).commit();
        assertEquals(5, Jni.getDay());
    }

    @Test
    public void powerAlarmPostsThePowerFullNotification() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        OriginNotification.PowerAlarm(600);
        // The second call replaces the first, leaving a single alarm set for 60 seconds ahead.
        OriginNotification.PowerAlarm(60);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long inSeconds = (alarm.triggerAtTime - System.currentTimeMillis()) / 1000;
        // The lower bound of 50 leaves room for time spent between scheduling and this check;
        // integer division rounds down.
        assertTrue(inSeconds > 50 && inSeconds <= 60);

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(game.getString(R.string.power_full_title), onlyNotificationOpeningTheGame());
        OriginNotification.CancelAllNotification(game);
        assertEquals(0, notifications.size());
    }

    @Test
    public void versionIsTheManifestsVersionName() {
        assertEquals("1.2.0", Jni.getVer());
    }
}
