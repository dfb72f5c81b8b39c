package com.melritec.market.mvp.ui.utils;

/** The text of the chart's axis and highlight labels: as the chart gives it, null as empty. */
public final class ChartTextUtils {

    /** Formats a label's text. */
    public interface TextFormatter {
        String format(String text);
    }

    public static TextFormatter formatter = text -> text == null ? "" : text;

    private ChartTextUtils() {
    }
}
