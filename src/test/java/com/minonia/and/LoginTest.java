/*
 * Drives the login flow end to end. The page's login() call starts LoginActivity, whose buttons
 * launch Facebook or Google sign-in, and the result is fed back to MainActivity, which must pass a
 * JSON string to the page's onLoginSuccess. Each test starts from a loaded game, so evaluated
 * JavaScript reaches the page, and from a chooser built with the exact intent MainActivity
 * started.
 */
package com.minonia.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Game game;
    private LoginActivity chooser;

    @Before
    public void openChooser() {
        game = new Game().loaded();
        game.quick.login();
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Building the chooser from the started intent keeps any extras MainActivity put on it.
        chooser = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private ShadowActivity.IntentForResult tap(int button) {
        chooser.findViewById(button).performClick();
        // The sign-in intent is read from MainActivity, not the chooser, since that is where the
        // results are delivered in these tests.
        return shadowOf(game.activity).getNextStartedActivityForResult();
    }

    @Test
    public void chooserShowsTitleAndThreeButtonsAndCloseFinishes() {
        assertTrue(((TextView) chooser.findViewById(R.id.hw_title)).getText().length() > 0);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.facebut).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.googlebut).getVisibility());
        ((Button) chooser.findViewById(R.id.button3)).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void facebookLoginReachesThePage() {
        ShadowActivity.IntentForResult started = tap(R.id.facebut);
        assertEquals(LoginManager.ACTION_LOGIN, started.intent.getAction());

        // The expected page call carries the user id and token with logintype facebook, with the
        // JSON escaped inside a JavaScript string literal.
        Intent result = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001").putExtra(LoginManager.EXTRA_TOKEN, "fb-token");
        shadowOf(game.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("javascript:onLoginSuccess(\"{\\\"userId\\\":\\\"1001\\\",\\\"token\\\":\\\"fb-token\\\",\\\"logintype\\\":\\\"facebook\\\"}\")",
                game.page.getLastEvaluatedJavascript());
    }

    @Test
    public void googleLoginReachesThePageAndCancelDoesNot() {
        ShadowActivity.IntentForResult started = tap(R.id.googlebut);
        // Google sign-in uses request code 1008 and passes the server client id from the app
        // resources.
        assertEquals(1008, started.requestCode);
        assertEquals(chooser.getString(R.string.server_client_id), started.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));

        // A cancelled result evaluates no JavaScript, so the page hears nothing.
        shadowOf(game.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(game.page.getLastEvaluatedJavascript());

        // The e-mail extra is supplied but does not appear in the page's JSON. A new tap is needed
        // because the first intent was already answered.
        Intent result = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-7").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "player@example.com");
        shadowOf(game.activity).receiveResult(tap(R.id.googlebut).intent, Activity.RESULT_OK, result);
        assertEquals("javascript:onLoginSuccess(\"{\\\"userId\\\":\\\"g-7\\\",\\\"token\\\":\\\"g-token\\\",\\\"logintype\\\":\\\"google\\\"}\")",
                game.page.getLastEvaluatedJavascript());
    }
}
