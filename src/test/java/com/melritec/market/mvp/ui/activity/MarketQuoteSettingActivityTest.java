/*
 * Checks the alert settings screen. It opens the screen through ServiceRouter, polls until its
 * category list loads from the local backend, and lays it out by hand so its rows exist. rows
 * walks the view tree for two-child groups that hold a name and a check box, and box finds the
 * check box whose row shows a given name. The test registers a listener with QuoteChangeConst
 * before opening, turns one alert off, finishes the page and expects one notice. It then opens the
 * page again to see the alert stay off.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;


import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.QuoteChangeConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import kotlin.Unit;
import testutil.Nav;

/** L8: the unusual-move alert settings list the backend's alert types; a toggle is saved and the alert lists hear of it on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MarketQuoteSettingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static MarketQuoteSettingActivity open() throws InterruptedException {
        ServiceRouter.INSTANCE.marketMonitorSetting().navigation(RuntimeEnvironment.getApplication());
        // Nav.nextStarted with no class returns whatever intent the router started.
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        MarketQuoteSettingActivity page = Robolectric.buildActivity(MarketQuoteSettingActivity.class, intent).setup().get();
        // The loop runs until the categories arrive or 60 seconds pass. The real sleep plus idling
        // the main looper's clock let the response be delivered.
        for (long end = System.currentTimeMillis() + 60_000; page.getCategoryList().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = page.findViewById(R.id.recycle_view);
        // Exact specs give the recycler a size so that it binds its rows, which box then finds in
        // the view tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return page;
    }

    /** The alert rows (a name and its check box). */
    private static void rows(View view, List<View> out) {
        // A row is a group with tv_name somewhere inside, exactly two children and a CheckBox
        // second. A match is taken whole and its children are not searched.
        if (view instanceof ViewGroup && view.findViewById(R.id.tv_name) != null && ((ViewGroup) view).getChildCount() == 2
                && ((ViewGroup) view).getChildAt(1) instanceof CheckBox) {
            out.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static CheckBox box(MarketQuoteSettingActivity page, String name) {
        List<View> out = new ArrayList<>();
        rows(page.findViewById(R.id.recycle_view), out);
        for (View row : out) {
            // contentEquals compares against the CharSequence directly, so styled text still
            // matches by its characters.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) return row.findViewById(R.id.market_check_box);
        }
        // A missing name fails the test with an AssertionError that names it.
        throw new AssertionError("no alert " + name);
    }

    @Test
    public void aTurnedOffAlertStaysOffAndTheListsAreTold() throws Exception {
        // The count is kept in an array so the lambda can change it. The listener is a Kotlin
        // Function0 that returns Unit, built from Java.
        int[] told = {0};
        kotlin.jvm.functions.Function0<Unit> listener = () -> {
            told[0]++;
            return Unit.INSTANCE;
        };
        QuoteChangeConst.addConfigChangeListener(listener);
        MarketQuoteSettingActivity page = open();
        assertEquals(2, page.getCategoryList().size());
        assertTrue(box(page, "Rapid rise").isChecked());
        box(page, "Rapid rise").performClick();
        // The test waits until the page reports a change before finishing it, so that leaving has
        // a change to announce.
        testutil.Await.until(() -> page.getConfigHasChange());
        page.finish();
        // One toggle followed by finish must tell the listener exactly once.
        assertEquals(1, told[0]);

        // A second open reads the saved settings back, and the box now starts unchecked.
        assertFalse(box(open(), "Rapid rise").isChecked());
        // addConfigChangeListener is static, so the listener is removed again at the end of the
        // test.
        QuoteChangeConst.removeConfigChangeListener(listener);
    }
}
