/*
 * Application subclass that hands the application context to DownlocalSdk when the application is
 * created.
 */
package com.minonia.and;

import android.app.Application;

import com.belrelor.downlocal.DownlocalSdk;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DownlocalSdk.onCreate(getApplicationContext());
    }
}
