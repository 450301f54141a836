/*
 * Builds a fresh MainActivity with the SDK's static WebView, client and flags reset and billing
 * set to unpaid. It then exposes the controller, the activity, the WebView's shadow and the bridge
 * object registered under Config.JsName. loaded() replays the page's first .js request so that
 * later callbacks reach the page.
 */
package com.minonia.and;

import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.belrelor.downlocal.DownlocalSdk;
import com.belrelor.downlocal.WebClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity as Android does, with the static state a fresh process has. */
class Game {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final ShadowWebView page;
    final JsInterface quick;

    Game() {
        // Cleared so that a WebView and client left in the static fields by an earlier test are
        // not carried into this activity.
        ReflectionHelpers.setStaticField(DownlocalSdk.class, "mWebView", null);
        ReflectionHelpers.setStaticField(DownlocalSdk.class, "mWebClient", null);
        WebClient.DOWNLOAD = true;
        WebClient.LOADING_FINISH = false;
        BillingClient.setPaid(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = shadowOf(DownlocalSdk.getWebView());
        quick = (JsInterface) page.getJavascriptInterface(Config.JsName);
    }

    /** The page has asked for its first .js file, so callbacks reach it. */
    Game loaded() {
        DownlocalSdk.getWebClient().shouldInterceptRequest(DownlocalSdk.getWebView(), "https://h5.gamehost.example/game/121/js/main.js");
        return this;
    }
}
