package com.melritec.common.utils;

import android.text.TextUtils;

/** A phone number as the member reads it: "+852 12345678" (the number alone without an area code). */
public final class PhoneFormatUtils {
    private PhoneFormatUtils() {
    }

    public static String format(String areaCode, String phone) {
        return TextUtils.isEmpty(areaCode) ? phone : "+" + areaCode + " " + phone;
    }
}
