/*
 * Measures screen, window, title bar, status bar and bottom bar sizes of an Activity in pixels,
 * each returned as a Point with x as width and y as height. getWindowSize reads the real display
 * metrics. When any notch check fires, it subtracts the notch height from the longer side.
 * getBottomBarSize then compares that result with the resource display metrics. The notch height
 * is the content view's top, or the framework status bar dimension when that is 0. hasNotchScreen
 * runs vendor probes (reflection, resources or model strings) before the platform cutout API and
 * stops at the first one that reports a notch.
 */
package com.belrelor.downlocal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取各个组件的实际大小
 * 1: 异形屏判断:
 *      1) 厂商接口/机型
 *          华为, 小米, VIVO, OPPO, 三星, 努比亚, 魅族, 联想, 一加
 *      2) android 9.0 官方接口    AndroidP
 *
 *      Window > Screen > Title > Content    > BottomTB
 *               Screen > Title
 *               Screen > Status
 *
 * 2: 返回 Point.x=宽度 Point.y=高度
 */
public class SizeTool {
    private static final String TAG = "SizeTool";

    // 1) 屏幕 ==> 应用可用显示区域
    public static Point getWindowSize(Activity activity) {
        // getRealMetrics is reached by reflection; if the call fails, dm keeps its default zero
        // fields and the fallback below runs.
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> aClazz = Class.forName("android.view.Display");
            Method method = aClazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            WTLog.e(TAG, "getWindowSize Exception android.view.Display");
        }
        Point size = new Point(dm.widthPixels, dm.heightPixels);
        WTLog.d(TAG, "屏幕尺寸: width=" + size.x + " height=" + size.y);

