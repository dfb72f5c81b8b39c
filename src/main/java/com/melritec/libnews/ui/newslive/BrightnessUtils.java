/*
 * Reads and writes the window's own screenBrightness, which sets the level for that page only, on
 * a 0-100 scale.
 */
package com.melritec.libnews.ui.newslive;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** The live page's screen brightness (0-100): the system's at start, then the page's own. */
public final class BrightnessUtils {
    private BrightnessUtils() {
    }

    /** The page starts at the system brightness. */
    public static void init(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The override-none value is negative, so getBrightness falls back to the system setting
        // until setBrightness runs.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    public static int getBrightness(Activity activity) {
        float own = activity.getWindow().getAttributes().screenBrightness;
        if (own >= 0) {
            return Math.round(own * 100);
        }
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // The system setting runs 0-255, with 128 when it is missing: 128 gives 128*100/255 =
        // 50.2, rounded to 50.
        return Math.round(system * 100 / 255f);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Out-of-range input is clamped first: 150 stores 1.0, -5 stores 0.0 and 40 stores 0.4.
        params.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
        activity.getWindow().setAttributes(params);
    }
}
