/*
 * Holds the state that the scan's tasks hand on to one another. Each setter stores what one task
 * found for the tasks after it. The three trace methods each append a prefixed step name to trace,
 * so the list shows in order when each step started, began and ended.
 */
package pipe;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the document scan's tasks share: the screen, preview and surface sizes, the frame points,
 * the attempt number, and a trace of the steps run.
 */
public class PipeContext {
    public final List<String> trace = new ArrayList<>();
    public Point screenSize;
    public Point previewSize;
    public Point surfaceViewSize;
    public float[] configPoints;
    public int attempt;
    public boolean cameraReady;

    /**
     * Only "start:" plus the step name is kept; params and extra are ignored.
     */
    public void traceStart(String step, Map<String, String> params, Object extra) {
        trace.add("start:" + step);
    }

    public void traceBegin(String step) {
        trace.add("begin:" + step);
    }

    public void traceEnd(String step) {
        trace.add("end:" + step);
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize = screenSize;
    }

    public void setPreviewSizes(Point previewSize, Point surfaceViewSize) {
        this.previewSize = previewSize;
        this.surfaceViewSize = surfaceViewSize;
    }

    /**
     * Stores only the points; the sizes passed here leave screenSize and surfaceViewSize as they
     * were.
     */
    public void setConfigPoints(float[] configPoints, Point screenSize, Point surfaceViewSize) {
        this.configPoints = configPoints;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void onCameraReady() {
        cameraReady = true;
    }
}
