package com.ll.chart.module.base;

import com.ll.chart.enumeration.ModuleType;

/** Stand-in for an overlay of the canvas chart engine com.ll.chart (not served by any registry): it shows beside the others. */
public abstract class OverlayModule<T> extends BaseModule<T> {

    protected OverlayModule(ModuleType type) {
        super(type);
    }
}
