/*
 * Click listener that makes the view non-clickable while it handles a click, then restores
 * clickability after a delay (1000 ms unless given), and reports each click to the Sensors Data
 * tracker; subclasses supply onViewClick.
 */
package listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @desc：控制控件点击间隔
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    private long delay = 1000;

    public OnViewClickListener() {
    }

    public OnViewClickListener(long delay) {
        this.delay = delay;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.setClickable(false);
        onViewClick(v);
        // Posted after the handler returns, so if the handler changes clickability itself, this
        // still forces it back to true once the delay ends.
        v.postDelayed(() -> v.setClickable(true), delay);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onViewClick(View v);
}
