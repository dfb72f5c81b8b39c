package com.melritec.common.utils.upgrade;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * What the app keeps about new versions (the version last offered, when it was offered).
 */
public final class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    /** Forgets it, e.g. when the user clears the app's data. */
    public void clear() {
        AppContextHolder.getContext().getSharedPreferences("upgrade", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
