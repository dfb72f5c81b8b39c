package chartevent;

/** What the OpenGL chart reports of its events to the view that shows it; the view's handlers are its own. */
public interface ChartEventListener {}
