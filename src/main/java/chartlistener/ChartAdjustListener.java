package chartlistener;

/** A view that follows the chart's price adjustment. */
public interface ChartAdjustListener {}
