package com.melritec.core.uitls.stutusbar;

import android.os.Build;

import java.util.Locale;

/** Devices whose ROM draws its own status bar (MIUI, Flyme): their windows' flags don't show that content lies under it. */
public final class StatusBarChecker {

    private StatusBarChecker() {
    }

    public static boolean isSpecialDevice() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("xiaomi") || maker.contains("meizu");
    }
}
