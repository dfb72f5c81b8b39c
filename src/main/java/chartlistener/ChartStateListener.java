package chartlistener;

/** The chart's host went to or came back from the background. */
public interface ChartStateListener {
    void onPause();

    void onResume();
}
