package chartcallback;

/** A view that watches one OpenGL chart (by its chart id). */
public interface ChartWatcher {}