        // A zero side means the real metrics were not read, so Display.getSize fills the point
        // instead and no notch is subtracted on this path.
        if (size.x == 0 || size.y == 0) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            WTLog.d(TAG, "屏幕尺寸1: width=" + size.x + " height=" + size.y);
        } else {
            // 需要减去 刘海屏
            int hotchHeight = getHotchScreenHeight(activity);
            WTLog.d(TAG, "刘海屏高度: hotchHeight=" + hotchHeight);
            // The notch is taken off the longer side only, e.g. 1080x2340 with a notch of 80 gives
            // 1080x2260; a square screen keeps both sides unchanged.
            if (hotchHeight != 0) {
                if (size.y > size.x) {
                    size.y -= hotchHeight;
                } else if (size.x > size.y) {
                    size.x -= hotchHeight;
                }
            }
        }

        WTLog.d(TAG, "屏幕尺寸2: width=" + size.x + " height=" + size.y);
        return size;
    }

    // 2) 屏幕.x * 屏幕.y
    public static Point getScreenSize(Activity activity) {
        // These metrics come from Resources, read without reflection and without any notch
        // adjustment.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        Point size = new Point(dm.widthPixels, dm.heightPixels);
        return size;
    }

    // 3) 应用部分 - 垂直方向
    //   只限于下方导航的尺寸
    public static Point getBottomBarSize(Activity activity) {
        Point size1 = getWindowSize(activity);
        Point size2 = getScreenSize(activity);

        // Width comes from the window size; height is the window height minus the screen height,
        // e.g. 2260 - 2160 = 100. Nothing clamps the difference, so equal heights give 0.
        return new Point(size1.x, size1.y - size2.y);
    }

    // 4) 系统标题栏
    public static Point getTitleSize(Activity activity) {
        // 1: 屏幕尺寸
        Point size = getScreenSize(activity);

        // 2: 定位Content 然后就是标题栏的尺寸
        View ll = activity.getWindow().findViewById(android.R.id.content);
        // getTop is the content view's offset inside its parent, used here as the title bar
        // height, while x stays the screen width; a view not yet laid out reports 0.
        size.y = ll.getTop();

        return size;
    }

    // 4) 状态栏/Status - 只限于手机顶部的状态栏
    public static Point getStatusSize(Activity activity) {
        // x stays the screen width; only y is replaced by the status bar height.
        Point size = getScreenSize(activity);

        try {
            // This reads the framework's internal status_bar_height id by reflection. On any
            // failure, size.y is 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // An instance is created only to pass to Field.get; the field value is parsed from its
            // string form into a resource id.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
            size.y = statusBarHeight;
        } catch (Exception e) {
            WTLog.e(TAG, "getStatusSize Exception");
            size.y = 0;
        }

        return size;
    }

    // 5) 刘海高度
    public static int getHotchScreenHeight(Activity activity) {
        // Returns the title bar height if it is non-zero, otherwise the status bar height. Returns
        // 0 when no check reports a notch, or when neither height can be read.
        if (hasNotchScreen(activity)) {
            // 优先取标题栏的高度, 为0时取状态栏的高度
            int height = getTitleSize(activity).y;
            if (height == 0) {
                return getStatusSize(activity).y;
            } else {
                return height;
            }
        }
        return 0;
    }

    /**
     * 获取是否是异型屏幕
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Checks run in this order and stop at the first true, so a vendor probe answers before
        // the platform cutout API is consulted; some probes have no catch of their own.
        return hasNotchAtHuawei(activity) || hasNotchAtXiaomi(activity) || hasNotchAtVivo(activity) || hasNotchAtOppo(activity) || hasNotchAtSamsung(activity) ||
                hasNotchAtNubia(activity) || hasNotchAtMeizu(activity) || hasNotchAtLenovo(activity) || hasNotchAtOnePlus(activity) ||
                hasNotchAtAndroidP(activity);
    }

    /**
     * Huawei
     */
    public static boolean hasNotchAtHuawei(Context context) {
        // A model-string match returns true without the reflective probe.
        if (Build.MODEL.contains("VOG-AL00") || Build.MODEL.contains("ELE-AL00")) {
            return true;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored; any failure
            // to load or invoke leaves ret false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            WTLog.e(TAG, "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    /**
     * Xiaomi
     */
    public static boolean hasNotchAtXiaomi(Activity activity) {
        // Only this manufacturer string runs the system property probe; any other returns false at
        // once.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            int result = 0;
            try {
                ClassLoader cl = activity.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                // SystemProperties.getInt(String, int) is looked up by reflection and called with
                // default 0, so a missing property and a reflection failure both give false; only
                // the value 1 counts.
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = "ro.miui.notch";
                valueArgs[1] = 0;
                result = (int) get.invoke(SystemProperties, valueArgs);
            } catch (Exception e) {
                WTLog.e(TAG, "hasNotchAtXiaomi Exception");
            }
            return result == 1;
        } else {
            return false;
        }
    }

    /**
     * VIVO
     */
    public static boolean hasNotchAtVivo(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = int.class;
            // The flag argument is passed as is; any failure to load or call the method leaves ret
            // false.
            Method get = FtFeature.getMethod("isFeatureSupport", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = 0x00000020;
            ret = (boolean) get.invoke(FtFeature, valueArgs);
        } catch (Exception e) {
            WTLog.e(TAG, "hasNotchAtVivo Exception");
        }
        return ret;
    }

    /**
     * OPPO
     */
    public static boolean hasNotchAtOppo(Activity activity) {
        // Asks the package manager for a vendor feature name; there is no reflection and nothing
        // is caught here.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * SAMSUNG
     */
    public static boolean hasNotchAtSamsung(Activity activity) {
        try {
            Resources resources = activity.getResources();
            // Looks up a framework string resource; a resId of 0 means it does not exist, and any
            // non-empty value counts as a notch.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout",
                    "string", "android");
            //获取到刘海屏的配置信息
            String spec = resId > 0 ? resources.getString(resId) : null;
            if (spec != null && !TextUtils.isEmpty(spec)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            WTLog.e(TAG, "hasNotchAtSamsung Exception");
            return false;
        }
    }

    /**
     * NUBIA
     */
    public static boolean hasNotchAtNubia(Activity activity) {
        // Matched by model substring only.
        if (Build.MODEL.contains("NX606J")) {
            return true;
        }

        return false;
    }

    /**
     * Meizu
     */
    public static boolean hasNotchAtMeizu(Activity activity) {
        boolean ret = false;
        try {
            Class FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            // Reads a static boolean field, hence get(null); a missing class or field leaves ret
            // false.
            Field get = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) get.get(null);
        } catch (Exception e) {
            WTLog.e(TAG, "hasNotchAtMeizu Exception");
        }
        return ret;
    }

    /**
     * Lenovo
     */
    public static boolean hasNotchAtLenovo(Activity activity) {
        Resources resources = activity.getResources();
        boolean ret = false;
        // A framework bool resource; when it is absent (resId 0) the result is false.
        int resId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        if (resId > 0) {
            return resources.getBoolean(resId);
        }
        return ret;
    }

    /**
     * ONEPLUS
     */
    public static boolean hasNotchAtOnePlus(Activity activity) {
        // Matched by model substring only.
        if (Build.MODEL.contains("ONEPLUS A6000") || Build.MODEL.contains("ONEPLUS A6010")
                || Build.MODEL.contains("GM1900")) {
            return true;
        }

        return false;
    }

    /**
     * AndroidP 官方接口
     */
    public static boolean hasNotchAtAndroidP(Activity activity) {
        DisplayCutout displayCutout = null;
        View rootView = activity.getWindow().getDecorView();

        // DisplayCutout exists only from API 28, so older releases return false; the insets are
        // null while the decor view is not attached to a window, which also reads as no notch.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = rootView.getRootWindowInsets();
            if (windowInsets != null) {
                displayCutout = windowInsets.getDisplayCutout();
            }
        }

        // Any non-null cutout counts, whatever its size.
        if (displayCutout != null) {
            return true;
        }

        return false;
    }

}
