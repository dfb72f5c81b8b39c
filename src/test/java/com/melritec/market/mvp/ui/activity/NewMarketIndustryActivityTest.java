package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.IndustryListFragment;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.ui.activity.GlobalPurchaseIndustryDetailParentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;

/** L2: market tab -> all functions -> Industries: /market/marketIndustry shows a market's industries by change (and the heat map); a row opens the industry's stocks. */
@RunWith(RobolectricTestRunner.class)
public class NewMarketIndustryActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        ConfigManager2.getInstance().refresh();
        backend.stop();
    }

    private static LinearLayout rows(NewMarketIndustryActivity page, Class<? extends Fragment> tab) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                LinearLayout rows = f.getClass() == tab && f.getView() != null ? f.getView().findViewById(R.id.ll_industries) : null;
                if (rows != null && rows.getChildCount() == 3) return rows;
            }
            return null;
        });
    }

    private static String text(LinearLayout rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theIndustriesShowByChangeAndOpenTheirStocks() throws Exception {
        // The server's switches turn both tabs on.
        ConfigManager2.getInstance().refresh();
        testutil.Await.until(() -> ConfigManager2.getInstance().isFeatureEnabled("market_industry"));
        // Main screen -> market tab -> More -> all functions -> Industries (HK).
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Industries");
        assertEquals(NewMarketIndustryActivity.class.getName(), intent.getComponent().getClassName());
        NewMarketIndustryActivity page = Robolectric.buildActivity(NewMarketIndustryActivity.class, intent).setup().get();

        // The heat map is the first tab; the key opens the industries.
        LinearLayout rows = rows(page, IndustryListFragment.class);
        assertEquals(3, rows.getChildCount());
        // Internet (Tencent, Alibaba, Meituan) rose most; Meituan leads it. Insurance (Ping An) fell.
        assertEquals("Internet", text(rows, 0, R.id.tv_name));
        assertEquals("Meituan", text(rows, 0, R.id.tv_code));
        assertEquals("0.69%", text(rows, 0, R.id.tv_value));
        assertEquals("Banks", text(rows, 1, R.id.tv_name));
        assertEquals("Insurance", text(rows, 2, R.id.tv_name));

        rows.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("internet", next.getStringExtra("param_industry_id"));
        assertEquals("HK", next.getStringExtra("param_market"));

        // The heat map loads once shown: rising industries in the rise colour, falling ones in the fall colour.
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(0);
        LinearLayout tiles = rows(page, GlobalPurchaseIndustryDetailParentFragment.class);
        assertEquals(ServiceRouter.INSTANCE.accountService().getRiseColor(), ((ColorDrawable) tiles.getChildAt(0).getBackground()).getColor());
        assertEquals(ServiceRouter.INSTANCE.accountService().getFallColor(), ((ColorDrawable) tiles.getChildAt(2).getBackground()).getColor());
    }
}
