/*
 * WebView subclass that logs its destruction and drops evaluateJavascript calls until
 * WebClient.LOADING_FINISH is set.
 */
package com.belrelor.downlocal;

import android.content.Context;
import android.webkit.ValueCallback;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context, null);
    }

    @Override
    public void destroy() {
        WTLog.e("WebView", "游戏的webview被干掉了啊啊啊啊啊啊啊");
        super.destroy();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Before the flag is set the script is not queued and resultCallback is never called.
        if (WebClient.LOADING_FINISH) {
            super.evaluateJavascript(script, resultCallback);
        }
    }
}
