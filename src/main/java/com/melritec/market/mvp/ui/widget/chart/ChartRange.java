package com.melritec.market.mvp.ui.widget.chart;

/** Price ranges of the charts. */
public final class ChartRange {

    private ChartRange() {
    }

    /** A price range read anew at each use (a chart's range that follows its data), as the trades bars take it. */
    public abstract static class ValueLimits extends BarChartDrawProxy.MaxMinValue {
        protected ValueLimits() {
            super(Float.NaN, Float.NaN);
        }

        @Override
        public abstract float getMax();

        @Override
        public abstract float getMin();
    }
}
