package chartlistener;

/** A view that follows the drawing tools' state (see DrawStateUpdateCallback). */
public interface DrawStateUpdateListener {}
