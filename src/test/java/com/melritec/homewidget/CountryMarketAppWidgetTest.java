/*
 * Tests the country-market home-screen widget through Robolectric's app widget shadow. A widget is
 * created from its provider and layout, and the test waits for the backend's index data to replace
 * the placeholder price. It then checks names, prices, percentages, arrows and the market label. A
 * tap on the card starts a router activity, which starts the main activity on the market tab. The
 * second test makes every update recreate the views, to show the tap still works on the redrawn
 * card.
 */
package com.melritec.homewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melritec.homewidget.ui.market.CountryMarketAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import backend.BackendServer;
import testutil.Nav;

/** W11: the country-market widget shows the first market's indexes; a tap on the card opens the market tab. */
@RunWith(RobolectricTestRunner.class)
public class CountryMarketAppWidgetTest {
    /**
     * Started fresh for each test and stopped after it.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theWidgetShowsTheMarketsIndexesAndOpensTheMarketTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider for the new widget and returns its id, which every lookup
        // below uses.
        int id = widgets.createWidget(CountryMarketAppWidget.class, R.layout.home_widget_country_market_widget_item);
        // The price reads "--" until the data loads. The wait ends as soon as the first price
        // shows anything else.
        testutil.Await.until(() -> !("--".contentEquals(text(widgets, id, R.id.tvMarketPrice01))));
        assertEquals("Hang Seng Index", text(widgets, id, R.id.tvMarket01));
        assertEquals("18028.52", text(widgets, id, R.id.tvMarketPrice01));
        assertEquals("0.52%", text(widgets, id, R.id.tvMarketPercent01));
        // A non-zero change such as 0.52% shows the arrow, and the 0.00% line below hides it.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_rate_type01).getVisibility());
        assertEquals("-0.35%", text(widgets, id, R.id.tvMarketPercent02));
        // An unchanged index shows no arrow.
        assertEquals("0.00%", text(widgets, id, R.id.tvMarketPercent03));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_rate_type03).getVisibility());
        // The country label comes from the string resource, not from the server.
        assertEquals(app.getString(R.string.quote_market_name_hk), text(widgets, id, R.id.tvCountryMarket));

        // The card's click starts its activity from the application, so the started intent is read
        // from the application's shadow.
        widgets.getViewFor(id).findViewById(R.id.lineMarket).performClick();
        Intent router = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(router);
        // RouterActivity is built from that intent so it runs and forwards, and Nav captures the
        // intent it starts.
        RouterActivity activity = Robolectric.buildActivity(RouterActivity.class, router).setup().get();
        Intent main = Nav.nextStarted(activity);
        assertNotNull(main);
        assertEquals("global.melritec.app.android.MainActivity", main.getComponent().getClassName());
        // The forwarded intent chooses the main tab through its "tab" extra.
        assertEquals("market", main.getStringExtra("tab"));
    }

    @Test
    public void aTapOnTheCardStillOpensTheMarketTabAfterTheRefreshRedrawsTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // As on a device, each full update replaces the widget's views with the ones it pushes.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(CountryMarketAppWidget.class, R.layout.home_widget_country_market_widget_item);
        testutil.Await.until(() -> !("--".contentEquals(text(widgets, id, R.id.tvMarketPrice01))));
        assertEquals("18028.52", text(widgets, id, R.id.tvMarketPrice01));

        // The card is looked up in the views recreated by the refresh, so the refreshing update
        // itself must attach the click.
        widgets.getViewFor(id).findViewById(R.id.lineMarket).performClick();
        Intent router = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap on the refreshed card opens nothing", router);
        assertEquals(RouterActivity.class.getName(), router.getComponent().getClassName());
    }

    /**
     * Fetches the widget's current view tree on each call, so after a recreating update it reads
     * the new views.
     */
    private static String text(ShadowAppWidgetManager widgets, int id, int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }
}
