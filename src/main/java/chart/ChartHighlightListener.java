package chart;

/** A view that shows the OpenGL chart's highlighted point (see ChartLoadListener). */
public interface ChartHighlightListener {}
