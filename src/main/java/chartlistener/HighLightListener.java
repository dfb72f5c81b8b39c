package chartlistener;

/** A view that follows the chart's highlighted point (see HighLightCallback). */
public interface HighLightListener {}
