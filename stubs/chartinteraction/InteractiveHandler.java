package chartinteraction;

import chartdata.KlinePoint;

/**
 * Stand-in for the touch callbacks of the canvas chart engine com.ll.chart (not served by any
 * registry): a bar highlighted (on the left or right half), the highlight let go, and the left edge
 * reached (older data wanted, before firstData).
 */
public class InteractiveHandler {

    public void onHighlight(int index, boolean isLeft) {
    }

    public void onReset() {
    }

    public void onLoadMore(KlinePoint firstData) {
    }
}
