/*
 * Tests the launcher activity that gates the game behind phone-state and storage permissions.
 * Granting both starts Origin and finishes the gate. A denial with a rationale asks again. A
 * denial without one shows a dialog that leads to the app's system settings or out of the game.
 * Returning from settings with the permissions granted starts Origin. A last test checks the
 * application class, its hook logs and the splash background.
 */
package com.vallavel.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.ViewGroup;

import com.vallavel.InApplicationMethod;
import com.vallavel.OriginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartGateTest {
    /**
     * Same order in which the gate requests them; the first test compares the lists in order, and
     * deny answers by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsOpenTheGame() throws Exception {
        Activity gate = GameHarness.launch().get();
        // The gate shows exactly one view in its content area.
        assertEquals(1, ((ViewGroup) gate.findViewById(android.R.id.content)).getChildCount());
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(gate).getLastRequestedPermission().requestedPermissions));

        Intent next = GameHarness.grantAll(gate);
        assertEquals(Origin.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    private static void deny(Activity gate) {
        // Request code 100, with phone state granted and storage denied; idling lets any dialog or
        // new request the gate posts appear.
        gate.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deniedPermissionAsksAgainWhileTheRationaleIsShown() throws Exception {
        Activity gate = GameHarness.launch().get();
        // With a rationale to show for storage, the gate requests again instead of showing the
        // dialog.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Object first = shadowOf(gate).getLastRequestedPermission();
        deny(gate);
        assertNotSame(first, shadowOf(gate).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedForGoodShowsTheDialog() throws Exception {
        Activity gate = GameHarness.launch().get();
        // Robolectric reports no rationale by default, so this denial is final and the dialog
        // appears.
        deny(gate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("系统设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        // The positive button opens this app's details page in system settings, addressed by a
        // package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vallavel.line", settings.getDataString());

        // The same dialog object is used again for the negative button, whose click finishes the
        // gate.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void permissionsGrantedInSettingsOpenTheGameOnReturn() throws Exception {
        ActivityController<? extends Activity> controller = GameHarness.launch();
        Activity gate = controller.get();
        deny(gate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().stop();
        // Drops the settings intent, so the next started activity checked is the one started on
        // return.
        shadowOf(gate).clearNextStartedActivities();
        shadowOf(gate.getApplication()).grantPermissions(PERMISSIONS);
        // The gate checks its permissions again when restarted and resumed, and now starts Origin.
        controller.restart().resume();
        assertEquals(Origin.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applicationHooksLog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OriginApplication);
        InApplicationMethod.onCreate(RuntimeEnvironment.getApplication());
        // Index 1: the hook's message is the second line under that tag in this test's log.
        assertEquals("implements application onCreate", ShadowLog.getLogsForTag("OriginApplication").get(1).msg);
        assertEquals("Run old Application onCreate Method.", ShadowLog.getLogsForTag("VallaVel").get(0).msg);
        assertEquals(Color.WHITE, new SplashActivity().getBackgroundColor());
    }
}
