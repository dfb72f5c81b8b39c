/*
 * Robolectric tests that open the screener result page through its router route with one
 * dividend-yield filter on the HK market, against a local backend started before each test and
 * stopped after it. The static save counter in StringExtKt is shared state, so it is zeroed both
 * before and after every test. One test checks the first order of the results, taps the column
 * header to turn it around, then saves under a name through the title bar's right button and a
 * dialog, and reads the saved screener back out of the backend's state. The other puts the counter
 * at its cap and checks that the save button is disabled.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.ScreenerResultItem;
import com.melritec.market.mvp.model.entity.StockFilter;
import com.melritec.market.mvp.ui.adapter.StockFilterResultAdapter;
import com.melritec.market.mvp.ui.utils.StringExtKt;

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
import java.util.Map;

import backend.BackendServer;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * L6: a screener's results (/market/stock/filter_result; its picker page isn't in the first commit) sort by a column and
 * save as the member's own screener.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFilterResultActivityTest {
    /**
     * Local server that the page's requests go to; a new one is started for each test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The count also goes back to zero in stopBackend, so the cap value set by
        // noSaveBeyondTheCap does not carry into whatever runs next.
        StringExtKt.setSaveCount(0);
    }

    @After
    public void stopBackend() {
        StringExtKt.setSaveCount(0);
        backend.stop();
    }

    @Test
    public void theResultsSortByAColumnAndSaveAsTheMembersScreener() throws Exception {
        // The save is later looked up under this member's id in the backend state.
        SignIn.demoMember();
        StockFilterResultActivity page = open();
        StockFilterResultAdapter rows = (StockFilterResultAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // HK stocks yielding at least 4 %, the first column high first.
        Await.until(() -> rows.getData().size() == 4);
        assertEquals(List.of("ICBC", "China Construction Bank", "HSBC Holdings", "Ping An Insurance"), names(rows));
        // Tapping the header labelled with the filter's name turns the same four rows around, from
        // Ping An Insurance down to ICBC.
        Views.find(page.getWindow().getDecorView(), "Dividend yield (%)").performClick();
        // The row count stays at 4 across the sort, so the wait is on the first name instead of
        // the size.
        Await.until(() -> "Ping An Insurance".equals(names(rows).get(0)));
        assertEquals(List.of("Ping An Insurance", "HSBC Holdings", "China Construction Bank", "ICBC"), names(rows));

        // Saved under a name: the member's screeners hold it with its pick, and the page closes.
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        // The name dialog may show after the click returns, so the wait checks both its type and
        // that it is showing.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_filter_name)).setText("High dividends");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful save closes the page, so finishing marks the end of the save.
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // One save moves the counter from the zero set in startBackend to 1.
        assertEquals(1, StringExtKt.getSaveCount());
        @SuppressWarnings("unchecked")
        JsonArray mine = ((Map<String, JsonArray>) backend.state.get("user_screeners")).get(backend.state.get("member_id").toString());
        JsonObject saved = mine.get(0).getAsJsonObject();
        assertEquals("High dividends", saved.get("name").getAsString());
        assertEquals("HK", saved.get("market").getAsString());
        assertEquals("dividend_yield", saved.getAsJsonArray("indicators").get(0).getAsJsonObject().get("key").getAsString());
        // The minimum comes back as the same "4" string that open() passes in its StockFilter.
        assertEquals("4", saved.getAsJsonArray("indicators").get(0).getAsJsonObject().get("min").getAsString());
    }

    /** At the cap of saved screeners a new one can't be saved. */
    @Test
    public void noSaveBeyondTheCap() throws Exception {
        // The counter is set before the page opens, so the page starts with the count already at
        // the cap.
        StringExtKt.setSaveCount(StringExtKt.MAX_SAVE_COUNT);
        StockFilterResultActivity page = open();
        // The check waits for results so that it runs on a loaded page.
        Await.until(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertFalse(((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().isEnabled());
    }

    /**
     * Robolectric does not launch the activity that ARouter starts, so the started intent is taken
     * from Nav and used to build the activity by hand.
     */
    private static StockFilterResultActivity open() throws InterruptedException {
        // It is wrapped in an ArrayList because withParcelableArrayList takes that type, which
        // List.of does not return.
        ArrayList<StockFilter> filters = new ArrayList<>(List.of(new StockFilter(2, "dividend_yield", "Dividend yield (%)", "%", "4", null)));
        ARouter.getInstance().build("/market/stock/filter_result").withInt("from", StockFilterResultActivity.FROM_TYPE_ADD)
                .withString("title", "High dividends").withString("market", "HK").withParcelableArrayList("stockFilters", filters)
                .navigation(Nav.routerApp());
        return Robolectric.buildActivity(StockFilterResultActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), StockFilterResultActivity.class)).setup().get();
    }

    /**
     * Names come back in the adapter's current order, so the sort checks compare whole lists.
     */
    private static List<String> names(StockFilterResultAdapter rows) {
        List<String> names = new ArrayList<>();
        for (ScreenerResultItem item : rows.getData()) names.add(item.getName());
        return names;
    }
}
