package com.ll.chart.module.base;

import com.ll.chart.enumeration.ModuleType;

/** Stand-in for an indicator panel of the canvas chart engine com.ll.chart (not served by any registry): one of its kind shows at a time. */
public abstract class IndicatorModule<T> extends BaseModule<T> {

    protected IndicatorModule(ModuleType type) {
        super(type);
    }
}
