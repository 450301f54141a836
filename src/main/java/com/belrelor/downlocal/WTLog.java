/*
 * Sends all logging through one static flag that is off until setLog(true); each method passes to
 * android.util.Log at its own level only while the flag is set.
 */
package com.belrelor.downlocal;

import android.util.Log;

/**
 * 日志开关: 默认关闭, DownlocalSdk.openLog() 打开后按同一级别写入 android.util.Log
 */
public class WTLog {
    private static boolean ISLOG = false;

    public static void setLog(boolean isLog) {
        ISLOG = isLog;
    }

    public static void d(String tag, String msg) {
        if (ISLOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ISLOG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ISLOG) {
            Log.e(tag, msg, tr);
        }
    }
}
