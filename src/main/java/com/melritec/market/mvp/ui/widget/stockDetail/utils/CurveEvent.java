package com.melritec.market.mvp.ui.widget.stockDetail.utils;

/** Steps of the intraday curve's load that the chart logs. */
public final class CurveEvent {
    private CurveEvent() {
    }

    public enum Step {
        SOURCE_CURVE_DATA_INIT,
        START_REFRESH_CURVE,
        DO_UPDATE_CURVE
    }
}
