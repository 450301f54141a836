/*
 * Shows a login screen with two provider buttons and a close button. Each provider button passes a
 * login-type code to the listener held in SdkTool's static mSdkListen field, and the close button
 * just finishes the activity.
 */
package com.minonia.and;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrelor.downlocal.WTLog;

public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    private static Activity activity;
    private SdkInterface sdkface = null;
    private SdkListen mSdkListen = null;
    private TextView hw_title;
    private ImageButton fbbut;
    private ImageButton googlebut;
    private Button button3;

    private static Activity mactivity;

    public void init(Activity mainActivity, SdkListen sdklistener) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field keeps a reference to this instance after it is destroyed, until the
        // next onCreate overwrites it.
        activity = this;
        setContentView(R.layout.applogin);
        hw_title = findViewById(R.id.hw_title);
        fbbut = findViewById(R.id.facebut);
        googlebut = findViewById(R.id.googlebut);
        button3 = findViewById(R.id.button3);
        fbbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WTLog.d("click2", "facebooklogin");
                // The Facebook button passes "1" and the Google button below passes "2". What each
                // code means is decided by goLogin.
                SdkTool.mSdkListen.goLogin("1");
            }
        });
        googlebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WTLog.d("click2", "googlelogin");
                SdkTool.mSdkListen.goLogin("2");
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WTLog.d("click2", "closelogin");
                // Closing only finishes this activity and sends nothing to the listener, so the
                // caller gets neither success nor failure from this path.
                finish();
            }
        });
    }
}
