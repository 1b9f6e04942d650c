/*
 * Checks Share, UMGame and ResourceUtils on a started game. Sharing copies a picture, opens a
 * chooser and answers Lua after a delay. Each analytics call logs once, and a level that isn't a
 * number is rejected. Resource lookups by name match the generated R ids, or give 0 when the name
 * is unknown.
 */
package com.vallavel.line.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.vallavel.line.GameHarness;
import com.vallavel.line.Origin;
import com.vallavel.line.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
    private Origin game;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame();
    }

    @Test
    public void shareOpensTheChooserWithTheCopiedPicture() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(game.getFilesDir(), "shot.png"))) {
            // Writes an 8x8 PNG into internal storage under the name then passed to shareFiles.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Share.shareFiles(61, "shot.png", "来玩吧");
        assertEquals("来玩吧", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The URI is built from the app's file provider authority and the files path.
        assertEquals("content://com.vallavel.line.fileProvider/files/shot.png", uri.toString());
        // shareFiles also leaves a non-empty copy in the external files directory.
        assertTrue(new File(game.getExternalFilesDir(null), "shot.png").length() > 0);

        ShadowLooper.idleMainLooper();
        // The Lua answer is delayed: none comes after the immediate tasks, and the call to handle
        // 61 with 1 arrives only once the looper advances a second.
        assertTrue(GameHarness.lua().isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("call 61: 1"), GameHarness.lua());
    }

    @Test
    public void aMissingPictureIsNotShared() {
        Share.shareFiles(62, "missing.png", "来玩吧");
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A missing file still opens the chooser, but the stream list holds null.
        assertNull(send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void analyticsTakesTextValues() {
        UMGame.startLevel("1-1");
        UMGame.finishLevel("1-1");
        UMGame.failLevel("1-2");
        UMGame.setLevel("12");
        UMGame.itemPay("gem", "2.5", "3", "6", "coin", "1", "sword");
        UMGame.itemBuy("sword", "2.5", "1");
        UMGame.itemGet("shield", "1.5", "2", "1");
        UMGame.itemConsume("potion", "0.5", "4");
        UMGame.onProfileSignIn("google", "alice");
        // Nine calls, one log line each under UMGame.TAG.
        assertEquals(9, ShadowLog.getLogsForTag(UMGame.TAG).size());
        try {
            // A level that isn't a number must throw NumberFormatException before anything is
            // logged, so the count stays 9; reaching the end fails the test.
            UMGame.setLevel("twelve");
        } catch (NumberFormatException expected) {
            assertEquals(9, ShadowLog.getLogsForTag(UMGame.TAG).size());
            return;
        }
        throw new AssertionError("a level that is not a number was taken");
    }

    @Test
    public void resourcesAreFoundByName() {
        assertEquals(R.layout.exit_game, ResourceUtils.getLayoutId(game, "exit_game"));
        assertEquals(R.string.app_name, ResourceUtils.getStringId(game, "app_name"));
        assertEquals(R.drawable.exit_sure_bg, ResourceUtils.getDrawableId(game, "exit_sure_bg"));
        assertEquals(R.style.ExitGameDialog, ResourceUtils.getStyleId(game, "ExitGameDialog"));
        assertEquals(R.id.exit_cancel_btn, ResourceUtils.getId(game, "exit_cancel_btn"));
        // Names with no resource give 0, as Resources.getIdentifier does.
        assertEquals(0, ResourceUtils.getColorId(game, "missing"));
        assertEquals(0, ResourceUtils.getDimenId(game, "missing"));
        // Share.getViewtId takes the resource type as an argument.
        assertEquals(R.id.exit_sure_btn, Share.getViewtId(game, "id", "exit_sure_btn"));
        assertEquals(0, Share.getViewtId(game, "id", "missing"));
    }
}
