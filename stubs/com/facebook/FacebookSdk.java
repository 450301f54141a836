/* Stand-in for the Facebook SDK (not served in a form that runs here): initialisation flag only. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized = false;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
