package compoundicons;

import android.view.View;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.internal.IconicsViewsUtils;

/**
 * Joins a compound icon to the view that shows it.
 */
public final class MarketConfigManager {

    private MarketConfigManager() {
    }

    /** An animated icon gets the view to redraw it (iconics' own check); null stays null. */
    public static IconicsDrawable attach(IconicsDrawable drawable, View view) {
        return IconicsViewsUtils.checkAnimation(drawable, view);
    }
}
