// Stand-in for the SDK's hot-reload drawables (ZOLOZ toolkit, not served): title bar backgrounds.
package drabelio.ap.com.toolkit.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class HotReloadDrawable {

    public static Drawable titlebar_bg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, Color.LTGRAY);
        return drawable;
    }

    public static Drawable titlebar_bg_without_line() {
        return new ColorDrawable(Color.WHITE);
    }
}
