package chartevent;

/** The OpenGL chart's gestures (scroll, scale) as its view listens to them; the view's handlers are its own. */
public interface ChartGestureListener {}
