package com.melritec.core.deviceid.impl;

import android.content.Context;

import java.util.Map;

/**
 * The device's advertising id (OAID) as text, from deviceid.OaidHelper ("" when the device has none).
 */
public final class OaidHelper {

    private static final OaidHelper INSTANCE = new OaidHelper();

    private OaidHelper() {
    }

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        Map<?, ?> ids = deviceid.OaidHelper.getOaid(context);
        Object id = ids == null ? null : ids.get("id");
        return id == null ? "" : id.toString();
    }
}
