/*
 * Declares a final class with no declared members.
 */
package com.melritec.libcomment.ui.widget.chart;

public final class ChartDefaults {
}
