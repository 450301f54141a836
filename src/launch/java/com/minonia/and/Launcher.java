/*
 * Runs the app's real startup on a Robolectric-emulated device from a plain main method. main
 * hands the class to JUnit so the Robolectric runner can set up the Android environment, and the
 * one test method takes MainActivity through its full create-to-resume lifecycle. It then prints
 * what the shadows recorded: the URL the SDK's WebView loaded, the object bound as the JavaScript
 * bridge, the WebViewClient, and any permission request.
 */
package com.minonia.and;

import static org.robolectric.Shadows.shadowOf;

import com.belrelor.downlocal.DownlocalSdk;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/**
 * The start: Robolectric plays the Android device. GameApplication and the launcher MainActivity
 * start as Android starts them, and what the app shows is printed. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launcher {

    /**
     * Goes through JUnitCore instead of calling start directly, because only the runner can
     * provide the Android framework; a failure prints its stack trace and sets exit status 1.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // Sends android.util.Log output to stdout before openLog and the activity build, so
        // logging during startup is printed.
        ShadowLog.stream = System.out;
        DownlocalSdk.openLog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf(DownlocalSdk.getWebView());
        // Null when startup asked for no permissions; the print below then shows a dash and none.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("game URL loaded: " + webView.getLastLoadedUrl());
        System.out.println("JS bridge: " + Config.JsName + " = " + webView.getJavascriptInterface(Config.JsName));
        System.out.println("WebViewClient: " + webView.getWebViewClient());
        System.out.println("permissions asked (code " + (request == null ? "-" : request.requestCode) + "): "
                + (request == null ? "none" : Arrays.toString(request.requestedPermissions)));
    }
}
