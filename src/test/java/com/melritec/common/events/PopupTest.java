package com.melritec.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.global.entity.EventStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** B2: a server-driven popup loads its content, shows once the page is ready and ends idle when closed. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Test
    public void aPopupShowsWhenItsPageIsReadyAndEndsIdleWhenClosed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventStep step = new EventStep();
        step.content_html = "<p>New: price alerts</p>";
        List<Integer> statuses = new ArrayList<>();
        LBPopupWebView popup = new LBPopupWebView(activity, step, false, statuses::add);

        // Pages load successfully in this web view.
        shadowOf(popup).performSuccessfulPageLoadClientCallbacks();
        popup.loadEventUrl(step);
        assertEquals(List.of(PopupStatus.INSTANCE.getStatusLoaded()), statuses);
        assertTrue(shadowOf(popup).getLastLoadDataWithBaseURL().data.contains("price alerts"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EventDialog"));

        // The page finishes loading.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EventDialog");
        assertNotNull(dialog);
        assertEquals(PopupStatus.INSTANCE.getStatusShown(), (int) statuses.get(statuses.size() - 1));

        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(PopupStatus.INSTANCE.getStatusIdle(), (int) statuses.get(statuses.size() - 1));
    }
}
