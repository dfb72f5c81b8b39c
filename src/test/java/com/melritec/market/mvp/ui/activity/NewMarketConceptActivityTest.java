package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;

/** L4: market tab -> all functions -> Hot concepts: /market/concept lists a market's hot concepts by change (only with the concept switch on); a row opens its stocks. */
@RunWith(RobolectricTestRunner.class)
public class NewMarketConceptActivityTest {
    private BackendServer backend;
    private JsonObject served;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        served = (JsonObject) backend.state.get("configs");
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Back to the server's settings for the tests that follow.
        ConfigManager2.getInstance().refresh();
        testutil.Await.until(() -> ConfigManager2.getInstance().isEnabled("market_concept"));
        backend.stop();
    }

    /** Opens the page with the server's switches, or with the concept switch off. */
    private NewMarketConceptActivity open(boolean conceptsOn) throws InterruptedException {
        if (conceptsOn) {
            backend.state.put("configs", served);
            ConfigManager2.getInstance().refresh();
            testutil.Await.until(() -> ConfigManager2.getInstance().isEnabled("market_concept"));
        } else {
            JsonObject config = new JsonObject();
            config.addProperty("market_hk", true);
            backend.state.put("configs", config); // as the server serves them to the main screen
            ConfigManager2.getInstance().update(config);
        }
        // Main screen -> market tab -> More -> all functions -> Hot concepts (HK).
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Hot concepts");
        assertNotNull(intent);
        return Robolectric.buildActivity(NewMarketConceptActivity.class, intent).setup().get();
    }

    @Test
    public void theMarketsConceptsShowByChangeAndOpenTheirStocks() throws Exception {
        assertTrue(open(false).isFinishing());

        NewMarketConceptActivity page = open(true);
        LinearLayout rows = null;
        for (long end = System.currentTimeMillis() + 60_000; (rows == null || rows.getChildCount() < 2) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows = page.findViewById(R.id.ll_concepts);
        }
        assertEquals(2, rows.getChildCount());
        // China internet (Tencent, Alibaba, Meituan) rose more than the banks; Meituan leads it.
        assertEquals("China internet", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Meituan", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        assertEquals("0.69%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("param_category_id", -1));
    }
}
