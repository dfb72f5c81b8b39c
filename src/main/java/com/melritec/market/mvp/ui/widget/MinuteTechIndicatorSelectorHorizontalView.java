package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The landscape intraday and five-day charts' indicator chips: the landscape K-line chart's selector, shown for the timelines. */
public class MinuteTechIndicatorSelectorHorizontalView extends TechIndicatorSelectorHorizontalViewOpenGL {

    public MinuteTechIndicatorSelectorHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
