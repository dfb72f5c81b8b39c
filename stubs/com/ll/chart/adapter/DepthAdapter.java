package com.ll.chart.adapter;

import java.util.ArrayList;
import java.util.List;

import entity.DepthEntry;

/**
 * Stand-in for the depth-chart data adapter of the canvas chart engine com.ll.chart (not served by
 * any registry): the entries (bids then asks), the highlighted one, price decimals and units.
 */
public class DepthAdapter {

    private final List<DepthEntry> items = new ArrayList<>();
    private int highlightIndex = -1;
    private int priceScale = 2;
    private String priceUnit = "";
    private String amountUnit = "";

    public void setData(List<DepthEntry> entries, int priceScale, String priceUnit, String amountUnit) {
        items.clear();
        items.addAll(entries);
        this.priceScale = priceScale;
        this.priceUnit = priceUnit;
        this.amountUnit = amountUnit;
    }

    public int getCount() {
        return items.size();
    }

    public DepthEntry getItem(int position) {
        return items.get(position);
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    public int getPriceScale() {
        return priceScale;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getAmountUnit() {
        return amountUnit;
    }
}
