package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.activity.StockAnalysisContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import testutil.Nav;
import testutil.Views;

/**
 * M12: the stock page's Financials tab shows the stock's financial rating (StockDetailLBScoreView) from the server,
 * locked until the member accepts the rating's terms in its dialog; its "More" opens the stock's analysis page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAnalysisTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Apple's card is locked (the unlock button, no letter); the button opens the terms, and once they are accepted
     * the card shows the rating: Apple's scores 92, 64, 88, 71, 83 average 79.6 (B, up from 62's C), first of the
     * three consumer electronics makers, its report.
     */
    @Test
    public void theRatingCardUnlocksThroughItsTermsAndShowsTheStocksRating() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailLBScoreView card = ratingCard(page);
        View unlock = card.findViewById(R.id.btn_unlock);
        await(() -> unlock.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        unlock.performClick();
        Fragment[] dialog = {null};
        await(() -> (dialog[0] = page.getSupportFragmentManager().findFragmentByTag("ScoreComplianceDialog")) != null
                && dialog[0].getView() != null);
        assertNotNull(Views.find(dialog[0].getView(), "Financial rating service terms"));
        // A rotation or restore makes the sheet again as the framework does.
        assertNotNull(page.getSupportFragmentManager().getFragmentFactory().instantiate(page.getClassLoader(), dialog[0].getClass().getName()));
        dialog[0].getView().findViewById(R.id.btn_agree).performClick();

        TextView letter = card.findViewById(R.id.multi_letter_text);
        await(() -> "B".contentEquals(letter.getText()));
        assertEquals("B", letter.getText().toString());
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals("1/3", ((TextView) card.findViewById(R.id.rank_text)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.change_icon).getVisibility());
        assertEquals("Based on FY2025 Q4  ·  Changed from C  ·  FY2025",
                ((TextView) card.findViewById(R.id.report_info)).getText().toString());
    }

    /**
     * With the terms accepted, a tap on the radar's top corner opens that corner's dimension (cash flow, code 3) with
     * its letter and place in the industry.
     */
    @Test
    public void theRadarsTopCornerOpensTheCashFlowScore() throws Exception {
        acceptTerms();
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailLBScoreView card = ratingCard(page);
        ScorePolygonsView radar = card.findViewById(R.id.polygon_view);
        await(() -> "B".contentEquals(((TextView) card.findViewById(R.id.multi_letter_text)).getText()) && radar.getWidth() > 0);
        float x = radar.getWidth() / 2f;
        float y = radar.getHeight() / 2f - (Math.min(radar.getWidth(), radar.getHeight()) / 2f - 18 * radar.getResources().getDisplayMetrics().density);
        long now = SystemClock.uptimeMillis();
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Fragment[] sheet = {null};
        await(() -> (sheet[0] = page.getSupportFragmentManager().findFragmentByTag("ScoreDialog")) != null && sheet[0].getView() != null);
        assertNotNull(sheet[0]);
        assertNotNull(Views.find(sheet[0].getView(), "Cash flow A  1/3"));
    }

    /** A stock the server gives no rating hides the card. */
    @Test
    public void aStockWithoutARatingHidesTheCard() throws Exception {
        acceptTerms();
        StockDetailLBScoreView card = ratingCard(openStock("ST/HK/939"));
        await(() -> card.getVisibility() == View.GONE);
        assertEquals(View.GONE, card.getVisibility());
    }

    /**
     * The card's "More" opens the stock's analysis page (/market/stock_analysis_container) on its rating: the tabs the
     * server gives Apple (its rating, its operating statements), each dimension's letter, score and place; its second
     * page lists the operating statements, all three, newest first, under their title.
     */
    @Test
    public void theRatingCardsMoreOpensTheAnalysisPageOnTheRating() throws Exception {
        acceptTerms();
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        StockDetailLBScoreView card = ratingCard(page);
        await(() -> "B".contentEquals(((TextView) card.findViewById(R.id.multi_letter_text)).getText()));
        android.app.Application app = Nav.routerApp();
        card.findViewById(R.id.tv_common_more).performClick();
        Intent intent = Nav.nextStarted(app, StockAnalysisContainerActivity.class);
        assertNotNull(intent);
        StockAnalysisContainerActivity analysis = Robolectric.buildActivity(StockAnalysisContainerActivity.class, intent).setup().get();
        View root = analysis.getWindow().getDecorView();
        await(() -> Views.find(root, "Cash flow  A  88  1/3") != null);
        assertNotNull(Views.find(root, "Rank in industry  1/3  Consumer electronics"));
        TextView title = analysis.findViewById(R.id.title_bar_title);
        assertEquals("Financial rating", title.getText().toString());

        ((ViewPager) analysis.findViewById(R.id.view_pager)).setCurrentItem(1);
        await(() -> Views.find(root, "Q4 FY2025: iPhone drives the quarter") != null);
        assertEquals("Operating statement", title.getText().toString());
        assertNotNull(Views.find(Views.first(root, StockDetailOperatingStatementItemView.class), "Q4 FY2025: iPhone drives the quarter"));
        assertNotNull(Views.find(root, "Q2 FY2025: steady demand"));
    }

    /**
     * The Financials tab's style card: Apple's style (large cap, growth) and a page of four stocks of its style; its
     * change button shows the next four, and its "More" opens the analysis page on the style tab.
     */
    @Test
    public void theStyleCardShowsTheStocksStyleAndOpensTheStyleTab() throws Exception {
        DynamicStockDetailActivity page = openStock("ST/US/AAPL");
        ratingCard(page);
        View root = page.getWindow().getDecorView();
        StockDetailLBStyleView[] card = {null};
        await(() -> (card[0] = Views.first(root, StockDetailLBStyleView.class)) != null && Views.find(card[0], "Alphabet Class A") != null);
        StockDetailLBStyleView style = card[0];
        assertNotNull(Views.find(style, "Large Growth"));
        assertNotNull(Views.find(style, "Microsoft"));
        assertNull(Views.find(style, "Alphabet Class C"));

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tab tap's double-tap window
        style.findViewById(R.id.f).performClick();
        await(() -> Views.find(style, "Alphabet Class C") != null);
        assertNotNull(Views.find(style, "Tesla"));
        assertNull(Views.find(style, "Microsoft"));

        android.app.Application app = Nav.routerApp();
        style.findViewById(R.id.tv_common_more).performClick();
        Intent intent = Nav.nextStarted(app, StockAnalysisContainerActivity.class);
        assertNotNull(intent);
        assertEquals("tab_style", intent.getStringExtra("defaultTabName"));
        // the page opens on the style tab, not on the first of Apple's tabs (its rating)
        StockAnalysisContainerActivity analysis = Robolectric.buildActivity(StockAnalysisContainerActivity.class, intent).setup().get();
        TextView title = analysis.findViewById(R.id.title_bar_title);
        await(() -> "Style analysis".contentEquals(title.getText()));
        assertEquals("Style analysis", title.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private void acceptTerms() {
        ((Map<String, Integer>) backend.state.get("m12_signed")).put(String.valueOf(backend.state.getOrDefault("member_id", "guest")), 3);
    }

    /** The stock's page, opened by its route. */
    private static DynamicStockDetailActivity openStock(String counterId) {
        android.app.Application app = Nav.routerApp();
        ServiceRouter.INSTANCE.stockDetail(0, List.of(counterId)).navigation();
        Intent intent = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().get();
    }

    /** Taps the page's "Financials" tab; its rating card once it is made. */
    private static StockDetailLBScoreView ratingCard(FragmentActivity page) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Financials") != null);
        View tab = Views.find(root, "Financials");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        StockDetailLBScoreView[] card = {null};
        await(() -> (card[0] = Views.first(root, StockDetailLBScoreView.class)) != null);
        assertNotNull(card[0]);
        return card[0];
    }

    /** Runs the main looper until done holds (a minute of wall time at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
