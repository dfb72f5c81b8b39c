package chartlistener;

/** A view that follows the member's interaction with the chart (clicks, long presses, drawing). */
public interface ChartInteractionListener {}
