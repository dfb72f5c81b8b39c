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

import java.util.function.Supplier;

import backend.BackendServer;

/** W11: the single-stock widget shows a watchlist stock's quote; its settings pick another stock. */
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

    private static String await(Supplier<String> value, String expected) throws InterruptedException {
        String now = value.get();
        for (int i = 0; i < 250 && !expected.equals(now); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            now = value.get();
        }
        return now;
    }

    private static void follow(String counterId) throws InterruptedException {
        boolean[] done = {false};
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(counterId, new com.melritec.core.rust.RustApi.RustCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(long code, String message) {
                done[0] = true;
            }
        });
        await(() -> String.valueOf(done[0]), "true");
    }

    @Test
    public void theWidgetShowsAWatchlistStockAndSwitchesToTheChosenOne() throws Exception {
        follow("ST/US/AAPL");
        follow("ST/HK/700");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MarketAppWidget.class, R.layout.market_app_widget);
        Supplier<String> name = () -> ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_name)).getText().toString();
        // A new widget shows the watchlist's first stock: the one followed last.
        assertEquals("Tencent Holdings", await(name, "Tencent Holdings"));
        assertEquals("372.40", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_money)).getText().toString());
        assertEquals("+4.20", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_up_detail)).getText().toString());

        widgets.getViewFor(id).findViewById(R.id.iv_setting).performClick();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        ChooseStockActivity choose = Robolectric.buildActivity(ChooseStockActivity.class, settings).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Apple Inc.".contentEquals(((TextView) row).getText())) row.performClick();
        }
        assertEquals("Apple Inc.", await(name, "Apple Inc."));
        assertEquals("195.89", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_stock_money)).getText().toString());
    }
}
