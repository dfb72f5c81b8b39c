package com.melritec.core.deviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI where the app may read it ("" otherwise: apps may not on current Android).
 */
public final class IMEIUtils {

    private static final IMEIUtils INSTANCE = new IMEIUtils();

    private IMEIUtils() {
    }

    public static IMEIUtils getInstance() {
        return INSTANCE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
