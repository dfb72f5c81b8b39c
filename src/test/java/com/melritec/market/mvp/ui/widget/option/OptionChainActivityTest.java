/*
 * Opens the option chain through its ARouter route for one option id, builds the started page and
 * waits until the chain list has rows. It checks that the page resolves to the option's
 * underlying. It then binds each of the five rows itself to read the strike, the call and put
 * prices, and the price line.
 */
package com.melritec.market.mvp.ui.widget.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** L11 the option chain, opened by its route for an option: it shows the chain of the option's underlying. */
@RunWith(RobolectricTestRunner.class)
public class OptionChainActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // Set before each test builds the main activity.
        AppPreferences.markSplashGuideShown();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anOptionOpensItsUnderlyingsChainOfTheFirstExpiryWithThePriceLineAmongTheStrikes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the page's route names its group ("market"), which is not the path's first segment
        ARouter.getInstance().build("/stock/option_list", "market")
                .withString("counter_id", "OP/HK/TCH270128C440000").navigation(main);
        // The route's launch is read back as the intent that main started for OptionChainActivity.
        Intent opened = Nav.nextStarted(main, OptionChainActivity.class);
        assertNotNull(opened);
        OptionChainActivity page = Robolectric.buildActivity(OptionChainActivity.class, opened).setup().get();
        // A one-element array lets the lambda store the list it finds, since a local captured by a
        // lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        Await.until(() -> (list[0] = page.findViewById(R.id.rv_option_chain)) != null && list[0].getAdapter().getItemCount() > 0);
        assertEquals("ST/HK/700", page.getCounterId());

        // 2027-01-28 of Tencent (372.40 as the market lists show it, prev 368.20): the 360 put, the price line, the 380 put,
        // the 440 and 460 calls
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list[0].getAdapter();
        // The price line counts as a row, so four strikes make five items.
        assertEquals(5, adapter.getItemCount());
        // 372.40 lies between the 360 and 380 strikes, so the price line sits at position 1, right
        // after 360.
        assertEquals(OptionListAdapterNew.TYPE_LAST_DONE, adapter.getItemViewType(1));
        // null marks the price line row, which has no strike or cells; "--" marks a side with no
        // quote at that strike.
        String[] strikes = {"360.00", null, "380.00", "440.00", "460.00"};
        String[] calls = {"--", null, "--", "9.80", "5.10"};
        String[] puts = {"5.40", null, "8.60", "--", "--"};
        for (int i = 0; i < 5; i++) {
            // Each row is created and bound by hand, so the check does not depend on which rows
            // the RecyclerView has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list[0], adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (strikes[i] == null) {
                String line = ((TextView) holder.itemView.findViewById(R.id.tv_price)).getText().toString();
                // The change and percent follow from the previous close: 372.40 − 368.20 = 4.20,
                // and 4.20 / 368.20 ≈ 1.14%.
                assertTrue(line, line.contains("372.40") && line.contains("4.20") && line.contains("1.14%"));
                continue;
            }
            assertEquals(strikes[i], ((TextView) holder.itemView.findViewById(R.id.tv_title_exercise_price)).getText().toString());
            // Calls are read from the left scroll view, puts from the right.
            assertEquals(calls[i], firstCell(holder.itemView.findViewById(R.id.scroll_view_left)));
            assertEquals(puts[i], firstCell(holder.itemView.findViewById(R.id.scroll_view_right)));
        }
    }

    /**
     * Takes the first TextView inside the first child group of a side's scroll view. Any other
     * nesting throws a ClassCastException or NullPointerException.
     */
    private static String firstCell(ViewGroup side) {
        return ((TextView) ((ViewGroup) side.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
