// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): global configuration holder of the SDK.
package com.alipay.zoloz.config;

import android.content.Context;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private Context applicationContext;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
