/*
 * Drives the stock screener sheet and its results page end to end under Robolectric, against a
 * BackendServer that is started before each test and stopped after it. The sheet is opened through
 * its ARouter route with a market parcelable, and the activity is then built from the intent that
 * Nav.nextStarted captured. The confirm control's label carries the count of matching stocks, and
 * tapping it leads to the results activity in the same way. Every step that depends on a backend
 * reply waits with Await.until before it asserts. The names helper turns the adapter's rows into
 * an ordered list, so sort orders can be compared as lists.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.ScreenerResultItem;
import com.melritec.market.mvp.ui.adapter.StockFilterResultAdapter;
import com.melritec.market.mvvm.entity.SupplyMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/**
 * L3: the screener sheet (/market/supply/filter; nothing in the first commit opens it) counts the market's stocks its
 * picks keep; its confirm button opens the results, which sort by a filter's column and follow a filter's new range.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplyFilterActivityTest {
    /**
     * Started in startBackend and stopped in stopBackend, so each test talks to its own server
     * instance.
     */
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
    public void aPickedIndicatorKeepsTheMarketsStocksThatMeetItAndTheResultsFollowItsRange() throws Exception {
        // The market parcelable decides which market's stocks are counted: HK has 8 here, and the
        // second test uses US.
        ARouter.getInstance().build("/market/supply/filter").withParcelable("market", new SupplyMarket("HK", "HK stocks"))
                .navigation(Nav.routerApp());
        // Built from the intent the route started rather than from the bare class, so the activity
        // receives the "market" extra; setup() runs it through create, start and resume.
        SupplyFilterActivity sheet = Robolectric.buildActivity(SupplyFilterActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), SupplyFilterActivity.class)).setup().get();
        TextView confirm = sheet.findViewById(R.id.b);
        // Nothing picked: all 8 HK stocks the screener looks through.
        Await.until(() -> "View 8 stocks".contentEquals(confirm.getText()));
        assertEquals("View 8 stocks", confirm.getText().toString());
        // Indicator rows appear only after the backend replies, so the test waits for the label
        // before clicking it; the row is looked up in the decor view by its text.
        Await.until(() -> Views.find(sheet.getWindow().getDecorView(), "Dividend yield (%)") != null);
        Views.find(sheet.getWindow().getDecorView(), "Dividend yield (%)").performClick();
        // Picked with the server's range (at least 4 %): HSBC, CCB, ICBC and Ping An.
        Await.until(() -> "View 4 stocks".contentEquals(confirm.getText()));
        assertEquals("View 4 stocks", confirm.getText().toString());
        // Four matches is more than zero, so the control is enabled; the second test shows that
        // zero matches disables it.
        assertEquals(true, confirm.isEnabled());
        confirm.performClick();

        // Built from the intent the sheet started on confirm, so the results page receives
        // whatever the sheet put into that intent.
        SupplyFilterResultActivity results = Robolectric.buildActivity(SupplyFilterResultActivity.class,
                Nav.nextStarted(sheet, SupplyFilterResultActivity.class)).setup().get();
        StockFilterResultAdapter rows = (StockFilterResultAdapter) ((RecyclerView) results.findViewById(R.id.c)).getAdapter();
        // Rows load asynchronously, so the test waits for exactly four before comparing their
        // order; no sort has been applied yet.
        Await.until(() -> rows.getData().size() == 4);
        assertEquals(List.of("HSBC Holdings", "China Construction Bank", "ICBC", "Ping An Insurance"), names(rows));

        // The dividend column: high first, then again low first.
        Views.find(results.getWindow().getDecorView(), "Dividend yield (%)").performClick();
        Await.until(() -> "ICBC".equals(names(rows).get(0)));
        assertEquals(List.of("ICBC", "China Construction Bank", "HSBC Holdings", "Ping An Insurance"), names(rows));
        // After the first tap the column header gains a trailing down arrow, so the second tap
        // finds it by that new label. The four rows then come back in exact reverse of the
        // high-first order.
        Views.find(results.getWindow().getDecorView(), "Dividend yield (%) ↓").performClick();
        Await.until(() -> "Ping An Insurance".equals(names(rows).get(0)));
        assertEquals(List.of("Ping An Insurance", "HSBC Holdings", "China Construction Bank", "ICBC"), names(rows));

        // The filter's chip: at least 7 % keeps CCB and ICBC.
        Views.find(results.getWindow().getDecorView(), "Dividend yield (%) ≥ 4").performClick();
        // The chip's label shows the current minimum. Tapping it opens an AlertDialog, which the
        // test reaches as Robolectric's latest shown dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.et_filter_min)).setText("7");
        // The minimum goes from 4 to 7 and the results reload; the wait is on the row count
        // because the names are checked next.
        range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> rows.getData().size() == 2);
        assertEquals(List.of("China Construction Bank", "ICBC"), names(rows));
        assertEquals("7.0", rows.getData().get(0).indicators.get(0).getValue());
        // The chip's label is rebuilt with the new minimum, so the test waits for the "≥ 7" text
        // before asserting it.
        Await.until(() -> Views.find(results.getWindow().getDecorView(), "Dividend yield (%) ≥ 7") != null);
        assertNotNull(Views.find(results.getWindow().getDecorView(), "Dividend yield (%) ≥ 7"));

        // The market chip lists the server's markets, HK checked; US stocks keep none at 7 %.
        Views.find(results.getWindow().getDecorView(), "Market：HK stocks").performClick();
        // Comparing against range keeps the wait from passing on the earlier range dialog while it
        // is still the latest one; the server's market list has three entries.
        Await.until(() -> ShadowDialog.getLatestDialog() != range && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 3);
        ListView markets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 0 is checked because the sheet was opened for HK.
        assertEquals(0, markets.getCheckedItemPosition());
        // Position 1 switches to US stocks while the 7 % minimum stays. No US stock meets it, so
        // the list empties and the chip's label names the new market.
        markets.performItemClick(null, 1, 1);
        Await.until(() -> rows.getData().isEmpty());
        assertEquals(0, rows.getData().size());
        assertNotNull(Views.find(results.getWindow().getDecorView(), "Market：US stocks"));
    }

    /** A pick no stock of the market meets: nothing to open. */
    @Test
    public void picksNoStockMeetsLeaveNothingToOpen() throws Exception {
        // Opened for the US market, where the dividend pick with the server's range matches
        // nothing.
        ARouter.getInstance().build("/market/supply/filter").withParcelable("market", new SupplyMarket("US", "US stocks"))
                .navigation(Nav.routerApp());
        SupplyFilterActivity sheet = Robolectric.buildActivity(SupplyFilterActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), SupplyFilterActivity.class)).setup().get();
        TextView confirm = sheet.findViewById(R.id.b);
        Await.until(() -> Views.find(sheet.getWindow().getDecorView(), "Dividend yield (%)") != null);
        Views.find(sheet.getWindow().getDecorView(), "Dividend yield (%)").performClick();
        Await.until(() -> "View 0 stocks".contentEquals(confirm.getText()));
        assertEquals("View 0 stocks", confirm.getText().toString());
        // With zero matches the confirm control is disabled, so there is no results page to reach.
        assertFalse(confirm.isEnabled());
    }

    /**
     * Returns the display names in adapter order, so tests can compare sort orders as lists; an
     * empty adapter yields an empty list.
     */
    private static List<String> names(StockFilterResultAdapter rows) {
        List<String> names = new ArrayList<>();
        for (ScreenerResultItem item : rows.getData()) names.add(item.getName());
        return names;
    }
}
