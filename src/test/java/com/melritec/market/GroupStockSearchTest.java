/*
 * Creates a watchlist group named "Tech" through the router's watchlist service, then opens the
 * group search activity for it. The test types a query, waits for a result row and taps its
 * action, then polls the watchlist manager until the group holds the expected counter. A local
 * backend answers the requests, and a polling helper steps the main looper while waiting for
 * asynchronous results.
 */
package com.melritec.market;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.activity.GroupStockSearchActivity;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.rust.RustApi;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;

/** L9: a watchlist group's stock search (/market/stock_group_search): a stock found and added there is in the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupStockSearchTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The watchlist manager is a shared singleton, so its cache is cleared before each test to
        // stop groups from an earlier test from showing up.
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls for up to 60 s. Each round sleeps 20 ms so that backend threads can run, then advances
     * the main looper by 50 ms to run posted callbacks. On timeout it returns without failing, so
     * the assertion that follows reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A RecyclerView creates its rows only when it is laid out, so it is measured and laid out at
     * a fixed 1080 by 1920 px.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aStockAddedFromTheGroupSearchIsInTheWatchlist() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read.
        boolean[] created = new boolean[1];
        ServiceRouter.INSTANCE.service(WatchListManagerService.class).createGroup("Tech", new RustApi.EmptyCallback() {
            @Override
            public void onSuccess() {
                created[0] = true;
            }
        });
        await(() -> created[0]);
        StockGroup tech = null;
        // If several groups are named "Tech", the last one wins; if the group was never created,
        // tech stays null.
        for (StockGroup g : WatchListManager.getInstance().getGroups()) if ("Tech".equals(g.name)) tech = g;
        // As the watchlist pages open it for their group.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupStockSearchActivity.class).putExtra("stockGroup", tech);
        GroupStockSearchActivity page = Robolectric.buildActivity(GroupStockSearchActivity.class, open).setup().get();
        ((EditText) page.findViewById(R.id.et_search)).setText("Tencent");
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        View[] add = new View[1];
        // Results arrive asynchronously, so the list is laid out again on each poll before looking
        // for the first row's action view.
        await(() -> {
            layout(rows);
            return (add[0] = rows.findViewById(R.id.tv_action)) != null;
        });
        add[0].performClick();
        // An effectively final copy of tech, because the lambda below cannot capture tech after it
        // was reassigned in the loop.
        StockGroup group = tech;
        // The group is looked up again by id from the manager, so the check sees the manager's
        // current membership for it.
        await(() -> WatchListManager.getInstance().isCounterInGroup(WatchListManager.getInstance().getGroupById(group.id), "ST/HK/700"));
        assertTrue(WatchListManager.getInstance().isCounterInGroup(WatchListManager.getInstance().getGroupById(group.id), "ST/HK/700"));
    }
}
