package com.melritec.core.uitls;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.melritec.core.multilingual.LanguageUtils;

/**
 * Facts about the device and the app that the engine's headers carry.
 */
public final class AppInfoHelper {

    private AppInfoHelper() {
    }

    /** A tablet (AbConfigManager.DeviceTypeHelper's rule). */
    public static boolean isTablet(Context context) {
        return com.melritec.common.utils.AbConfigManager.DeviceTypeHelper.isTablet();
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    /** The advertising id: this app reads none. */
    public static String getIdfa() {
        return "";
    }

    public static String getLanguage() {
        return LanguageUtils.getLanguage();
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    /** This install's client id (the one AccountService.getClientId gives). */
    public static String getClientId() {
        return DeviceUtils.getDeviceId();
    }

    /** The app's version name ("" when the package manager doesn't know it). */
    public static String getAppVersion() {
        Context context = appcontext.AppContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The name of the process with this id, or "" when the device doesn't list it. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return pid == android.os.Process.myPid() ? Application.getProcessName() : "";
    }
}
