package com.melritec.market.mvp.ui.chart;

import entry.MinutePoint;

/**
 * A chart's highlight listener that hears minute charts too: a K-line bar's highlight and its end (as the K-line
 * charts tell them), and a minute's highlight shown and hidden (the MinuteCallback of a minute chart).
 */
public interface KlineHighlightListener extends com.melritec.libcomment.ui.widget.chart.KlineHighlightListener, MinuteCallback {
    void onHighlightShown(MinutePoint item, float cost, int entryIndex);

    void onHighlightHidden();

    @Override
    default void onHighlight(MinutePoint point, float cost, int position) {
        onHighlightShown(point, cost, position);
    }

    @Override
    default void onHighlightCleared() {
        onHighlightHidden();
    }
}
