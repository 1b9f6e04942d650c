package com.vallavel.line;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does: the launcher activity, its permissions granted, then Origin. */
public final class GameHarness {

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> gate = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(gate, launcher).setup();
    }

    /** Answers the gate's permission request as a user who allows everything. */
    public static Intent grantAll(Activity gate) {
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        shadowOf(gate.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return shadowOf(gate).getNextStartedActivity();
    }

    public static Origin startGame() throws ClassNotFoundException {
        Intent next = grantAll(launch().get());
        return Robolectric.buildActivity(Origin.class, next).setup().get();
    }

    /** What Lua got, in order: "call <handle>: <value>". */
    public static List<String> lua() {
        ShadowLooper.idleMainLooper();
        return bridge("call ");
    }

    /** The Lua bridge's log lines that start with prefix ("call ", "release "). */
    public static List<String> bridge(String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
