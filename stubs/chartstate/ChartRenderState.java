package chartstate;

/** Stand-in for the drawing state of a chart of the canvas chart engine com.ll.chart (not served by any registry): the counter shown. */
public class ChartRenderState {
    public String counterId;
}
