/*
 * Checks three SdkTool helpers on a LoginActivity. The network dialog shows its tip and two
 * buttons, and its confirm button opens wireless settings. The payment WebView hands app-scheme
 * links to other apps and loads payment pages with a Referer header. checkNet reports no
 * connection once both mobile and Wi-Fi network info are gone.
 */
package com.minonia.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SdkToolTest {

    @Test
    public void setNetworkShowsTheDialogAndSureOpensWirelessSettings() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SdkTool.setNetwork(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Window window = dialog.getWindow();
        assertEquals("网络连接不可用，是否进行设置？", ((TextView) window.findViewById(R.id.wtDlgTips)).getText().toString());
        assertEquals("取消", ((Button) window.findViewById(R.id.wtDlgCancle)).getText().toString());
        Button sure = (Button) window.findViewById(R.id.wtDlgSure);
        assertEquals("设置", sure.getText().toString());

        sure.performClick();
        // Idling the main looper runs the dismissal queued by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void payWebViewOpensAppSchemesAndSendsTheRefererToTenpay() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third argument becomes the Referer for the first payment page load.
        WebView webView = SdkTool.getWebView(activity, "about:blank", "https://shop.example/pay");
        ShadowWebView shadow = shadowOf(webView);

        // Returning true means the WebView does not load the link itself; the activity starts an
        // ACTION_VIEW intent for it instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), intent.getData());

        String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        // The WebView loads this payment page URL itself, with the Referer header added.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, tenpay);
        assertEquals(tenpay, shadow.getLastLoadedUrl());
        assertEquals("https://shop.example/pay", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        // For the next payment page, the previous page becomes the Referer, so the header follows
        // the chain of pages.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, tenpay + "&step=2");
        assertEquals(tenpay, shadow.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void checkNetFollowsMobileAndWifi() {
        // Only a system service is needed, so the activity is not taken through its lifecycle.
        Context context = Robolectric.buildActivity(LoginActivity.class).get();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity state counts as connected.
        assertTrue(SdkTool.checkNet(context));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(SdkTool.checkNet(context));
    }
}
