/*
 * Drives the chart view's touch handler by hand and watches the main-thread queue for the runnable
 * that clears the highlight. The handler is a private field, so it is read by reflection. The test
 * asserts the runnable is not queued while a touch is down and is queued once the touch ends.
 */
package com.melritec.libcomment.uilib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.melritec.core.concurrent.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import interaction.KlineInteractiveHandler;

/** A post's order chart: a candle's highlight stays while the finger is down and clears a second after it lifts. */
@RunWith(RobolectricTestRunner.class)
public class EditKlineOrderViewTest {

    @Test
    public void theHighlightClearsOnlyAfterTheFingerLifts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditKlineOrderView view = new EditKlineOrderView(host);
        // The lookup depends on the field name interactiveHandler; a rename breaks it only at run
        // time, not at compile time.
        Field field = EditKlineOrderView.class.getDeclaredField("interactiveHandler");
        field.setAccessible(true);
        KlineInteractiveHandler touches = (KlineInteractiveHandler) field.get(view);

        touches.onTouchStart();
        // Only whether the callback is queued is checked, not its delay.
        assertFalse(ThreadUtils.MAIN.hasCallbacks(view.cancelKlineHighlightRunnable));
        touches.onTouchEnd();
        assertTrue(ThreadUtils.MAIN.hasCallbacks(view.cancelKlineHighlightRunnable));
    }
}
