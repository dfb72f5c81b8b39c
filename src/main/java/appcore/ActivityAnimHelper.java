package appcore;

import android.app.Activity;

/** The app's page transitions. */
public final class ActivityAnimHelper {
    private ActivityAnimHelper() {
    }

    /** A page that closes fades out over the page below, which shows at once. */
    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(0, com.melritec.common.R.anim.view_alpha_out);
    }
}
