/*
 * Holds shared constants: a name string, a four-int key array for XXTEA encryption, file extension
 * lists, a log tag and two boolean switches.
 */
package com.minonia.and;

public class Config {
    public static final String JsName = "quick";
    // 加密/解密
    public static int[] XXTEA_KEY = {0, 0, 0, 0};
    // 压缩文本文件扩展名
    public static final String MustFormat = "jszip.js";
    // 二进制文件扩展名
    public static final String NegectFormat = "js,css,proto";
    // 日志/SDK
    public static final String TAG = "WTGAME";
    public static final boolean OpenSdk = true;//是否使用sdk功能
    public static final boolean OpenDebug = false;//是否使用调试模式
}
