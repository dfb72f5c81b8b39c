/*
 * Opens WarrantListActivity against a local BackendServer and checks Tencent's warrants
 * (ST/HK/700). It checks their default order, how a header column re-sorts them and how the filter
 * sheet narrows them. It also checks that a warrant's own counter id lists its underlying's
 * warrants, and that a remembered filter is applied on the next open. The list fills after
 * asynchronous requests, so each check polls through MarketFunctionMenuTest.await. NumberUtils2's
 * config keeps the chosen filters between activities and is cleared before each test.
 */
package com.melritec.market.mvp.ui.widget.warrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.WarrantListItem;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import prefs.AppPreferences;
import testutil.Nav;

/** L12: /stock/warrants_list for an underlying (as its callers route with counter_id): Tencent's warrants by turnover; a column sorts them, the filter keeps a type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WarrantListActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The chosen filters are kept for the app's run: each test starts without them.
        NumberUtils2.getInstance().setConfig(null);
    }

    @After
    public void stopBackend() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        backend.stop();
    }

    /** The warrant names the list holds, once it holds count of them (first is the list's first row). */
    private static List<String> names(RecyclerView list, int count, String first) throws InterruptedException {
        // The lambda returns null to mean the list is not ready yet. names hands back the name
        // list only when both the count and the first name match.
        return MarketFunctionMenuTest.await(() -> {
            // The adapter is set only after the activity has set up its list.
            if (list.getAdapter() == null) return null;
            List<String> names = new ArrayList<>();
            List<WarrantListItem> items = (List<WarrantListItem>) ((WarrantListAdapter) list.getAdapter()).currentItems();
            for (WarrantListItem item : items) names.add(item.name);
            // Both conditions are needed: a list of the right size in its old order would fail the
            // first-name check, as after a sort click.
            return names.size() == count && names.get(0).equals(first) ? names : null;
        });
    }

    /**
     * Looks only at direct children, and matches a TextView whose text is exactly the given
     * string. It throws an AssertionError when none matches.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void theWarrantsShowByTurnoverAndSortAndFilter() throws Exception {
        // Routes as the callers do, with counter_id. Nav.nextStarted then picks up the Intent the
        // router started, and that Intent builds the activity.
        ARouter.getInstance().build("/stock/warrants_list").withString("counter_id", "ST/HK/700").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        WarrantListActivity page = Robolectric.buildActivity(WarrantListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_data);

        // The default order is by turnover: 5 warrants, with the bull CBBC first and the March
        // call second.
        List<String> byTurnover = names(list, 5, "TENCENT BULL CBBC C");
        assertNotNull(byTurnover);
        assertEquals("TENCENT CALL MAR27 A", byTurnover.get(1));
        // Waits until all 5 rows are laid out as children before reading row 0's code view.
        assertNotNull(MarketFunctionMenuTest.await(() -> list.getChildCount() == 5 ? list : null));
        assertEquals("63012", ((TextView) list.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        // The underlying's name arrives by its own request, so the page is polled until the text
        // starts with "Tencent".
        assertNotNull(MarketFunctionMenuTest.await(() -> ((TextView) page.findViewById(R.id.underlying_view)).getText().toString().startsWith("Tencent") ? page : null));

        // Price column: highest first.
        child(page.findViewById(R.id.header_container), "Price").performClick();
        // Clicking the Price header sorts highest first, which puts the September call on top.
        assertNotNull(names(list, 5, "TENCENT CALL SEP27 E"));

        // Filter -> Put -> Confirm: the put warrant only.
        page.findViewById(R.id.tv_filter).performClick();
        // Runs the main looper so the filter dialog's fragment is added before the fragment
        // manager is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Takes the dialog as the manager's first fragment.
        WarrantListFilterBottomSheetDialog dialog = (WarrantListFilterBottomSheetDialog) page.getSupportFragmentManager().getFragments().get(0);
        ViewGroup filters = dialog.mBinding.filterView;
        ((CheckBox) child(filters, "Put")).performClick();
        ((ViewGroup) filters.getChildAt(filters.getChildCount() - 1)).getChildAt(1).performClick();
        // Runs the work the Confirm click posted, so the list reloads with the Put filter.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only one of the five warrants is a put.
        assertNotNull(names(list, 1, "TENCENT PUT JUN27 B"));
    }

    @Test
    public void aWarrantOpensTheListOfItsUnderlying() throws Exception {
        // A warrant's own counter id, not the stock's: the page must still list Tencent's 5
        // warrants in turnover order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarrantListActivity.class).putExtra("counter_id", "WT/HK/21876");
        WarrantListActivity page = Robolectric.buildActivity(WarrantListActivity.class, intent).setup().get();
        assertNotNull(names(page.findViewById(R.id.rv_data), 5, "TENCENT BULL CBBC C"));
    }

    @Test
    public void aRememberedFilterThatStillFitsIsKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarrantListActivity.class).putExtra("counter_id", "ST/HK/700");
        assertNotNull(names(Robolectric.buildActivity(WarrantListActivity.class, intent).setup().get().findViewById(R.id.rv_data), 5, "TENCENT BULL CBBC C"));
        // Saves the config the first page left as JSON under the filter key, and turns on the
        // remember flag.
        AppPreferences.putString("KEY_WARRANT_FILTER", JsonUtils.toJson(NumberUtils2.getInstance().getConfig()));
        AppPreferences.putBoolean("KEY_WARRANT_REMEMBER_FILTER", true);
        // Clearing the in-memory config makes the second page depend on the saved preferences.
        NumberUtils2.getInstance().setConfig(null);
        // The remembered filter fits the underlying, so the same 5 warrants show in the same
        // order.
        assertNotNull(names(Robolectric.buildActivity(WarrantListActivity.class, intent).setup().get().findViewById(R.id.rv_data), 5, "TENCENT BULL CBBC C"));
        // The remember flag is still set after the page has applied the saved filter.
        assertTrue(AppPreferences.getBoolean("KEY_WARRANT_REMEMBER_FILTER"));
    }
}
