package chartevent;

/** The OpenGL chart's touches as its view listens to them; the view's handlers are its own. */
public interface ChartTouchListener {}
