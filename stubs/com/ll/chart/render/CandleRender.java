package com.ll.chart.render;

import chartconfig.KlineColorConfig;

/** Stand-in for the candle chart render of the canvas chart engine com.ll.chart (not served by any registry). */
public class CandleRender extends AbsRender<KlineColorConfig> {

    public CandleRender(KlineColorConfig config) {
        super(config);
    }
}
