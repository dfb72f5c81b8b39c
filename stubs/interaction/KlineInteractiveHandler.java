package interaction;

import android.view.MotionEvent;

import com.ll.chart.drawing.entity.KlineMilestone;

import java.util.ArrayList;

import kline.KlinePoint;

/** Stand-in for the touch callbacks of the canvas chart engine com.ll.chart (not served by any registry). */
public interface KlineInteractiveHandler {
    void onRangeChanged(int start, int end);

    void onKlineHighlight(KlinePoint point, KlinePoint previous, ArrayList<KlineMilestone> milestones, int position, float x, float y);

    void onPageChanged(int lastPageIndex, int pageIndex);

    void onTouchStart();

    void onTouchEnd();

    void onCancelHighlight();

    void onTouchMove(MotionEvent e, float x, float y);

    void onPointReleased(KlinePoint point);

    void onPointChanged(KlinePoint point);
}
