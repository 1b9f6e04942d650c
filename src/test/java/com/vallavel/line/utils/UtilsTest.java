/*
 * Robolectric tests for the Device, Dialog and HttpClientWrapper helpers, each run against a fresh
 * game from GameHarness. Shadows of the telephony, settings, connectivity and wifi services supply
 * the values that Device reads, and each test asserts what it derives from them. Dialog and
 * download results reach the game as Lua callbacks, which GameHarness.lua() returns as "call N:
 * args" strings in the order they were made. Dialogs and callbacks are posted to the main looper,
 * so the tests idle it before checking. The download test serves its files from a JDK HttpServer
 * on loopback.
 */
package com.vallavel.line.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.vallavel.line.GameHarness;
import com.vallavel.line.Origin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Origin game;
    /**
     * Shadow of the game's TelephonyManager, rebuilt in setUp for each test, through which tests
     * set the IMEI, SIM serial, subscriber id, SIM state and network type that Device reads.
     */
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        // A new game for each test, so the system services and files dir used below belong to it.
        game = GameHarness.startGame();
        phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void uniqueIdTakesTheFirstUsableSource() throws Exception {
        // A usable device id wins and is prefixed "IMEI-".
        phone.setDeviceId("356938035643809");
        assertEquals("IMEI-356938035643809", Device.getUniqueId());
        // Device treats the device id "0" as unusable, and it also skips this particular
        // ANDROID_ID, so the SIM serial is chosen next.
        phone.setDeviceId("0");
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        phone.setSimSerialNumber("89860012345678901234");
        assertEquals("SIM-89860012345678901234", Device.getUniqueId());
        // A different ANDROID_ID is accepted and ranks above the SIM serial that is still set.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("Aid-a1b2c3d4e5f60718", Device.getUniqueId());

        // With the ANDROID_ID empty and no SIM serial, the only source left is the subscriber id,
        // and getIMSI reads it only while the SIM is ready.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        phone.setSimSerialNumber(null);
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("460011234567890");
        assertEquals("460011234567890", Device.getIMSI());
        assertEquals("IMSI-460011234567890", Device.getUniqueId());
        // getIMSI rejects this five-digit subscriber id, so getUniqueId has no source and falls
        // back to a generated UUID.
        phone.setSubscriberId("46001");
        assertNull(Device.getIMSI());
        String id = Device.getUniqueId();
        // 32 lowercase hex digits after "uuid-", so the UUID is stored without dashes.
        assertTrue(id.matches("uuid-[0-9a-f]{32}"));
        assertEquals(id, "uuid-" + Device.getUUID());
        // The UUID is kept in the file "kitty_acount" in the files dir, which holds exactly the
        // value, with no trailing newline.
        assertEquals(Device.getUUID(), new String(Files.readAllBytes(new File(game.getFilesDir(), "kitty_acount").toPath())));
        // With the SIM absent, getIMSI gives null.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertNull(Device.getIMSI());

        ShadowBuild.setManufacturer("LGE");
        ShadowBuild.setModel("Nexus 5");
        // Manufacturer and model are joined by "_" and the space inside the model is dropped:
        // "LGE" and "Nexus 5" give "LGE_Nexus5".
        assertEquals("LGE_Nexus5", Device.getPhoneModel());
        // Only the yyyy-MM-dd HH:mm:ss shape of the current time is checked, not its value.
        assertTrue(Device.paserTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void networkState() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no active network, the type is NETWORK_TYPE_DISABLE and no MAC address is found.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(Device.NETWORK_TYPE_DISABLE, Device.connectType());
        assertNull(Device.getMacAddress());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile connection is classed by the telephony network type, and LTE gives
        // NETWORK_CLASS_4_G.
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(Device.NETWORK_CLASS_4_G, Device.connectType());
        // Wifi counts as available only when the active network is wifi, even though wifi is then
        // switched on.
        assertFalse(Device.isWifiAvailable());
        wifi.setWifiEnabled(true);
        assertNotEquals("0.0.0.0", Device.getIP());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The wifi connection info gives both the MAC address and the IP checked below.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("00:1A:2B:3C:4D:5E");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        assertEquals(Device.NETWORK_TYPE_WIFI, Device.connectType());
        assertTrue(Device.isWifiAvailable());
        // The MAC is reported lowercase with "-" for ":": "00:1A:2B:3C:4D:5E" becomes
        // "00-1a-2b-3c-4d-5e".
        assertEquals("00-1a-2b-3c-4d-5e", Device.getMacAddress());
        assertEquals("127.0.0.1", Device.getIP());

        // callCmd runs a shell command and returns its output only when that output contains the
        // filter. "hello-world" contains "hello", while nothing contains "HWaddr", so that call
        // gives null. This depends on the host having a shell with echo.
        assertEquals("hello-world", Device.callCmd("echo hello-world", "hello"));
        assertNull(Device.callCmd("echo hello-world", "HWaddr"));
    }

    @Test
    public void networkClasses() {
        // Pairs of {TelephonyManager network type, expected class}. For example, {13, 3} expects
        // LTE (13) in class 3, while unknown (0) and the unlisted type 20 fall to class 0.
        int[][] classes = {{1, 1}, {2, 1}, {4, 1}, {7, 1}, {11, 1}, {3, 2}, {5, 2}, {6, 2}, {8, 2}, {9, 2}, {10, 2},
                {12, 2}, {14, 2}, {15, 2}, {13, 3}, {0, 0}, {20, 0}};
        for (int[] c : classes) assertEquals("type " + c[0], c[1], Device.getNetworkClass(c[0]));
    }

    /**
     * Idles the main looper first so that a dialog posted there has been shown before the latest
     * one is fetched.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the click so that the Lua callback the button posts has run before the caller
     * asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nativeDialogsAnswerLua() {
        // Two button labels and two callback ids: positive answers id 71 with "yes" and negative
        // answers id 72 with "no", as the assertion below shows.
        Dialog.createDialog("继续？", "是", "否", 71, 72);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        Dialog.createDialog("继续？", "是", "否", 71, 72);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // A single-button dialog answers its id with an empty argument.
        Dialog.exitDialog("再见", "好", 73);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        Dialog.ChooseDialog(74);
        // Picking list item index 2 answers id 74 with "hellokitty32".
        shadowOf(latest()).clickOnItem(2);
        assertEquals(Arrays.asList("call 71: yes", "call 72: no", "call 73: ", "call 74: hellokitty32"), GameHarness.lua());

        Dialog.ProgressDialog("加载中");
        ShadowLooper.idleMainLooper();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A second ProgressDialog call shows another dialog, fetched separately.
        Dialog.ProgressDialog("加载中");
        ShadowLooper.idleMainLooper();
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        // After two DismissProgressDialog calls and a looper idle, neither dialog is still
        // showing.
        Dialog.DismissProgressDialog();
        Dialog.DismissProgressDialog();
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void downloadSavesUnderTheTagAndTellsLua() throws Exception {
        // Holds the /slow response until the test has cancelled that download, so the cancel
        // happens while the request is still open.
        final CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "picture".getBytes();
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    slow.await();
                } catch (InterruptedException ignored) {
                }
            }
            // "/missing" answers 404 and every other path answers 200 with the body "picture".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = game.getCacheDir();
        try {
            HttpClientWrapper http = HttpClientWrapper.getInstance();
            // The arguments are the URL, the target dir, a temp file, the Lua callback id, two
            // flags and a tag. The tag later names the saved file.
            http.downloadfile(base + "/slow", dir.getPath(), new File(dir, "slow.tmp"), 80, false, false, "41");
            http.cancelRequestsByTAG("41", true);
            // Releases the held /slow handler after the cancel so that it can finish.
            slow.countDown();
            http.downloadfile(base + "/pic", dir.getPath(), new File(dir, "pic.tmp"), 81, false, false, "42");
            // Downloads finish on another thread, so the test waits for the callback. Waiting for
            // exactly one entry also shows that the cancelled download "41" made no callback
            // first.
            GameHarness.await(() -> GameHarness.lua().size() == 1);
            // Success answers "1&tag&path", and the file is saved as <tag>.jpg in the dir:
            // "1&42&<cacheDir>/42.jpg".
            assertEquals("call 81: 1&42&" + new File(dir, "42.jpg").getPath(), GameHarness.lua().get(0));
            assertEquals("picture", new String(Files.readAllBytes(new File(dir, "42.jpg").toPath())));

            File missing = new File(dir, "missing.tmp");
            http.downloadfile(base + "/missing", dir.getPath(), missing, 82, false, false, "43");
            GameHarness.await(() -> GameHarness.lua().size() == 2);
            // A 404 answers "-1&tag&tempPath" and leaves no temp file behind.
            assertEquals("call 82: -1&43&" + missing.getPath(), GameHarness.lua().get(1));
            assertFalse(missing.exists());
            assertFalse(new File(dir, "41.jpg").exists());
        } finally {
            // Stopped in finally so that the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
