package chartlistener;

/** A view that shares a picture of its chart (beforeForShare / afterForShare). */
public interface ChartSaveListener {}
