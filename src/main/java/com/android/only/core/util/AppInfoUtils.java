/*
 * Reads this app's version from PackageManager through the context saved by ToastUtils.init, and
 * the device id through a caller-supplied context. Every lookup falls back to 0 or an empty string
 * instead of throwing.
 */
package com.android.only.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 应用与设备信息，版本信息使用 ToastUtils.init 保存的应用上下文
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * 设备IMEI；没有权限或取不到时返回 ""
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission, and that
            // case becomes the empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo() {
        // Throws NullPointerException if ToastUtils.init has not run yet; an unknown package name
        // becomes null, and callers turn that into 0 or "".
        Context context = ToastUtils.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
