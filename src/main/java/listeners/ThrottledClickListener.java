/*
 * Click listener that forwards a click to onThrottledClick only when at least 1000 ms have passed
 * since the last forwarded click, timed per listener instance; every click, forwarded or not, is
 * still reported to the Sensors Data tracker.
 */
package listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * 点击间隔
     */
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Starts at 0, so the first click always passes, because the current epoch time is far past
     * the interval.
     */
    private long lastClickTime;

    public ThrottledClickListener() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Dropped clicks leave the baseline unchanged: with last at 2000, a click at 2800 is
        // ignored (800 < 1000), while one at 3000 passes and becomes the new baseline.
        if (nowTime - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = nowTime;
            this.onThrottledClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onThrottledClick(View v);
}
