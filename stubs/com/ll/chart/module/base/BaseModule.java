package com.ll.chart.module.base;

import com.ll.chart.drawing.AbsDrawing;
import com.ll.chart.enumeration.ModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a panel of a chart of the canvas chart engine com.ll.chart (not served by any
 * registry): its kind, whether it is shown, its drawings and the space kept above and below it.
 */
public abstract class BaseModule<T> extends ChartModule {
    private final ModuleType type;
    private final List<AbsDrawing<?>> drawings = new ArrayList<>();
    private boolean selected;
    private float topOffset;
    private float bottomOffset;

    protected BaseModule(ModuleType type) {
        this.type = type;
    }

    public ModuleType getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void addDrawing(AbsDrawing<?> drawing) {
        drawings.add(drawing);
    }

    public List<AbsDrawing<?>> getDrawings() {
        return drawings;
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
