package chart;

/** A view that follows the OpenGL chart's drawing of frames (see RenderListener). */
public interface ChartDrawListener {}
