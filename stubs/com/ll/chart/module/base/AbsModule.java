package com.ll.chart.module.base;

import com.ll.chart.enumeration.ModuleType;

import chartentry.QuoteValue;

/**
 * Stand-in for a panel of the canvas chart engine com.ll.chart (not served by any registry): its
 * kind and the least and greatest value of the bars in view (the engine widens them bar by bar).
 */
public abstract class AbsModule {
    private final ModuleType moduleType;
    private QuoteValue minEntry = new QuoteValue(Float.MAX_VALUE);
    private QuoteValue maxEntry = new QuoteValue(-Float.MAX_VALUE);

    protected AbsModule(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public QuoteValue getMinEntry() {
        return minEntry;
    }

    public void setMinEntry(QuoteValue minEntry) {
        this.minEntry = minEntry;
    }

    public QuoteValue getMaxEntry() {
        return maxEntry;
    }

    public void setMaxEntry(QuoteValue maxEntry) {
        this.maxEntry = maxEntry;
    }
}
