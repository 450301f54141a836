/*
 * Checks MainActivity as the game host. At launch it must load the game URL, bind the bridge and
 * the SDK's WebViewClient, ask for both permissions, keep the screen on and hide the status bar.
 * Further tests cover the exit confirmation from the back key or the page, logout and lifecycle
 * calls to the page, and recreation. Page calls are checked only after loaded(), since nothing is
 * sent before the first .js request.
 */
package com.minonia.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belrelor.downlocal.DownlocalSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Game game;

    @Before
    public void launch() {
        game = new Game();
    }

    @Test
    public void launchLoadsTheGameFullScreenWithBridgeClientAndPermissions() {
        assertEquals("https://h5.gamehost.example/game/121/", game.page.getLastLoadedUrl());
        assertNotNull(game.quick);
        assertSame(DownlocalSdk.getWebClient(), game.page.getWebViewClient());
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                request.requestedPermissions);
        // Both flags are checked by bit mask because other window and UI flags may be set
        // alongside them.
        assertTrue((game.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((game.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void backKeyAndPageExitAskBeforeQuittingAndCancelKeepsTheGame() {
        // Returning true means the key was consumed, so the activity does not finish at once.
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click queued before the dialog state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());

        // The page's exit call must open a new confirmation dialog instead of reusing the
        // dismissed one.
        game.quick.exit();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void logoutTellsThePage() {
        game.loaded();
        game.quick.logout();
        assertEquals("javascript:onLogout(1)", game.page.getLastEvaluatedJavascript());
    }

    @Test
    public void lifecycleAndCallbacksReachThePageOnlyAfterLoading() {
        // Before the first .js request, a pause evaluates nothing on the page.
        game.controller.pause();
        assertNull(game.page.getLastEvaluatedJavascript());

        game.loaded();
        game.controller.resume();
        assertEquals("javascript:onResume()", game.page.getLastEvaluatedJavascript());
        game.controller.pause();
        assertEquals("javascript:onPause()", game.page.getLastEvaluatedJavascript());
        // Quotes in the message are escaped so that the argument stays a single JavaScript string.
        game.quick.onLoginFailed("say \"no\"");
        assertEquals("javascript:onLoginFailed(\"say \\\"no\\\"\")", game.page.getLastEvaluatedJavascript());

        game.controller.stop().destroy();
        assertTrue(game.page.wasDestroyCalled());
    }

    @Test
    public void recreatedGameGetsTheBridgeOnItsNewWebView() {
        // page still holds the old WebView's shadow, so this checks that the old WebView was
        // destroyed while the new one got the bridge.
        game.controller.recreate();
        assertTrue(game.page.wasDestroyCalled());
        assertNotNull(shadowOf(DownlocalSdk.getWebView()).getJavascriptInterface(Config.JsName));
    }
}
