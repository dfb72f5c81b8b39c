/*
 * Draws a PasswordEditText2 laid out at 600 by 100 pixels onto a canvas that records draw calls
 * instead of painting, then checks the recorded circles and stroked rounded cells. The view is
 * measured and laid out before the text is set and drawn, so the cell positions it computes come
 * from a real width.
 */
package global.longbridge.libpierui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditText2Test {

    /** Keeps what the view draws. */
    static final class RecordingCanvas extends Canvas {
        /**
         * Centre x and y of each drawCircle call, in call order; the radius is not kept.
         */
        final List<float[]> circles = new ArrayList<>();
        /**
         * Paint colour of each recorded circle, at the same index as its entry in circles.
         */
        final List<Integer> circleColors = new ArrayList<>();
        /**
         * Rectangles drawn with a stroke-only paint, so filled rounded rects are left out and only
         * borders count; each is copied so a later change to the passed RectF does not alter the
         * entry.
         */
        final List<RectF> strokedCells = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy});
            circleColors.add(paint.getColor());
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            if (paint.getStyle() == Paint.Style.STROKE) {
                strokedCells.add(new RectF(rect));
            }
        }
    }

    @Test
    public void typedCharactersShowAsDotsWithTheLastCellHighlighted() {
        PasswordEditText2 view = new PasswordEditText2(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(600, 100));
        // EXACTLY specs fix the size at 600 by 100 whatever size the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 100);
        view.setText("12");

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        assertEquals(2, canvas.circles.size());
        // The colour is resolved from the view's own context, so it must match the first dot's
        // paint exactly.
        int dotColor = ContextCompat.getColor(view.getContext(), global.longbridge.libpierui.R.color.text_color_1);
        assertEquals(dotColor, (int) canvas.circleColors.get(0));
        float firstX = canvas.circles.get(0)[0];
        float secondX = canvas.circles.get(1)[0];
        // The dots sit one cell apart, in the left half of the row of six cells.
        assertEquals(true, secondX > firstX && secondX < 300);
        // Only the cell of the last typed character gets the highlight border, around the second dot.
        assertEquals(1, canvas.strokedCells.size());
        RectF highlighted = canvas.strokedCells.get(0);
        assertEquals(true, highlighted.left < secondX && secondX < highlighted.right);
    }
}
