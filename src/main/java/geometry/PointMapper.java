package geometry;

import android.graphics.Point;

/**
 * Maps points given on the screen to fractions (0..1) of the camera surface view, which is centred
 * on the screen and may be larger than it.
 */
public class PointMapper {

    public static float[] map(float[] screenPoints, Point screenSize, Point surfaceSize) {
        float dx = (surfaceSize.x - screenSize.x) / 2f;
        float dy = (surfaceSize.y - screenSize.y) / 2f;
        float[] mapped = new float[screenPoints.length];
        for (int i = 0; i + 1 < screenPoints.length; i += 2) {
            mapped[i] = (screenPoints[i] + dx) / surfaceSize.x;
            mapped[i + 1] = (screenPoints[i + 1] + dy) / surfaceSize.y;
        }
        return mapped;
    }
}
