/*
 * Robolectric test of the subjects page, reached from the market tab's all-functions menu through
 * its Themes entry. The pager holds one fragment per subject type, told apart by the "type"
 * argument. rows() polls through MarketFunctionMenuTest.await for the fragment of a type whose
 * ll_concepts list has the expected count. The test reads the stock subjects on tab 0, switches to
 * the ETF tab 1 and reads it too. It then clicks a stock subject and checks that the started
 * intent carries it.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.tab.TabView;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.StockSubject;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;

/** L4: market tab -> all functions -> Themes: the stock subjects and the ETF subjects, each tab its own; a subject opens its stocks. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The rows of the tab showing subjects of type, once it shows count of them. */
    private static LinearLayout rows(SubjectPageActivity page, int type, int count) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // A fragment counts only when its "type" argument matches and its view has been
                // created; otherwise rows is null and the fragment is passed over.
                LinearLayout rows = f.getArguments().getInt("type") == type && f.getView() != null ? f.getView().findViewById(R.id.ll_concepts) : null;
                // A list at another count is not returned, so null keeps the wait going until one
                // fragment's list holds exactly count rows.
                if (rows != null && rows.getChildCount() == count) return rows;
            }
            return null;
        });
    }

    private static String text(LinearLayout rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListStockAndEtfSubjectsAndASubjectOpensItsStocks() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Themes");
        assertEquals(SubjectPageActivity.class.getName(), intent.getComponent().getClassName());
        SubjectPageActivity page = Robolectric.buildActivity(SubjectPageActivity.class, intent).setup().get();

        LinearLayout stocks = rows(page, 0, 2);
        assertNotNull(stocks);
        assertEquals("AI chips", text(stocks, 0, R.id.tv_name));
        assertEquals("NVIDIA", text(stocks, 0, R.id.tv_value));
        assertEquals("China internet", text(stocks, 1, R.id.tv_name));

        TabPageIndicator tabs = page.findViewById(R.id.stock_rank_tb);
        assertEquals("ETFs", ((TabView) tabs.getTabView(1)).getText().toString());
        // Clicking the tab switches the pager, and idling runs that switch before the current item
        // is checked.
        tabs.getTabView(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.stock_rank_vp)).getCurrentItem());
        // The ETF tab lists one subject once it has been shown and loaded.
        LinearLayout etfs = rows(page, 1, 1);
        assertNotNull(etfs);
        assertEquals("Index ETFs", text(etfs, 0, R.id.tv_name));

        // stocks still holds tab 0's list, so row 1 is the second stock subject, whose id 2 is
        // expected in the parcel extra of the started SubjectListActivity.
        stocks.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SubjectListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((StockSubject) next.getParcelableExtra("param_stock_subject")).getId());
    }
}
