/*
 * Exercises SkyFireSDK's Lua entry points on a started game against a local OrderServer. It covers
 * sign-in through an account dialog, purchases that end in success or failure, the exit dialog,
 * and how Lua function handles are kept, replaced and released. Results are read from the Lua
 * bridge log through GameHarness as "call <handle>: <value>" and "release <handle>" lines.
 */
package com.vallavel.line.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.vallavel.line.GameHarness;
import com.vallavel.line.Origin;
import com.vallavel.line.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class SkyFireSDKTest {
    private Origin game;
    private OrderServer server;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame();
        // Started for each test and stopped in tearDown, so the next test can bind the same port.
        server = new OrderServer(OrderServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog signIn(String account) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void signInGivesLuaTheUser() {
        SkyFireSDK.startLogin(11, 12, 13, "src");
        // An empty account calls no Lua, and a new dialog is shown.
        AlertDialog first = signIn("");
        assertTrue(GameHarness.lua().isEmpty());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());

        signIn("alice");
        List<String> lua = GameHarness.lua();
        assertEquals(1, lua.size());
        // Success calls the first handle with uid as 32 and token as 64 lowercase hex digits, then
        // releases that handle.
        assertTrue(lua.get(0).matches("call 11: \\{\"uid\" : \"[0-9a-f]{32}\", \"token\" : \"[0-9a-f]{64}\" }"));
        assertTrue(GameHarness.bridge("release ").contains("release 11"));

        SkyFireSDK.startLogin(21, 22, 23, "src");
        // Starting a new login doesn't release handle 11 a second time.
        assertEquals(1, Collections.frequency(GameHarness.bridge("release "), "release 11"));
        signIn("bob");
        assertEquals(1, GameHarness.lua().size());
        // After the second sign-in the log still holds one call line, and handles 12 and 13 are
        // released.
        assertTrue(GameHarness.bridge("release ").containsAll(Arrays.asList("release 12", "release 13")));
    }

    @Test
    public void unpaidPurchaseFailsAndAPaidOneSucceeds() throws Exception {
        SkyFireSDK.pay("trade-1", "google", "gems", "60 gems", "gem_60", "0.99", 31);
        // await runs the main looper until work posted back from other threads reaches Lua;
        // without payNextFlow the flow ends in failed.
        GameHarness.await(() -> GameHarness.lua().equals(Collections.singletonList("call 31: failed")));

        // Makes the next billing flow a paid one.
        BillingClient.payNextFlow();
        SkyFireSDK.pay("trade-2", "google", "gems", "60 gems", "gem_60", "0.99", 32);
        // Waits for both the success call and the server's single report.
        GameHarness.await(() -> GameHarness.lua().size() == 2 && server.reports().size() == 1);
        assertEquals("call 32: success", GameHarness.lua().get(1));
        // Handle 31 was released exactly once.
        assertEquals(1, Collections.frequency(GameHarness.bridge("release "), "release 31"));
        assertEquals("gem_60", server.reports().get(0).get("sku").getAsString());
        BillingClient store = BillingClient.newBuilder(game).build();
        // The store lists no owned in-app purchase afterwards.
        assertTrue(store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void unknownProductFails() throws Exception {
        SkyFireSDK.pay("trade-3", "google", "x", "x", "no_such_product", "1", 33);
        GameHarness.await(() -> GameHarness.lua().equals(Collections.singletonList("call 33: failed")));
    }

    private Dialog exitDialog(int luaFunc) {
        SkyFireSDK.exitGame(luaFunc);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogButtons() {
        Dialog dialog = exitDialog(41);
        dialog.findViewById(R.id.exit_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel dismisses the dialog without calling Lua.
        assertTrue(GameHarness.lua().isEmpty());

        dialog = exitDialog(42);
        // Opening the dialog again releases the previous exit handle 41.
        assertTrue(GameHarness.bridge("release ").contains("release 41"));
        dialog.findViewById(R.id.exit_sure_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("call 42: success"), GameHarness.lua());
    }

    @Test
    public void luaHandlesRoleDataAndLinks() {
        SkyFireSDK.registLogout(51);
        SkyFireSDK.registLogout(52);
        SkyFireSDK.startLogout(53);
        SkyFireSDK.startLogout(54);
        SkyFireSDK.loginResult(true);
        assertTrue(GameHarness.bridge("release ").containsAll(Arrays.asList("release 51", "release 53")));
        // Each second registration releases the first handle; startLogout's latest handle ends in
        // luaLogoutFunc and registLogout's in luaExitFunc.
        assertEquals(54, SkyFireSDK.luaLogoutFunc);
        assertEquals(52, SkyFireSDK.luaExitFunc);

        SkyFireSDK.setData("role\t\t1", true);
        SkyFireSDK.openUrl("https://example.com/news");
        ShadowLooper.idleMainLooper();
        // openUrl starts a VIEW intent for the given address once the main looper runs.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }
}
