package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.lib.lbcharts.model.HighLightInfo;

import java.text.DecimalFormat;

/** The landscape highlight popup's intraday part: the portrait one's, the change on the previous close the chart reports. */
public class MinuteHighlightDetailHorView extends MinuteHighlightDetailView {

    public MinuteHighlightDetailHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateDataMinuteOpenGL(String counterId, HighLightInfo info, DecimalFormat format, boolean showVolume, int dataCount) {
        if (info == null || info.minute == null) {
            return;
        }
        updateData(counterId, info, info.prev_close, format, showVolume, dataCount, null);
    }
}
