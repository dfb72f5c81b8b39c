/*
 * Narrows the parent's seven-argument updateKlineOpenGLData to six by passing null as market. The
 * parent's code reads only the kline and the format, so the landscape text matches the portrait
 * one.
 */
package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.lib.lbcharts.model.HighLightInfo;

import java.text.DecimalFormat;

/** The landscape highlight popup's K-line part: the portrait one's, without a market. */
public class KlineHighlightDetailHorView extends KlineHighlightDetailView {

    public KlineHighlightDetailHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateKlineOpenGLData(int index, HighLightInfo info, DecimalFormat format, String counterId, int direction,
                                      int amountPrecision) {
        updateKlineOpenGLData(index, info, format, counterId, direction, amountPrecision, null);
    }
}
