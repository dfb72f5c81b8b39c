package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.rust.RustApi;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.market.R;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.ui.fragment.AllWatchListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** M1: a stock of the watchlist tab opens its detail page: top bar with the server's quote, the stock's tabs, trade bar. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStockDetailActivityTest {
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
    public void aWatchlistRowOpensTheStocksPage() throws Exception {
        DynamicStockDetailActivity page = openApple(mainScreen());
        TextView price = page.findViewById(R.id.tv_last_price_chg);
        StockDetail[] kept = {null};
        await(() -> (kept[0] = QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL")) != null
                && price.getText().toString().startsWith(kept[0].getLast_done()));
        assertEquals(kept[0].getLast_done(), price.getText().toString().split(" ")[0]);
        View root = page.getWindow().getDecorView();
        for (String text : List.of("Quote", "Financials", "Profile", "Buy", "Sell")) {
            assertNotNull(text, Views.find(root, text));
        }
    }

    /** The page's drawer (on by the server's stock_drawer switch): its posts tab lists the posts about the stock (C10). */
    @Test
    public void theDrawersPostsTabListsThePostsAboutTheStock() throws Exception {
        MainActivity main = mainScreen();
        ConfigManager2.getInstance().refresh();
        await(() -> ConfigManager2.getInstance().isFeatureEnabled("stock_drawer"));
        backend.state.put("member_id", "1001");
        AtomicBoolean posted = new AtomicBoolean();
        NewsStockApi.instance.createArticle(1, 0, new String[]{"ST/US/AAPL"}, null, "Apple beats the estimates", null, null, null,
                null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(true);
            }
        });
        await(posted::get);
        DynamicStockDetailActivity page = openApple(main);
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Posts") != null);
        View tab = Views.find(root, "Posts");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        await(() -> Views.find(root, "Apple beats the estimates") != null);
        assertNotNull(Views.find(root, "Apple beats the estimates"));
    }

    private static MainActivity mainScreen() {
        AppPreferences.markSplashGuideShown();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DynamicStockDetailActivity openApple(MainActivity main) throws InterruptedException {
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter("ST/US/AAPL", new RustApi.EmptyCallback());
        View[] row = {null};
        await(() -> (row[0] = appleRow(main)) != null);
        assertNotNull(row[0]);
        row[0].performClick();
        Intent intent = Nav.nextStarted(main);
        // signed in, the main screen also restarts itself for the member
        while (intent != null && !DynamicStockDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Nav.nextStarted(main);
        }
        assertEquals("ST/US/AAPL", intent.getStringExtra("id"));
        return Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().get();
    }

    private static View appleRow(MainActivity main) {
        Fragment all = find(main.getSupportFragmentManager().getFragments());
        RecyclerView list = all == null || all.getView() == null ? null : all.getView().findViewById(R.id.rv_stock);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.find(list.getChildAt(i), "Apple Inc.") != null) return list.getChildAt(i);
        }
        return null;
    }

    private static Fragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof AllWatchListFragment) return f;
            Fragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
