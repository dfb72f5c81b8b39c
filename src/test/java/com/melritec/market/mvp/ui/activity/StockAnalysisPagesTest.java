package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** M12: the style analysis and rating comparison pages, opened by their routes, show the stock's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class StockAnalysisPagesTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static View open(String path, Class<?> page) {
        android.app.Application app = Nav.routerApp();
        ARouter.getInstance().build(path).withString("counter_id", "ST/US/AAPL").withString("counter_name", "Apple").navigation();
        Intent intent = Nav.nextStarted(app, page);
        assertNotNull(intent);
        return Robolectric.buildActivity((Class<? extends android.app.Activity>) page, intent).setup().get().getWindow().getDecorView();
    }

    /** Apple's style page: its title, its style tab (growth, score 72) and stocks of its style. */
    @Test
    public void theStylePageShowsTheStocksStyleAndStocksOfItsStyle() throws Exception {
        View root = open("/market/stock_style_analysis_detail", StockDetailStyleAnalysisActivity.class);
        Await.until(() -> Views.find(root, "Growth (72)") != null && Views.find(root, "Microsoft") != null);
        assertNotNull(Views.find(root, "Growth (72)"));
        assertNotNull(Views.find(root, "Microsoft"));
        assertEquals("Apple AAPL.US", ((TextView) root.findViewById(R.id.title_bar_title)).getText().toString());
    }

    /**
     * Apple's rating page: B, first of three in consumer electronics, its dimensions; the compare tab sets Apple's
     * radar beside the industry's first other stock (Xiaomi, B).
     */
    @Test
    public void theRatingPageShowsTheRatingAndComparesItWithAPeer() throws Exception {
        View root = open("/market/stock_industry_score_detail", StockDetailScoreCompareAnalysisActivity.class);
        Await.until(() -> "B".contentEquals(((TextView) root.findViewById(R.id.o)).getText()) && Views.find(root, "Cash flow A 88 1/3") != null);
        assertEquals("B", ((TextView) root.findViewById(R.id.o)).getText().toString());
        assertNotNull(Views.find(root, "1/3"));
        assertNotNull(Views.find(root, "Cash flow A 88 1/3"));

        Views.find(root, "Compare").performClick();
        TextView peer = root.findViewById(R.id.tv_current_name);
        Await.until(() -> "Xiaomi".contentEquals(peer.getText()));
        assertEquals("Xiaomi", peer.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.compare_layout).getVisibility());
    }
}
