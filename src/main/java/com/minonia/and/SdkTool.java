/*
 * Helpers for a full-screen WebView screen: measuring the whole display, building and configuring
 * a WebView that fills an Activity, routing certain links, checking connectivity, showing a
 * two-button dialog built from app layout resources, converting dp and px, and looking up
 * resources by name. getWebView ties several of these together: it sizes the view with
 * getWindowSize, takes the client from getWebClient when a pay host is given, and applies
 * initWebView. Static fields hold two flags and the listener that WtSdk.init stores.
 */
package com.minonia.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SdkTool {
    public final static String TAG = "WtSdk";
    public static boolean mIsLogin = false;
    public static boolean mPaySucc = false;
    public static SdkListen mSdkListen = null;

    /**
     * Calls Display.getRealMetrics by reflection to get the full display including system bars. If
     * that fails or gives a zero side, it falls back to getSize, which leaves those bars out.
     */
    public static Point getWindowSize(Activity activity) {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point size = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (size.x == 0 || size.y == 0) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        }
        return size;
    }

    public static WebViewClient getWebClient(final Activity activity, final String payHost) {
        WebViewClient mWebViewClient = new WebViewClient() {
            // Referer for the next request to the listed payment host. It starts as payHost and
            // then becomes each such URL once it is loaded.
            String referer = payHost;
            Activity mActivity = activity;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the two listed app schemes go to an outside app through ACTION_VIEW.
                // If starting it throws, for example because no app handles the scheme, returning
                // false lets the WebView try the URL itself.
                try {
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                Map<String, String> extraHeaders = new HashMap<>();
                // Example: with payHost P, the first matching URL U1 loads with Referer P, and the
                // next matching URL loads with Referer U1.
                if (url.contains("https://wx.tenpay.com")) {
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                } else {
                    // Every other URL loads in the same WebView, and returning true tells the
                    // WebView that this method handled the load.
                    view.loadUrl(url);
                }
                return true;
            }
        };
        return mWebViewClient;
    }

    /**
     * Applies fewer settings than DownlocalSdk.init and leaves cache mode and zoom at their
     * defaults. Wide viewport is switched on only above API 19.
     */
    public static void initWebView(WebView wv, WebViewClient client) {
        wv.setWebViewClient(client);
        wv.setVerticalScrollBarEnabled(false);// 去掉滚动竖条
        wv.setHorizontalScrollBarEnabled(false);
        WebSettings settings = wv.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Replaces the Activity's content with a ConstraintLayout and adds the WebView over it at full
     * display size. A null payHost gives a plain WebViewClient with no scheme or Referer handling.
     * The caller still has to load a URL.
     */
    public static WebView getWebView(LoginActivity activity, String url, String payHost) {
        Point size = getWindowSize(activity);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(size.x, size.y);
        ConstraintLayout mLayout = new ConstraintLayout(activity);
        activity.setContentView(mLayout, mParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x, size.y);
        WebView mWebView = new WebView(activity);
        WebViewClient mWebViewClient = (payHost != null) ? getWebClient(activity, payHost) : new WebViewClient();
        initWebView(mWebView, mWebViewClient);
        activity.addContentView(mWebView, layoutParams);
        return mWebView;
    }

    /**
     * Checks only the mobile and Wi-Fi networks, so any other connection type, such as Ethernet,
     * gives false.
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobileNetworkInfo != null) {
            if (mMobileNetworkInfo.isConnected()) {
                return true;
            }
        }
        NetworkInfo mWifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifiNetworkInfo != null) {
            if (mWifiNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static void setNetwork(final Activity activity) {
        // Only the confirm action opens settings; cancel just dismisses the dialog.
        showDialog(activity, "网络连接不可用，是否进行设置？", "设置", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivity(intent);
            }
        }, null, null);
    }

    /**
     * Shows the dialog first and then sets its window content from the wt_dlg layout, because an
     * AlertDialog installs its own layout when first shown and would replace content set earlier.
     * The dialog is 355 dp wide, and the layout must contain wtDlgTips, wtDlgSure and wtDlgCancle.
     */
    public static void showDialog(final Activity activity, String tips, String sureText, String cancleText, final View.OnClickListener surecall,
                                  final View.OnClickListener canclecall, DialogInterface.OnCancelListener callcancle) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        final AlertDialog dlg = mBuilder.create();
        if (callcancle != null) {
            dlg.setOnCancelListener(callcancle);
        }
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(getLayoutId(activity, "wt_dlg"));
        window.setLayout(dip2px(activity, 355), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ViewTips = window.findViewById(getResId(activity, "wtDlgTips"));
        if (tips != null) {
            ViewTips.setText(tips);
        }
        //确认按钮
        Button btnDlgSure = window.findViewById(getResId(activity, "wtDlgSure"));
        if (sureText != null) {
            btnDlgSure.setText(sureText);
        } else {
            btnDlgSure.setText("确定");
        }
        btnDlgSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then passes the clicked view to the optional
                // callback; the cancel button below works the same way.
                dlg.dismiss();
                if (surecall != null) {
                    surecall.onClick(v);
                }

            }
        });

        //取消按钮
        Button btnDlgCacle = window.findViewById(getResId(activity, "wtDlgCancle"));
        if (cancleText != null) {
            btnDlgCacle.setText(cancleText);
        } else {
            btnDlgCacle.setText("取消");
        }
        btnDlgCacle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (canclecall != null) {
                    canclecall.onClick(v);
                }
            }
        });
    }

    public static int dip2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer. Example: 355
        // dp at density 2.75 is 976.25, plus 0.5 gives 976.75, which casts to 976.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context mContext, float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Example: 1065 px at density 3.0 gives 355.5 before the cast, which becomes 355.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showTips(Activity activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * This lookup and the ones below return 0 when the app package has no resource of that name
     * and type.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getResDrawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getResStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getResStrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getResXmlId(Context context, String name) {
        return context.getResources().getIdentifier(name, "xml", context.getPackageName());
    }
}
