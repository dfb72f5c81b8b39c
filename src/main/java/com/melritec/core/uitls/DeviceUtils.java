package com.melritec.core.uitls;

import android.content.Context;

import appcontext.AppContextHolder;
import deviceid.OaidHelper;

/**
 * This device's identity.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A tablet: the smallest screen side is 600dp or more. */
    public static boolean isPad() {
        return AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The id this install gave the device (kept in the "device" preferences). */
    public static String getDeviceId() {
        return OaidHelper.readCdid(AppContextHolder.getContext().getSharedPreferences("device", Context.MODE_PRIVATE));
    }
}
