package rom;

import android.os.Build;

/**
 * The device maker's system build.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static String getUiVersion() {
        return Build.DISPLAY;
    }
}
