/*
 * Tests the grid order detail page against a fresh backend started for each test. The backend's
 * state map of grids is read directly, to check what the server kept after each tap. The tests
 * open grid G1001 from an intent carrying its order id and wait for its Status row to read
 * Running. They then drive the detail tab's buttons, the End confirmation dialog and the history
 * tab. The row helper searches a view tree depth-first for a titled detail row, which serves both
 * the tabbed page and a history snapshot.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.melritec.mdtrade.widget.view.TradeGridOrderDetailView;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** T5: a grid order's page (opened with its order id, as the order list and the grid card open it) opens a change as it stood. */
@RunWith(RobolectricTestRunner.class)
public class GridOrderDetailActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // The debounce is reset through a static call, so its state can outlive a test; resetting
        // it first keeps a tap timed in an earlier test from blocking this test's first tap.
        ClickDebounce.reset();
        // Each test gets its own server, so a grid paused or ended by one test starts as running
        // in the next.
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static GridOrderDetailActivity open(Intent intent) {
        // Nav.nextStarted can return null, so a missing start fails here with a clear assertion
        // rather than inside the activity builder.
        assertNotNull(intent);
        return Robolectric.buildActivity(GridOrderDetailActivity.class, intent).setup().get();
    }

    /** The running grid G1001's page, once its detail tab shows the status. */
    private static GridOrderDetailActivity openRunningGrid() throws Exception {
        GridOrderDetailActivity page = open(new Intent(RuntimeEnvironment.getApplication(), GridOrderDetailActivity.class)
                .putExtra("order_id", "G1001"));
        ViewPager2 pages = page.findViewById(R.id.view_pager);
        // The tab pages fill in after the server answers, so the test polls until the Status row
        // shows Running; the later tests rely on that status.
        Await.until(() -> "Running".equals(row(pages, "Status")));
        return page;
    }

    /** Waits for the page's CommonDialog and taps its button. */
    private static void answerDialog(GridOrderDetailActivity page, int button) throws Exception {
        // The dialog fragment is added after the click, not during it, so the test polls for the
        // tag before reaching into the dialog's view for the button id.
        Await.until(() -> page.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommonDialog")).requireView()
                .findViewById(button).performClick();
    }

    /** The value of the detail row titled title, in the tab pages (or the page itself for a snapshot). */
    private static String row(View in, String title) {
        // A match needs three things: a TextView, the exact title text and the title id. The value
        // is then read from the content view in the same parent, so title "Status" yields that
        // row's content, such as "Running".
        if (in instanceof TextView && title.equals(((TextView) in).getText().toString()) && in.getId() == R.id.tv_order_item_title) {
            return ((TextView) ((ViewGroup) in.getParent()).findViewById(R.id.tv_order_item_content)).getText().toString();
        }
        if (in instanceof ViewGroup) {
            // Children are searched in order and the first match wins, so if two rows share a
            // title, the earlier one is returned.
            for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
                String found = row(((ViewGroup) in).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no row has that title; the snapshot test uses this to show that a snapshot
        // has no Status row.
        return null;
    }

    /** The history tab's list. */
    private static RecyclerView changes(View in) {
        View history = Views.first(in, GridOrderDetailActivity.EditHistoryView.class);
        // This returns null until the history tab's view exists, so callers poll instead of
        // asserting at once.
        return history == null ? null : history.findViewById(R.id.rv_sub_order);
    }

    /** The detail tab's action buttons. */
    private static TradeGridOrderDetailView actions(View in) {
        return Views.first(in, TradeGridOrderDetailView.class);
    }

    /** The detail tab's Pause pauses the running grid (the server keeps it so), and its Restart then runs it again. */
    @Test
    @SuppressWarnings("unchecked")
    public void pauseThenRestartRunsTheGridAgain() throws Exception {
        Map<String, JsonObject> grids = (Map<String, JsonObject>) backend.state.get("trade_grid_orders");
        GridOrderDetailActivity page = openRunningGrid();
        ViewPager2 pages = page.findViewById(R.id.view_pager);
        View buttons = actions(pages);
        // While the grid runs, only Pause is offered, and Restart appears only after a pause.
        assertEquals(View.GONE, buttons.findViewById(R.id.btn_restart).getVisibility());
        buttons.findViewById(R.id.btn_pause).performClick();
        Await.until(() -> "Paused".equals(row(pages, "Status")));
        // Paused on screen should match SUSPENDED in the server's record, and later Running should
        // match PERFORMING.
        assertEquals("SUSPENDED", grids.get("G1001").get("grid_status").getAsString());
        assertEquals(View.GONE, buttons.findViewById(R.id.btn_pause).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btn_restart).getVisibility());

        buttons.findViewById(R.id.btn_restart).performClick();
        Await.until(() -> "Running".equals(row(pages, "Status")));
        assertEquals("PERFORMING", grids.get("G1001").get("grid_status").getAsString());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btn_pause).getVisibility());
    }

    /** End asks first: its cancel keeps the grid running; its confirm ends it (the server keeps it ended) and no action is left. */
    @Test
    @SuppressWarnings("unchecked")
    public void endAsksFirstThenEndsTheGrid() throws Exception {
        Map<String, JsonObject> grids = (Map<String, JsonObject>) backend.state.get("trade_grid_orders");
        GridOrderDetailActivity page = openRunningGrid();
        ViewPager2 pages = page.findViewById(R.id.view_pager);
        View buttons = actions(pages);
        buttons.findViewById(R.id.btn_cancel).performClick();
        // The left button cancels; waiting for the dialog to close before checking means the
        // unchanged PERFORMING status is read after the answer has been handled.
        answerDialog(page, com.melritec.common.R.id.common_dialog_left);
        Await.until(() -> page.getSupportFragmentManager().findFragmentByTag("CommonDialog") == null);
        assertEquals("PERFORMING", grids.get("G1001").get("grid_status").getAsString());

        buttons.findViewById(R.id.btn_cancel).performClick();
        // The right button confirms, which ends the grid; the server then records CANCELLED and
        // the screen shows Ended.
        answerDialog(page, com.melritec.common.R.id.common_dialog_right);
        Await.until(() -> "Ended".equals(row(pages, "Status")));
        assertEquals("CANCELLED", grids.get("G1001").get("grid_status").getAsString());
        // Once the grid has ended, none of Pause, Restart and End stays visible.
        for (int id : new int[]{R.id.btn_pause, R.id.btn_restart, R.id.btn_cancel}) {
            assertEquals(View.GONE, buttons.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aChangeInTheHistoryOpensTheGridAsItStood() throws Exception {
        GridOrderDetailActivity page = openRunningGrid();
        ViewPager2 pages = page.findViewById(R.id.view_pager);
        // Item 2 is the tab holding the history list; without smooth scrolling the page switches
        // at once.
        pages.setCurrentItem(2, false);
        // At least two rows are needed because the change tapped is the second row, labelled
        // Created.
        Await.until(() -> changes(pages) != null && changes(pages).getChildCount() >= 2);
        RecyclerView changes = changes(pages);
        View created = changes.getChildAt(1);
        assertEquals("Created", ((TextView) created.findViewById(R.id.tv_status)).getText().toString());
        created.performClick();

        // The snapshot is another instance of the same activity, started from the history row.
        GridOrderDetailActivity snapshot = open(Nav.nextStarted(page, GridOrderDetailActivity.class));
        View detail = snapshot.findViewById(R.id.detail_view);
        Await.until(() -> row(detail, "Order No.") != null && snapshot.findViewById(R.id.history_tip).getVisibility() == View.VISIBLE);
        assertEquals("G1001", row(detail, "Order No."));
        assertNull(row(detail, "Status"));
        assertEquals(View.GONE, snapshot.findViewById(R.id.tab_container).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buttons).getVisibility());
        // The snapshot shows the settings as they stood at creation, including a base price of
        // 310.0.
        assertEquals(true, ((TextView) detail.findViewById(R.id.tv_grid_setting)).getText().toString().contains("Base Price  310.0"));
    }
}
