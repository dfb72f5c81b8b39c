/*
 * Tracks the range of a candle chart's volume pane. Each candle's volume entry widens the module's
 * min and max entries, and the range is then forced to include zero.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.module;

import com.ll.chart.adapter.ChartAdapter;
import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.module.base.AbsChartModule;

import chartentry.KlineCandle;
import chartentry.QuoteValue;

public class VolumeModule extends AbsChartModule<KlineCandle> {

    public VolumeModule() {
        super(ModuleType.VOLUME);
    }

    @Override
    public void computeMinMax(int index, KlineCandle data, ChartAdapter adapter) {
        // Each candle is compared with the entries left by the previous call, so the range grows
        // across all the indices visited.
        if (data.getVolumeEntry().value < getMinEntry().value) {
            setMinEntry(data.getVolumeEntry());
        }

        if (data.getVolumeEntry().value > getMaxEntry().value) {
            setMaxEntry(data.getVolumeEntry());
        }

        // Fresh QuoteValue objects hold the clamped bounds, so a candle's own volume entry is
        // never changed. For example, volumes from 120 to 500 end as a min of 0 and a max of 500.
        QuoteValue max = new QuoteValue();
        QuoteValue min = new QuoteValue();

        float bMax = getMaxEntry().value;
        float bMin = getMinEntry().value;

        // keep zero inside the range
        if (bMax < 0) {
            bMax = 0;
        }

        if (bMin > 0) {
            bMin = 0;
        }

        min.value = bMin;
        max.value = bMax;

        setMinEntry(min);
        setMaxEntry(max);
    }
}
