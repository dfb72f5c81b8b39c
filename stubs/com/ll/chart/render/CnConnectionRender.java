package com.ll.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.CnConnectionChart;
import com.ll.chart.adapter.CnConnectionAdapter;
import com.ll.chart.drawing.CnConnectionDrawing;
import com.ll.chart.drawing.SecurityCodesDrawing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chartdata.KlinePointValue;
import chartmodule.ChartModule;
import chartseries.ColoredLineSeries;

/**
 * Stand-in for the render of the Stock Connect capital chart of the canvas chart engine com.ll.chart
 * (not served by any registry): its panels and its own drawings (one of each kind), the x axis (the
 * minute slots of the day in minute mode, else one slot per point), the index's axis and the
 * capital axis shared by the capital counters (zero always on it), and the highlighted point.
 */
public class CnConnectionRender {
    private final CnConnectionChart chart;
    private final List<ChartModule> modules = new ArrayList<>();
    private final List<CnConnectionDrawing> drawings = new ArrayList<>();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean minuteMode = true;
    private int highlightIndex = -1;
    private float indexMin;
    private float indexMax;
    private float capitalMin;
    private float capitalMax;

    public CnConnectionRender(CnConnectionChart chart) {
        this.chart = chart;
        highlightPaint.setColor(Color.GRAY);
    }

    public void addModule(ChartModule module) {
        modules.add(module);
        chart.invalidate();
    }

    /** A drawing of the render itself; one of a kind is kept (a later one takes its place). */
    public void addDrawing(CnConnectionDrawing drawing) {
        for (int i = 0; i < drawings.size(); i++) {
            if (drawings.get(i).getClass() == drawing.getClass()) {
                drawings.set(i, drawing);
                return;
            }
        }
        drawings.add(drawing);
    }

    public boolean isMinuteMode() {
        return minuteMode;
    }

    public void setMinuteMode(boolean minuteMode) {
        this.minuteMode = minuteMode;
    }

    public void highlight(int index) {
        highlightIndex = index;
        chart.invalidate();
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public void hideHighlight() {
        highlight(-1);
    }

    /** Back to no highlight. */
    public void resetState() {
        highlightIndex = -1;
    }

    /** Drops the points held (another axis is loaded next). */
    public void clearData() {
        if (chart.getAdapter() != null) chart.getAdapter().setData(null);
    }

    /** A counter's points: the adapter's own for its counter, else from its source. */
    public List<KlinePointValue> getSeries(String code) {
        CnConnectionAdapter adapter = chart.getAdapter();
        if (adapter == null) return Collections.emptyList();
        if (code.equals(adapter.getCode())) return adapter.getData();
        List<KlinePointValue> points = adapter.getSource().getData(code);
        return points == null ? Collections.<KlinePointValue>emptyList() : points;
    }

    public boolean isHidden(String code) {
        CnConnectionAdapter adapter = chart.getAdapter();
        return adapter != null && adapter.getSource().getHiddenCodes().contains(code);
    }

    /** The colour of the counter's line; grey when it has none. */
    public int colorOf(String code) {
        for (ChartModule module : modules) {
            for (CnConnectionDrawing d : module.getDrawings()) {
                if (d instanceof ColoredLineSeries && ((ColoredLineSeries) d).getCode().equals(code)) {
                    return ((ColoredLineSeries) d).getColor();
                }
            }
        }
        return Color.GRAY;
    }

    private int slots() {
        CnConnectionAdapter adapter = chart.getAdapter();
        if (adapter == null) return 1;
        if (minuteMode && adapter.getTimePointCount() > 0) return adapter.getTimePointCount();
        return Math.max(1, adapter.getData().size());
    }

    public float slotWidth(RectF rect) {
        return rect.width() / slots();
    }

    public float xOf(int index, RectF rect) {
        return rect.left + (index + 0.5f) * slotWidth(rect);
    }

    /** The point under x; -1 outside the points. */
    public int indexAt(float x, RectF rect) {
        int index = (int) ((x - rect.left) / slotWidth(rect));
        CnConnectionAdapter adapter = chart.getAdapter();
        return adapter == null || index < 0 || index >= adapter.getData().size() ? -1 : index;
    }

    public float yOfIndex(float value, RectF rect) {
        return y(value, indexMin, indexMax, rect);
    }

    public float yOfCapital(float value, RectF rect) {
        return y(value, capitalMin, capitalMax, rect);
    }

    public float getCapitalMin() {
        return capitalMin;
    }

    public float getCapitalMax() {
        return capitalMax;
    }

    private static float y(float value, float min, float max, RectF rect) {
        float range = max > min ? max - min : 1f;
        return rect.bottom - (value - min) / range * rect.height();
    }

    private void computeRanges() {
        indexMin = Float.MAX_VALUE;
        indexMax = -Float.MAX_VALUE;
        capitalMin = 0f;
        capitalMax = 0f;
        CnConnectionAdapter adapter = chart.getAdapter();
        List<String> capitalCodes = new ArrayList<>();
        List<String> indexCodes = new ArrayList<>();
        if (adapter != null) indexCodes.add(adapter.getCode());
        for (ChartModule module : modules) {
            for (CnConnectionDrawing d : module.getDrawings()) {
                if (d instanceof ColoredLineSeries) {
                    ColoredLineSeries line = (ColoredLineSeries) d;
                    (line.isCapital() ? capitalCodes : indexCodes).add(line.getCode());
                } else if (d instanceof SecurityCodesDrawing) {
                    capitalCodes.addAll(((SecurityCodesDrawing) d).getCodes());
                }
            }
        }
        for (String code : indexCodes) {
            if (isHidden(code)) continue;
            for (KlinePointValue p : getSeries(code)) {
                indexMin = Math.min(indexMin, p.getValue());
                indexMax = Math.max(indexMax, p.getValue());
            }
        }
        if (indexMin > indexMax) {
            indexMin = 0f;
            indexMax = 1f;
        }
        for (String code : capitalCodes) {
            if (isHidden(code)) continue;
            for (KlinePointValue p : getSeries(code)) {
                capitalMin = Math.min(capitalMin, p.getValue());
                capitalMax = Math.max(capitalMax, p.getValue());
            }
        }
    }

    public void draw(Canvas canvas, RectF rect) {
        computeRanges();
        for (ChartModule module : modules) {
            for (CnConnectionDrawing d : new ArrayList<>(module.getDrawings())) {
                d.onDraw(canvas, this, rect);
            }
        }
        for (CnConnectionDrawing d : drawings) {
            d.onDraw(canvas, this, rect);
        }
        if (highlightIndex >= 0) {
            float x = xOf(highlightIndex, rect);
            canvas.drawLine(x, rect.top, x, rect.bottom, highlightPaint);
        }
    }
}
