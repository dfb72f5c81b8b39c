package chartcore;

import com.ll.chart.Chart;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the controller of the canvas chart engine com.ll.chart (not served by any registry): the charts that move together. */
public class ChartController {
    private final List<Chart> charts = new ArrayList<>();

    public void bindChart(Chart chart) {
        charts.add(chart);
    }
}
