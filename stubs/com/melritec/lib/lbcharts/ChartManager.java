package com.melritec.lib.lbcharts;

import android.app.Activity;

/**
 * Stand-in for the OpenGL chart engine's manager (com.melritec.lib.lbcharts, not served): the
 * engine keeps chart surfaces per page; this stand-in keeps none, so a page's release frees nothing.
 */
public final class ChartManager {
    private static final ChartManager INSTANCE = new ChartManager();

    private ChartManager() {
    }

    public static ChartManager getInstance() {
        return INSTANCE;
    }

    /** Frees the charts of the page (none are kept here). */
    public void release(Activity activity) {
    }
}
