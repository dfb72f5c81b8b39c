package chartmodule;

import com.ll.chart.drawing.CnConnectionDrawing;
import com.ll.chart.enumeration.ChartModuleType;

import chartseries.ColoredLineSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a panel of the canvas chart engine com.ll.chart (not served by any registry): its
 * kind and what it draws, in order; its lines are drawings too, so clearing the drawings drops them.
 */
public class ChartModule {
    private final ChartModuleType type;
    private final List<CnConnectionDrawing> drawings = new ArrayList<>();

    public ChartModule(ChartModuleType type) {
        this.type = type;
    }

    public ChartModuleType getType() {
        return type;
    }

    public List<CnConnectionDrawing> getDrawings() {
        return drawings;
    }

    public void addDrawing(CnConnectionDrawing drawing) {
        drawings.add(drawing);
    }

    public void addLine(ColoredLineSeries line) {
        drawings.add(line);
    }

    /** The first drawing of that class; null when none. */
    public CnConnectionDrawing findDrawing(Class<?> type) {
        for (CnConnectionDrawing drawing : drawings) {
            if (type.isInstance(drawing)) return drawing;
        }
        return null;
    }
}
