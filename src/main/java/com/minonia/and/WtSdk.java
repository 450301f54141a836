/*
 * Keeps one shared WtSdk that remembers an Activity and a listener on init and, after a successful
 * init, opens LoginActivity when login is called.
 */
package com.minonia.and;

import android.app.Activity;
import android.content.Intent;

public class WtSdk {
    private boolean mInit = false;
    private Activity mActivity = null;
    private SdkListen mSdkListen = null;
    private static WtSdk mWtSdk;

    public static WtSdk getInstance() {
        if (mWtSdk == null) {
            mWtSdk = new WtSdk();
        }
        return mWtSdk;
    }

    /**
     * A null listener leaves mInit false, and login then does nothing. A non-null listener is also
     * passed to SdkTool and receives onInit.
     */
    public void init(Activity activity, SdkListen sdkListen) {
        mInit = true;
        mActivity = activity;
        if (sdkListen != null) {
            mSdkListen = sdkListen;
            SdkTool.mSdkListen = sdkListen;
            if (mInit) {
                mSdkListen.onInit(1);
            } else {
                mSdkListen.onInit(0);
            }
        } else {
            mInit = false;
        }
    }

    public void login() {
        if (mInit) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
