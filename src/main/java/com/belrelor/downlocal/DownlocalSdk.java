/*
 * Sets up a full-screen WebView inside an Activity and keeps it, its WebClient and a DownloadTask
 * in static fields. Each init overload fills in defaults and calls the last one, which stores the
 * key in XXTEATOOL, creates the cache folder, connects WebClient to the DownloadTask and loads the
 * index URL. Settings made before init (ignored formats, debugging, a JavaScript object) wait in
 * static fields until init applies them. onDestroy clears the view and client, so such calls queue
 * again for the next init. The remaining methods are permission, window and resource helpers.
 */
package com.belrelor.downlocal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownlocalSdk {

    private static DownloadTask mDownloadTask;
    private static WebClient mWebClient;
    private static final String TAG = "DownlocalSdk";
    private static Activity mActivity;
    private static WebView mWebView;
    private static KeyBoardListener mKeyBoardListener;
    private static final int REQUEST_PERMISSION_CODE = 10000;
    /**
     * Pending values set before init; init applies each one and then clears it.
     */
    private static String mFormats;
    private static boolean mWebviewDebug;
    private static Object mJsObj;
    private static String mJsObjName;


    /**
     * Converts the key string with XXTEATOOL.ToIntArray. The overloads use null for location and
     * "cache" for the folder name by default.
     */
    public static void init(Activity activity, String index, String int_xxtea_key) {
        init(activity, index, XXTEATOOL.ToIntArray(int_xxtea_key));
    }

    public static void init(Activity activity, String index, int int_xxtea_key[]) {
        init(activity, index, null, int_xxtea_key);
    }

    public static void init(Activity activity, String index, String location, String int_xxtea_key) {
        init(activity, index, location, XXTEATOOL.ToIntArray(int_xxtea_key));
    }

    public static void init(Activity activity, String index, String location, int int_xxtea_key[]) {
        init(activity, index, location, "cache", int_xxtea_key);
    }

    public static void init(Activity activity, String index, String location, String unique, String int_xxtea_key) {
        init(activity, index, location, unique, XXTEATOOL.ToIntArray(int_xxtea_key));
    }

    public static void init(Activity activity, String index, String location, String unique, int int_xxtea_key[]) {
        // mActivity must be assigned before getSavePath runs, because getSavePath reads it to find
        // the files directory.
        mActivity = activity;
        // The key goes into a static field of XXTEATOOL, so a later init replaces it.
        XXTEATOOL.INT_XXTEA_KEY = int_xxtea_key;
        mDownloadTask = new DownloadTask();
        mDownloadTask.init(mActivity, getSavePath(unique));
        mWebClient = new WebClient();
        mWebClient.init(mActivity, mDownloadTask, location);
        if (mFormats != null) {
            mWebClient.setNegectFormat(mFormats);
            mFormats = null;
        }
        Point size = SizeTool.getScreenSize(activity);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(size.x, size.y);
        // The transparent ConstraintLayout becomes the content view, and addContentView then
        // places the WebView over it at full screen size.
        ConstraintLayout mLayout = new ConstraintLayout(mActivity);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
        mActivity.setContentView(mLayout, mParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x, size.y);
        mWebView = new WebView(mActivity);
        mActivity.addContentView(mWebView, layoutParams);
        if (mWebviewDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
            mWebviewDebug = false;
        }
        if (mJsObj != null && mJsObjName != null) {
            mWebView.addJavascriptInterface(mJsObj, mJsObjName);
            mJsObj = null;
            mJsObjName = null;
        }
        // Created after addContentView because KeyBoardListener.init reads the WebView's layout
        // params as FrameLayout.LayoutParams.
        mKeyBoardListener = new KeyBoardListener();
        mKeyBoardListener.init(mWebView, size.x, size.y);
        mWebView.setWebViewClient(mWebClient);
        mWebView.setVerticalScrollBarEnabled(false);// 去掉滚动竖条
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // On API 19 and below, init switches WebClient.DOWNLOAD off and overrides an earlier
        // setDownload(true). A setDownload call after init can still change it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);
        } else {
            WebClient.DOWNLOAD = false;
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Loading comes last, so the first request already goes through WebClient with every
        // setting in place.
        mWebView.loadUrl(index);

    }

    /**
     * Uses the app's external files folder named save when external storage is mounted, otherwise
     * filesDir plus save, and creates the folder if it is missing. Example: save "cache" without
     * external storage gives filesDir/cache.
     */
    private static String getSavePath(String save) {
        String result;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = mActivity.getExternalFilesDir(save).getAbsolutePath();
        } else {
            result = mActivity.getFilesDir() + File.separator + save;
        }
        File mFile = new File(result);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        return result;
    }

    public static WebView getWebView() {
        return mWebView;
    }

    public static WebClient getWebClient() {
        return mWebClient;
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /* 获取所有权限 */
    public static String[] getAllPermissions(Activity mActivity) {
        // Returns the manifest's requested permissions, or null if the lookup throws.
        // requestedPermissions is itself null when the manifest declares no permissions.
        String result[];
        try {
            PackageManager mPackageManager = mActivity.getPackageManager();
            String packageName = mActivity.getPackageName();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            result = mPackageInfo.requestedPermissions;
        } catch (Exception e) {
            WTLog.e(TAG, "获取权限错误: ", e);
            result = null;
        }
        return result;
    }

    /* 需要授权的权限 */
    public static List<String> getNotPermissions(Activity mActivity) {
        // A null from getAllPermissions gives an empty list, and requestPermission then asks for
        // nothing.
        List<String> result = new ArrayList<>();
        String[] permissions = getAllPermissions(mActivity);
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean isGranted = selfPermissionGranted(permission, mActivity);
                WTLog.d(TAG, "判断权限: " + permission + "授权: " + isGranted);
                if (!isGranted) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    public static boolean selfPermissionGranted(String permission, Activity mActivity) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
            // Apps targeting M or above use the Activity check. Older targets go through
            // PermissionChecker, which also reports app-op denials as not granted.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                result = (PermissionChecker.checkSelfPermission(mActivity, permission) == PermissionChecker.PERMISSION_GRANTED);
            }
        }
        return result;
    }

    public static void openLog() {
        WTLog.setLog(true);
    }

    /**
     * setWebContentsDebuggingEnabled is static and applies to the whole process. Before init the
     * request is only remembered, and init applies it.
     */
    public static void webviewDebug() {
        if (mWebView != null) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            mWebviewDebug = true;
        }
    }

    /**
     * This setter and the next two write static flags of other classes, so they take effect at
     * once and are shared by every instance.
     */
    public static void setCode(boolean isCode) {
        XXTEATOOL.ISCODE = isCode;
    }

    public static void setDownload(boolean isDownload) {
        WebClient.DOWNLOAD = isDownload;
    }

    public static void setChangeWidth(boolean isChangeWidth) {
        KeyBoardListener.ISChangeWidth = isChangeWidth;
    }

    /* 设置拦截的类型 */
    public static void setNegectFormat(String formats) {
        // Before init the formats wait in mFormats, and a second call before init replaces the
        // first.
        if (mWebClient != null) {
            mWebClient.setNegectFormat(formats);
        } else {
            mFormats = formats;
        }
    }

    public static void requestPermission(Activity mActivity) {
        List<String> permission = getNotPermissions(mActivity);
        if (permission.size() > 0) {
            // The answer reaches the Activity's onRequestPermissionsResult with
            // REQUEST_PERMISSION_CODE.
            ActivityCompat.requestPermissions(mActivity, permission.toArray(new String[permission.size()]), REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Before init only the last object and name are kept, so one pending interface survives. After
     * init each call adds another interface to the live WebView.
     */
    public static void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        } else {
            mJsObj = object;
            mJsObjName = name;
        }
    }

    public static void hideBar(Activity mActivity) {
        Window mWindow = mActivity.getWindow();
        // Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly,
        // and then they hide again.
        mWindow.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void keepLight(Activity mActivity) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void onCreate(Context context) {
        WTLog.d(TAG, "onCreate: ");
    }

    public static void onStop() {
        WTLog.d(TAG, "onStop: ");
    }

    public static void onStart() {
        WTLog.d(TAG, "onStart: ");
    }

    /**
     * mWebView is set only by init, so onPause, onResume and onDestroy throw NullPointerException
     * if called before init or after onDestroy.
     */
    public static void onPause() {
        WTLog.d(TAG, "onPause: ");
        mWebView.onPause();
    }

    public static void onResume() {
        WTLog.d(TAG, "onResume: ");
        mWebView.onResume();
    }

    public static void onRestart() {
        WTLog.d(TAG, "onRestart: ");
    }

    public static void onDestroy() {
        WTLog.d(TAG, "onDestroy: ");
        mWebView.destroy();
        // 下次 init 前的 addJavascriptInterface / setNegectFormat 留给新的 WebView
        mWebView = null;
        mWebClient = null;
    }

    /**
     * Looks up a color resource by name in the app package; a result of 0 means no such resource
     * exists.
     */
    public static int getcolors(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

}
