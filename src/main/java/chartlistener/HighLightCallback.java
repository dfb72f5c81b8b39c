package chartlistener;

/** The chart surface's long press, which starts the highlight (XGSurfaceView.setOnHighLightCallback). */
public interface HighLightCallback {
    void onLongPressStart();
}
