/*
 * Builds a JellyLayout with a content view, a plain left view and a RightDragToOpenView on its
 * right, sized 1080 by 200. It then feeds the layout synthetic horizontal drags and counts calls
 * of the look-more listener. A 100 pixel pull to the left must not call it, and a 400 pixel pull
 * must call it once. The main looper is drained after each drag, so work posted on release runs
 * before the count is read.
 */
package global.longbridge.libpierui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

import global.longbridge.libpierui.scroll.JellyLayout;

@RunWith(RobolectricTestRunner.class)
public class RightDragToOpenViewTest {

    /**
     * Sends down, a midway move, a final move and up at y 50, timed 0 to 30 ms, as one gesture;
     * for example 900 to 500 moves through 700 before reaching 500.
     */
    private static void drag(JellyLayout jelly, float fromX, float toX) {
        jelly.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        jelly.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        jelly.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
        jelly.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void pullingFarPastTheListsEndOpensMoreAndAShortPullDoesNot() {
        // As the market lists join them: a list in a JellyLayout, the drag-to-open view on its right.
        Context context = RuntimeEnvironment.getApplication();
        JellyLayout jelly = new JellyLayout(context);
        jelly.addView(new View(context));
        jelly.setLeftView(new View(context));
        AtomicInteger opened = new AtomicInteger();
        // The listener only counts its calls; its null return is what the test hands back.
        jelly.setRightView(new RightDragToOpenView(context).setJellLayout(jelly).setLookMoreListener(() -> {
            opened.incrementAndGet();
            return null;
        }));
        jelly.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        jelly.layout(0, 0, 1080, 200);

        drag(jelly, 900, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, opened.get());

        drag(jelly, 900, 500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, opened.get());
    }
}
