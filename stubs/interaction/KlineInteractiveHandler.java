package interaction;

import android.view.MotionEvent;

import com.ll.chart.drawing.entity.KlineMilestone;

import java.util.ArrayList;

import kline.KlinePoint;

/**
 * Stand-in for the touch callbacks of the canvas chart engine com.ll.chart (not served by any registry). A chart
 * tells a handler what its user does; each handler takes the callbacks it needs (the rest do nothing).
 */
public interface KlineInteractiveHandler {
    default void onRangeChanged(int start, int end) {
    }

    default void onKlineHighlight(KlinePoint point, KlinePoint previous, ArrayList<KlineMilestone> milestones, int position, float x, float y) {
    }

    default void onPageChanged(int lastPageIndex, int pageIndex) {
    }

    default void onTouchStart() {
    }

    default void onTouchEnd() {
    }

    default void onCancelHighlight() {
    }

    default void onTouchMove(MotionEvent e, float x, float y) {
    }

    default void onPointReleased(KlinePoint point) {
    }

    default void onPointChanged(KlinePoint point) {
    }

    /** A bar is highlighted (the live room's chart): the bar, the one before it, its events and where it was touched. */
    default void onHighlight(KlinePoint point, KlinePoint previous, ArrayList<KlineMilestone> milestones, int position, float x, float y) {
    }

    default void onGestureStart() {
    }

    default void onGestureEnd() {
    }

    /** A price on the axis was tapped. */
    default void onClickPrice(String price) {
    }

    /** The oldest bar came into view (more may be loaded) / the newest one. */
    default void onReachLeftEdge(KlinePoint point) {
    }

    default void onReachRightEdge(KlinePoint point) {
    }

    default void onVisibleRangeChanged(int start, int end) {
    }

    default void onDisplayRangeChanged(int start, int end) {
    }

    /** The colour of the last bar's move (rise or fall). */
    default void onLineUpDownColor(int color, boolean isUp) {
    }

    default void onChartTouch(MotionEvent event, float index, float y) {
    }

    /** The minute charts' names: a highlight ended, the finger lifted, a point highlighted. */
    default void onHighlightCancelled() {
    }

    default void onTouchFinished() {
    }

    default void onPointHighlighted(KlinePoint point, KlinePoint previous, ArrayList<KlineMilestone> milestones, int position, float y, float x) {
    }
}
