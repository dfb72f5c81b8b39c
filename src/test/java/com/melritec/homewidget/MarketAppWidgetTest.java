/*
 * Robolectric tests that drive the single-stock and watchlist home-screen widgets against a local
 * backend, which is started before each test and stopped after it. Each test follows two stocks
 * through the watchlist manager service and creates a widget through the shadow AppWidgetManager.
 * It polls the widget's rendered views until the expected text appears, then clicks the widget's
 * setting icon, builds the activity from the intent that click started, and picks an option.
 * Finally it checks that the widget redraws with the choice. All waiting goes through await, which
 * sleeps and idles the main looper so posted work can run.
 */
package com.melritec.homewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.homewidget.ui.setting.ChooseStockActivity;
import com.melritec.homewidget.ui.setting.WidgetSettingActivity;
import com.melritec.homewidget.ui.watchlist.WatchListAppWidget;
import com.melritec.homewidget.ui.single.MarketAppWidget;
import com.melritec.watchlist.export.router.WatchListManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import backend.BackendServer;

/** W11: the single-stock widget shows a watchlist stock's quote, the watchlist widget a group's stocks; their settings pick another. */
@RunWith(RobolectricTestRunner.class)
public class MarketAppWidgetTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the last value read instead of failing, so the assertEquals that wraps it reports
     * the text actually shown once the 60 second deadline passes. The value is read once before
     * the loop, so a value that already matches returns without sleeping. Each round sleeps 20 ms
     * for background work, then idles the main looper so callbacks posted to it run before the
     * next read.
     */
    private static String await(Supplier<String> value, String expected) throws InterruptedException {
        String now = value.get();
        for (long end = System.currentTimeMillis() + 60_000; !expected.equals(now) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            now = value.get();
        }
        return now;
    }

    /**
     * Blocks until the add-counter call answers. The one-element array lets the anonymous callback
     * set a flag that this method reads.
     */
    private static void follow(String counterId) throws InterruptedException {
        boolean[] done = {false};
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(counterId, new com.melritec.core.rust.RustApi.RustCallback() {
            @Override
            public void onSuccess() {
                // Success and error both end the wait, so a failed add is not reported here and
                // only shows later as a missing stock in an assertion.
                done[0] = true;
            }

            @Override
            public void onError(long code, String message) {
                done[0] = true;
            }
        });
        // The result is ignored: if neither callback fires, the test simply moves on after 60
        // seconds.
        await(() -> String.valueOf(done[0]), "true");
    }

    @Test
    public void theWidgetShowsAWatchlistStockAndSwitchesToTheChosenOne() throws Exception {
        // The order matters: following AAPL first and Tencent second is what makes Tencent the
        // first stock the new widget shows.
        follow("ST/US/AAPL");
        follow("ST/HK/700");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The returned widget id is the key for every later getViewFor lookup.
        int id = widgets.createWidget(MarketAppWidget.class, R.layout.market_app_widget);
        // The view is fetched again on every call, so each poll reads the latest rendering rather
        // than a view captured earlier.
        Supplier<String> name = () -> ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_name)).getText().toString();
        // A new widget shows the watchlist's first stock: the one followed last.
        assertEquals("Tencent Holdings", await(name, "Tencent Holdings"));
        // Price and change are read directly once the name has settled, with no polling of their
        // own.
        assertEquals("372.40", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_money)).getText().toString());
        assertEquals("+4.20", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_up_detail)).getText().toString());

        widgets.getViewFor(id).findViewById(R.id.iv_setting).performClick();
        // The shadow application records started activities, and this returns null if none was
        // started, so the assertNotNull checks that the click launched the settings.
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        ChooseStockActivity choose = Robolectric.buildActivity(ChooseStockActivity.class, settings).setup().get();
        // The row list is taken as the first child of the first child of the content frame.
        ViewGroup rows = (ViewGroup) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        // Each row is cast to TextView, so a non-text row would throw. Every row whose text
        // matches is clicked, not only the first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Apple Inc.".contentEquals(((TextView) row).getText())) row.performClick();
        }
        assertEquals("Apple Inc.", await(name, "Apple Inc."));
        assertEquals("195.89", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_money)).getText().toString());
    }

    @Test
    public void theWatchlistWidgetShowsTheGroupChosenInItsSettings() throws Exception {
        follow("ST/US/AAPL");
        follow("ST/HK/700");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The same flow as the single-stock test, on the watchlist widget with its own layout.
        int id = widgets.createWidget(WatchListAppWidget.class, R.layout.watch_list_app_widget);
        Supplier<String> group = () -> ((TextView) widgets.getViewFor(id).findViewById(R.id.tvGroupName)).getText().toString();
        Supplier<String> first = () -> ((TextView) widgets.getViewFor(id).findViewById(R.id.tvStockName01)).getText().toString();
        // The test waits on the first stock row, then reads the group name once; a new widget is
        // expected to show the "All" group.
        assertEquals("Tencent Holdings", await(first, "Tencent Holdings"));
        assertEquals("All", group.get());
        assertEquals("372.40", ((TextView) widgets.getViewFor(id).findViewById(R.id.tvStockPrice01)).getText().toString());

        widgets.getViewFor(id).findViewById(R.id.ivSetting).performClick();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        WidgetSettingActivity page = Robolectric.buildActivity(WidgetSettingActivity.class, settings).setup().get();
        // The labels are filled once the watchlist groups are in.
        assertEquals("Light", await(() -> ((TextView) page.findViewById(R.id.tv_theme_name)).getText().toString(), "Light"));
        page.findViewById(R.id.item_setting_group).performClick();
        pick("US");
        assertEquals("US", ((TextView) page.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("US", await(group, "US"));
        assertEquals("Apple Inc.", first.get());
        // US holds only Apple among the followed stocks, so the widget's second row is expected to
        // be hidden.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.tvStockName02).getVisibility());

        // The dark theme is told to the widgets, which redraw with night colours.
        page.findViewById(R.id.item_setting_theme).performClick();
        pick("Dark");
        assertEquals("Dark", ((TextView) page.findViewById(R.id.tv_theme_name)).getText().toString());
        int night = app.getColor(R.color.text_color_1_night);
        // The colour is compared as a string because await only polls string values.
        assertEquals(String.valueOf(night), await(() -> String.valueOf(((TextView) widgets.getViewFor(id).findViewById(R.id.tvGroupName)).getCurrentTextColor()), String.valueOf(night)));
    }

    /**
     * Clicks the option labelled label in the most recently shown dialog. Options are the children
     * of the first child of the dialog's content frame, and each is cast to TextView. If none
     * matches, nothing is clicked and the caller's next assertion fails.
     */
    private static void pick(String label) {
        ViewGroup options = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (label.contentEquals(((TextView) option).getText())) option.performClick();
        }
    }
}
