/*
 * Turns the raw touch events passed to onTouch into press, drag, release and click callbacks on a
 * DragCallback, using screen (raw) coordinates. ACTION_DOWN records the start point, ACTION_MOVE
 * reports the step from the previous point once the pointer leaves a slop square around the start,
 * and ACTION_UP or ACTION_CANCEL report release. The drag state and the last and down positions
 * carry over between calls, so one instance follows one gesture at a time.
 */
package com.melritec.common.uiLib.listener;

import android.view.MotionEvent;
import android.view.View;

import com.melritec.core.uitls.DensityUtils;

public class DragTouchListener {

    /**
     * Set to STATE_MOVE once the pointer leaves the slop square during a gesture, which suppresses
     * the click on ACTION_UP.
     */
    private DragState state = DragState.STATE_STOP;
    private DragCallback callback;
    /**
     * downX/downY anchor the slop test, while lastX/lastY hold the previously reported point so
     * that each onDrag gets only the step since then.
     */
    private int lastX, lastY, downX, downY;
    private enum DragState {
        STATE_MOVE, STATE_STOP
    }

    private static final int TOUCH_SLOP = 4;

    private static final int CLICK_TIMEOUT = 1000;

    public DragTouchListener(DragCallback listener) {
        this.callback = listener;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Slop in pixels is 4 times what DensityUtils.dp2px returns for 1.0F, so a return value of
        // 3 gives 12.
        int slop = TOUCH_SLOP * DensityUtils.dp2px(1.0F);

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                lastY = rawY;
                lastX = rawX;
                if (callback != null) {
                    callback.onPress(rawX, rawY);
                }
                state = DragState.STATE_STOP;
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onRelease(rawX, rawY);
                }
                // A tap is a click only if no drag was seen and less than 1000 ms passed since
                // down, so 300 ms without moving clicks and 1200 ms does not.
                if (state != DragState.STATE_MOVE && event.getEventTime() - event.getDownTime() < CLICK_TIMEOUT) {
                    view.performClick();
                    if (callback != null) {
                        callback.onClick(view);
                    }
                }
                state = DragState.STATE_STOP;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop square are swallowed before any drag starts, but once
                // dragging, small moves back near the start are still reported.
                if (Math.abs(rawX - downX) < slop && Math.abs(rawY - downY) < slop) {
                    if (state == DragState.STATE_STOP) {
                        return true;
                    }
                } else {
                    if (state != DragState.STATE_MOVE) {
                        state = DragState.STATE_MOVE;
                    }
                }
                if (callback != null) {
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // The previous point goes with the step, so last (100,200) and now (106,195)
                    // give dx 6 and dy -5.
                    callback.onDrag(lastX, lastY, dx, dy);
                }
                lastY = rawY;
                lastX = rawX;

                state = DragState.STATE_MOVE;
                break;
            // Cancel reports release but never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onRelease(rawX, rawY);
                }
                state = DragState.STATE_STOP;
                break;
            default:
                break;
        }
        return true;
    }

    public void setCallback(DragCallback listener) {
        callback = listener;
    }

    public interface DragCallback {

        void onPress(int x, int y);

        void onDrag(int x, int y, int dx, int dy);

        void onRelease(int x, int y);

        default void onClick(View view) {
        }
    }

    public interface DragCallbackAdapter extends DragCallback{
        @Override
        default void onPress(int x, int y) {

        }

        @Override
        default void onDrag(int x, int y, int dx, int dy) {

        }

        @Override
        default void onRelease(int x, int y) {

        }
    }
}
