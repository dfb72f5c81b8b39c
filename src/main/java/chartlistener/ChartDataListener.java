package chartlistener;

/** A view the chart's data go to (through KLineDataCenter's watchers). */
public interface ChartDataListener {}
