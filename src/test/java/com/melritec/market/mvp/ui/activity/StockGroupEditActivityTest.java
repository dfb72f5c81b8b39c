/*
 * Robolectric tests of the watchlist group editor. Each test makes a "Tech" group of three US
 * stocks through the watchlist service. It then opens the editor on that group through its router
 * route, edits the group, and checks the group's counter ids as fetched from the server. The local
 * backend runs for each test, and the watch list manager's cache is cleared at the start of each
 * one. The await helper drives both real threads and the main looper, row lays the list out so its
 * children exist, and serverGroup reads the stored order straight from the API.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.adapter.StockGroupEditAdapter;
import com.melritec.market.mvp.ui.dialog.StockDeleteConfirmDialog;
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
import java.util.List;
import java.util.stream.Collectors;

import app.api.WatchlistApi;
import backend.BackendServer;
import testutil.Nav;

/** L9: /market/stock_group_edit on a group: a stock removed (after confirming) and one pinned to the top are saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class StockGroupEditActivityTest {
    /**
     * Local server behind both the watchlist service and WatchlistApi.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The manager is a singleton, so its cache is cleared here to drop groups left over from a
        // test run against another backend.
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls for up to 60 seconds. Each round sleeps 20 ms of real time so that background work can
     * move on, then runs 50 ms of simulated main-looper time so that posted callbacks fire. On
     * timeout it returns quietly and the assertion that follows reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Returns the first group with the name, or null, so it can be used as a wait condition before
     * the group exists.
     */
    private static StockGroup group(WatchListManagerService service, String name) {
        for (StockGroup g : service.getGroups()) if (name.equals(g.name)) return g;
        return null;
    }

    /**
     * Without an exact measure and layout, RecyclerView creates no child views.
     * ViewGroup.getChildAt returns null for an index past the laid-out rows.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * This is a blocking execute() on the test thread; it returns null when no group has the id.
     */
    private static List<String> serverGroup(String id) throws Exception {
        for (StockGroup g : WatchlistApi.INSTANCE.getGroups().execute()) if (id.equals(g.id)) return g.counter_ids;
        return null;
    }

    @Test
    public void aRemovedAndAPinnedStockAreSaved() throws Exception {
        WatchListManagerService service = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
        service.createGroup("Tech", null);
        // Group creation completes later, so the id is read only once the group shows up in the
        // service.
        await(() -> group(service, "Tech") != null);
        String id = group(service, "Tech").id;
        service.addCountersToGroup(id, List.of("ST/US/AAPL", "ST/US/MSFT", "ST/US/NVDA"), null);
        // The editor is opened only after the local list holds all three stocks.
        await(() -> service.getStockListByGroup(group(service, "Tech"), true).size() == 3);

        ARouter.getInstance().build("/market/stock_group_edit").withSerializable("stockGroup", group(service, "Tech"))
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        StockGroupEditActivity page = Robolectric.buildActivity(StockGroupEditActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_stocks);
        // The ids are stored in the reverse of the order they were added: AAPL, MSFT, NVDA went in
        // and come back as NVDA, MSFT, AAPL.
        assertEquals(List.of("ST/US/NVDA", "ST/US/MSFT", "ST/US/AAPL"), serverGroup(id));

        // MSFT is checked and removed: the confirm takes it out of the group on the server.
        row(list, 1).findViewById(R.id.cb_check).performClick();
        page.findViewById(R.id.tv_remove).performClick();
        // Idling commits the confirm dialog's fragment transaction so that the fragment manager
        // can find it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StockDeleteConfirmDialog dialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockDeleteConfirmDialog) dialog = (StockDeleteConfirmDialog) f;
        }
        assertNotNull(dialog);
        // The right button of the common dialog confirms the removal.
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        // The server is checked only after the list drops from 3 rows to 2.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("ST/US/NVDA", "ST/US/AAPL"), serverGroup(id));

        // AAPL to the top, then Done saves the order and closes the editor.
        row(list, 1).findViewById(R.id.tv_top).performClick();
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        // From [NVDA, AAPL], pinning row 1 puts AAPL first, and Done sends [AAPL, NVDA] before
        // finishing.
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(List.of("ST/US/AAPL", "ST/US/NVDA"), serverGroup(id));
    }

    @Test
    public void aStockRemovedWhileSearchingStaysOutOfTheListAndTheSave() throws Exception {
        WatchListManagerService service = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
        service.createGroup("Tech", null);
        await(() -> group(service, "Tech") != null);
        String id = group(service, "Tech").id;
        service.addCountersToGroup(id, List.of("ST/US/AAPL", "ST/US/MSFT", "ST/US/NVDA"), null);
        await(() -> service.getStockListByGroup(group(service, "Tech"), true).size() == 3);

        ARouter.getInstance().build("/market/stock_group_edit").withSerializable("stockGroup", group(service, "Tech"))
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        StockGroupEditActivity page = Robolectric.buildActivity(StockGroupEditActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_stocks);
        // Rows are read from the adapter's data, which follows the search filter.
        StockGroupEditAdapter rows = (StockGroupEditAdapter) list.getAdapter();
        EditText search = page.findViewById(R.id.et_search);

        // A search for MSFT shows it alone; it is checked, removed and the remove confirmed.
        search.setText("MSFT");
        // The search narrows the three rows to MSFT alone.
        await(() -> rows.getData().size() == 1);
        // In the filtered list, MSFT is row 0.
        row(list, 0).findViewById(R.id.cb_check).performClick();
        page.findViewById(R.id.tv_remove).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StockDeleteConfirmDialog dialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockDeleteConfirmDialog) dialog = (StockDeleteConfirmDialog) f;
        }
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        // Removing the only match empties the filtered list.
        await(() -> rows.getData().isEmpty());
        assertEquals(List.of("ST/US/NVDA", "ST/US/AAPL"), serverGroup(id));

        // The search cleared, the full list holds NVDA and AAPL only, and Done saves just those.
        search.setText("");
        // Clearing the search brings back the full list, which is no longer empty.
        await(() -> !rows.getData().isEmpty());
        // MSFT must not come back from the rows held before the search.
        assertEquals(List.of("ST/US/NVDA", "ST/US/AAPL"), rows.getData().stream().map(st -> st.counter_id).collect(Collectors.toList()));
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        // Done keeps the order left on the server after the removal.
        assertEquals(List.of("ST/US/NVDA", "ST/US/AAPL"), serverGroup(id));
    }
}
