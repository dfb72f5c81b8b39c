/*
 * Opens a listing's detail page through ServiceRouter against a local BackendServer. The backend's
 * state gains a detail record for ST/US/NWCO. Each test switches to the IPO tab and checks one
 * view there: the offering card with its fields and use-of-proceeds link, or the timeline with its
 * stages, tags and order status. Both tests go from the main screen through the router to a
 * captured intent and a page built from it. They poll with the local await because backend data
 * arrives after setup.
 */
package com.melritec.market.mvp.ui.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.activity.IPORecPurposesActivity;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailIPOTimelineRvView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailMartBaseInfoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** A new listing's page (template 11): its IPO tab shows the offering card, whose use of proceeds opens in full. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStockDetailIPOFragmentTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The record goes into the backend's stock_details map before any activity is built, so
        // the page's first detail request finds it.
        backend = BackendServer.start();
        ((JsonObject) backend.state.get("stock_details")).add("ST/US/NWCO", JsonParser.parseString(
                "{\"counter_id\": \"ST/US/NWCO\", \"stock_name\": \"NewCo Holdings\", \"tpl\": 11, \"sub_market\": \"US\","
                        + " \"currency\": \"USD\", \"last_done\": \"18.00\", \"prev_close\": \"18.00\", \"trade_status\": \"0\","
                        + " \"timestamp\": \"1765800000\"}"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theIpoTabShowsTheOfferingAndOpensTheUseOfProceeds() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // stockDetail(0, ...) builds the route to the detail page for the given counter ids;
        // navigating from main only records the start, which Nav.nextStarted picks up next.
        ServiceRouter.INSTANCE.stockDetail(0, List.of("ST/US/NWCO")).navigation(main);
        Intent intent = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "IPO") != null);
        // The "IPO" text is found first, then clickUp climbs to whichever view holds the click
        // listener.
        clickUp(Views.find(root, "IPO"));
        // A one-element array lets the lambda store the card it found, since a lambda can only
        // capture effectively final locals.
        StockDetailMartBaseInfoView[] card = {null};
        // The wait also requires the issue price, because the card can be in the tree before its
        // data is bound; the assertions then read a filled card.
        await(() -> (card[0] = Views.first(root, StockDetailMartBaseInfoView.class)) != null
                && "18.00".contentEquals(((TextView) card[0].findViewById(R.id.tvIssuePrice)).getText()));
        assertEquals("18.00", text(card[0], R.id.tvIssuePrice));
        assertEquals("100", text(card[0], R.id.tvIpoLotCount));
        assertEquals("Electrical Equipment", text(card[0], R.id.tvIndustry));
        assertEquals("https://example.com/newco/prospectus", text(card[0], R.id.tv_ipo_prospectus));
        card[0].findViewById(R.id.tv_ipo_rec_purposes).performClick();
        // The purposes text reaches IPORecPurposesActivity as the "Purposes" extra of the intent
        // that the click starts.
        Intent purposes = Nav.nextStarted(page, IPORecPurposesActivity.class);
        assertEquals("Two new battery plants; research; working capital", purposes.getStringExtra("Purposes"));
    }

    @Test
    public void theIpoTabShowsTheOfferingsStagesAndTheAccountsAllottedOrder() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.stockDetail(0, List.of("ST/US/NWCO")).navigation(main);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class,
                Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "IPO") != null);
        clickUp(Views.find(root, "IPO"));
        StockDetailIPOTimelineRvView[] timeline = {null};
        // Waits on the status text because the timeline view can appear before the order data
        // reaches it.
        await(() -> (timeline[0] = Views.first(root, StockDetailIPOTimelineRvView.class)) != null
                && "Allotted 2 lots".equals(text(timeline[0], R.id.tv_status)));
        // four stages, all past; the empty tag is dropped
        assertEquals(4, ((RecyclerView) timeline[0].findViewById(R.id.rv_timeline)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) timeline[0].findViewById(R.id.rv_tags)).getAdapter().getItemCount());
        // an allotted order shows its status with the share button, not the subscribe row
        assertEquals(View.VISIBLE, timeline[0].findViewById(R.id.rl_status).getVisibility());
        assertEquals(View.VISIBLE, timeline[0].findViewById(R.id.rb_share).getVisibility());
        assertEquals(View.GONE, timeline[0].findViewById(R.id.rl_operaion).getVisibility());
    }

    /**
     * Reads a TextView child by id as a String; the cast fails if the id names another kind of
     * view.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Clicks the view or the first of its parents that takes clicks. */
    private static void clickUp(View view) {
        // Precondition: the view or one of its ancestors has a click listener. Otherwise the walk
        // reaches the top of the hierarchy and the cast or the next call fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls until done or until 60 s of wall time pass. Each turn sleeps 20 ms for backend
        // threads, then runs 50 ms of main-looper time. It returns quietly on timeout, so the
        // assertion that follows reports the failure.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
