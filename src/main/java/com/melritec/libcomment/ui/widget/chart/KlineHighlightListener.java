/*
 * Receives a highlighted K-line point with its neighbour point, type and position, and highlight
 * cancellation.
 */
package com.melritec.libcomment.ui.widget.chart;

import androidx.annotation.Nullable;

import kline.KlinePoint;

public interface KlineHighlightListener {

    void onKlineHighlight(int type,KlinePoint lastChart, @Nullable KlinePoint chart, int position);

    void onCancelKlineHighlight();
}
