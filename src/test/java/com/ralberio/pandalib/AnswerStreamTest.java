package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.widgets.answer.AnswerSSEAIContentTipView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.PandaBackend;

/** P1: an answer's translation streams over SSE from the backend and is rendered as markdown. */
@RunWith(RobolectricTestRunner.class)
public class AnswerStreamTest {

    private final PandaBackend backend = new PandaBackend();

    @Before
    public void startBackend() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.init(activity);
        AppConfig.saveString(AppConfig.KEY_SERVER_URL, backend.start());
        PrimaryFragment.setup(activity);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void translationStreamsIntoTheFooter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerSSEAIContentTipView tip = new AnswerSSEAIContentTipView(activity);
        activity.setContentView(tip);
        tip.setData("Buy **700.HK** at market");
        assertEquals("Buy 700.HK at market", tip.contentView.getText().toString());

        tip.translationView.performClick();
        assertEquals(View.VISIBLE, tip.footerView.getVisibility());
        assertTrue("a second stream can't start while one runs", !tip.translationView.isEnabled());

        waitFor(tip.translationView::isEnabled);
        assertEquals("Buy 700.HK at market", tip.footerView.getText().toString().trim());
        assertEquals(0, tip.streamBuffer.length());
    }
}
