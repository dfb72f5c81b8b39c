/*
 * Opens the app's private SharedPreferences file whose name ends in the app key, so each app key
 * keeps its own separate settings.
 */
package com.qiyukf.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiyukf.nimlib.AppContext;

public final class BizPreferences {

    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("NIMSDK_biz_" + AppContext.getAppKey(), Context.MODE_PRIVATE);
    }
}
