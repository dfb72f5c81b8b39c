package appcontext;

import android.app.Activity;
import android.view.View;

/** Lets go of what still holds a closing activity. */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    /** The input method keeps the focused view (and with it the activity) until focus moves. */
    public static void release(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }
}
