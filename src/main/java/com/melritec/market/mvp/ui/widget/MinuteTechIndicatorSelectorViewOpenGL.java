package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The intraday and five-day charts' indicator chips under the chart: the K-line chart's selector, shown for the timelines. */
public class MinuteTechIndicatorSelectorViewOpenGL extends TechIndicatorSelectorViewOpenGL {

    public MinuteTechIndicatorSelectorViewOpenGL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
