/*
 * Turns a touch on the preview into one camera focus area.
 */
package com.drabelio.zeta.platform.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public class CameraFocusUtil {

    /**
     * One focus area around a point of the view, in the camera's -1000..1000 coordinates (the view
     * point is turned back by the camera's display rotation).
     */
    public static List<Camera.Area> buildFocusAreas(float x, float y, int viewWidth, int viewHeight, int rotation) {
        // Maps the view onto -1000..1000: an x at three quarters of the width gives 500.
        float nx = x / viewWidth * 2000f - 1000f;
        float ny = y / viewHeight * 2000f - 1000f;
        float cx = nx;
        float cy = ny;
        // Undoes the display rotation: at 90, (500, 0) becomes (0, -500). Negative rotations are
        // folded into 0..359 first.
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                cx = ny;
                cy = -nx;
                break;
            case 180:
                cx = -nx;
                cy = -ny;
                break;
            case 270:
                cx = -ny;
                cy = nx;
                break;
            default:
                break;
        }
        int half = 100;
        // A square 200 wide around the point. Near an edge it is clipped, e.g. a centre of 950
        // gives left 850 and right 1000.
        int left = clamp((int) cx - half);
        int top = clamp((int) cy - half);
        Rect area = new Rect(left, top, clamp(left + 2 * half), clamp(top + 2 * half));
        // Weight 1000 is the top of the allowed range.
        return Collections.singletonList(new Camera.Area(area, 1000));
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
