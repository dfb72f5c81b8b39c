package com.melritec.market.mvp.ui.chart;

import entry.MinutePoint;

/** Told what a minute chart's user highlights: the minute, its cost (average) price and its index; then its end. */
public interface MinuteCallback {
    void onHighlight(MinutePoint point, float cost, int position);

    void onHighlightCleared();
}
