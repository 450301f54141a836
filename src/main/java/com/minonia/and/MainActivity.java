/*
 * Hosts a web game inside a single Activity whose WebView is owned by DownlocalSdk, which onCreate
 * sets up with the page address, a key from Config and a JavaScript bridge exposed to pages as
 * "quick". After that setup, jsface gets the WebView and sdkface, and sdkface gets jsface back, so
 * the bridge and the native SDK layer can call each other. Nearly every lifecycle, permission and
 * activity-result callback is forwarded to sdkface, and most then call DownlocalSdk.hideBar again.
 * Login requests from WtSdk arrive through sdklisten and go to sdkface; the back key goes to
 * jsface; endGame confirms before exiting the process.
 */
package com.minonia.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belrelor.downlocal.DownlocalSdk;
import com.belrelor.downlocal.WTLog;

import java.util.List;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    private JsInterface jsface = null;
    private SdkInterface sdkface = null;
    /**
     * Static and reassigned in each onCreate, so it refers to the most recently created instance;
     * the endGame dialog listeners read it.
     */
    private static Activity activity;
    private GoogleSignInClient mGoogleSignInClient;

    private List<Activity> activityList;
    private View floatView;

    private WtSdk wtsdk;

    /**
     * Handed to WtSdk in initsdk. goLogin maps "1" to the Facebook path and "2" to the Google
     * path; any other string does nothing.
     */
    SdkListen sdklisten = new SdkListen() {
        public void onInit(int status) {
            WTLog.d("SDKMainActivity", "init: ");
        }

        public void goLogin(String platFormType) {
            if (platFormType.equals("1")) {
                facelogin();
            }

            if (platFormType.equals("2")) {
                googlelogin();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before DownlocalSdk.init below, which receives this field.
        activity = this;
        jsface = new JsInterface();
        sdkface = new SdkInterface();

        // The same hideBar call is repeated after restart, start, resume, new intents,
        // configuration changes, permission results, activity results and dialog closes, so
        // whatever it sets is reapplied after each of those events.
        DownlocalSdk.hideBar(this);
        DownlocalSdk.keepLight(this);

        DownlocalSdk.setChangeWidth(false);
        DownlocalSdk.requestPermission(this);

		/* 不自动更新的文件后缀名，逗号区分 */
        DownlocalSdk.setNegectFormat("js,css,proto");

        /* 设置JS接口，这样网页就能调用本地接口代码 */
        DownlocalSdk.addJavascriptInterface(jsface, "quick");
        /* 启动sdk */
        DownlocalSdk.init(activity, "https://h5.gamehost.example/game/121/", "", Config.XXTEA_KEY);

        // The return value of the second isInitialized call is discarded; only the logged call's
        // result is used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        WTLog.d("Facebook=MainActivity", "init=:"+FacebookSdk.isInitialized());
        FacebookSdk.isInitialized();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        WTLog.d("GoogleMainActivity","GoogleGoogleGoogleGoogle=: "  + R.string.server_client_id);

        // Order matters: WtSdk is set up first, and jsface.init runs after DownlocalSdk.init so
        // getWebView is asked only once the SDK has started. sdkface is initialized last because
        // it is given the jsface that is already set up.
        initsdk();
        jsface.init(this,  DownlocalSdk.getWebView(),sdkface);
        sdkface.init(this,jsface);
    }

    /**
     * Sends Google sign-in through the overridden startActivityForResult with request code 1008,
     * so sdkface also sees the launch; the result comes back through onActivityResult.
     */
    public void togoogle() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1008);
    }

    /**
     * Fetches the WtSdk singleton and registers sdklisten; tologin relies on this having run,
     * since wtsdk stays null until then.
     */
    public void initsdk() {
        wtsdk = WtSdk.getInstance();
        wtsdk.init(this, sdklisten);
    }

    public void tologin() {
        wtsdk.login();

    }

    public void facelogin() {

        sdkface.facelogin();
    }

    public void googlelogin() {

        sdkface.googlelogin();
    }

    /**
     * In these lifecycle overrides sdkface is notified before the superclass method runs; jsface
     * is told only about resume and pause.
     */
    @Override
    protected void onRestart() {
        WTLog.d(TAG, "onRestart: ");
        sdkface.onRestart();
        DownlocalSdk.hideBar(this);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        WTLog.d(TAG, "onStart: ");
        sdkface.onStart();
        DownlocalSdk.hideBar(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        WTLog.d(TAG, "onResume: ");
        sdkface.onResume();
        jsface.onResume();
        DownlocalSdk.hideBar(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WTLog.d(TAG, "onPause: ");
        sdkface.onPause();
        jsface.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        WTLog.d(TAG, "onStop: ");
        sdkface.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        WTLog.d(TAG, "onDestroy: ");
        sdkface.onDestroy();
        // The DownlocalSdk teardown runs after sdkface has handled destruction.
        DownlocalSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WTLog.d(TAG, "onNewIntent: ");
        sdkface.onNewIntent(intent);
        DownlocalSdk.hideBar(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WTLog.d(TAG, "onConfigurationChanged: ");
        sdkface.onConfigurationChanged(newConfig);
        DownlocalSdk.hideBar(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WTLog.d(TAG, "onRequestPermissionsResult: ");
        sdkface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DownlocalSdk.hideBar(this);
    }

    /**
     * Every activity this Activity launches for a result, not only Google sign-in, is reported to
     * sdkface after the system has started it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        WTLog.d(TAG, "startActivityForResult: ");
        super.startActivityForResult(intent, requestCode);
        sdkface.startActivityForResult(intent, requestCode);
    }

    /**
     * All results, whatever the request code, are logged and forwarded to sdkface; this class does
     * not read the Google sign-in result itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WTLog.d(TAG, "onActivityResult: ");
        WTLog.d("GoogleGoogle==MainActivity", "onActivityResult1: "+requestCode);
        WTLog.d("GoogleGoogle==MainActivity", "onActivityResult2: "+resultCode);
        WTLog.d("GoogleGoogle==MainActivity", "onActivityResult3: "+ data);
        sdkface.onActivityResult(requestCode, resultCode, data);
        DownlocalSdk.hideBar(this);
    }

    /**
     * The completion listener is tied to this Activity and does nothing, so sign-out runs without
     * any follow-up action here.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Besides handing the bundle to sdkface, each state save signs the Google client out whenever
     * a client exists.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WTLog.d(TAG, "onSaveInstanceState: ");
        sdkface.onSaveInstanceState(outState);

        if (mGoogleSignInClient != null) {
            signOut();
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WTLog.d(TAG, "onRestoreInstanceState: ");
        sdkface.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only the back key is consumed (returns true) and handed to jsface.onBackPressed. Home,
     * volume, menu and every other key return false without calling the superclass method.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WTLog.d(TAG, "onKeyDown: " + keyCode);
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_BACK:
                WTLog.d(TAG, "onKeyDown: KEYCODE_BACK = 4");
                jsface.onBackPressed();
                ret = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Confirming signs out of Google when a client exists and then ends the process with
     * System.exit(0). Choosing cancel, backing out or any dismissal calls hideBar on the static
     * activity field.
     */
    public void endGame() {
        new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (null != mGoogleSignInClient) {
                            signOut();
                        }
                        System.exit(0);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DownlocalSdk.hideBar(activity);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DownlocalSdk.hideBar(activity);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DownlocalSdk.hideBar(activity);
            }
        }).show();
    }

}
