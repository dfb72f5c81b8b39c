package com.ll.chart.module.base;

import com.ll.chart.adapter.ChartAdapter;
import com.ll.chart.enumeration.ModuleType;

/** Stand-in for a panel of the canvas chart engine com.ll.chart (not served by any registry) whose range each bar widens. */
public abstract class AbsChartModule<T> extends AbsModule {

    protected AbsChartModule(ModuleType moduleType) {
        super(moduleType);
    }

    /** Widens the min and max entries by the bar at index. */
    public abstract void computeMinMax(int index, T data, ChartAdapter adapter);
}
