/*
 * Builds a listing from JSON with Gson and routes to the financing overview page with it as a
 * serializable extra. The page is then built from the started intent and measured and laid out at
 * 1080 by 1920 pixels. The tests read the formatted figures and, for each investor row, its name,
 * ratio, value and bar weight. They also check which one shows: the empty text or the bar block.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.melritec.common.global.entity.StockIpo;
import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Nav;

/**
 * L10: a new listing's financing overview (/market/financial/overview with the listing as "stockIpo"; nothing in the
 * first commit opens it): its figures, and its cornerstone investors as bars against the largest share.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancingOverviewActivityTest {
    /**
     * These figures are shared by both tests. Planned proceeds of 1200000000 display as 1.20B,
     * 35600000000 subscribed as 35.60B, and a multiple of 29.7 as 29.70 times.
     */
    private static final String FIGURES = "\"proceeds_planned\": \"1200000000\", \"margin_sub\": \"35600000000\", \"margin_multiple\": \"29.7\"";

    private static FinancingOverviewActivity open(String json) {
        StockIpo ipo = new Gson().fromJson(json, StockIpo.class);
        // Nav.routerApp is the context handed to navigation. The started intent is then taken from
        // the application, filtered by the page's class.
        ARouter.getInstance().build("/market/financial/overview").withSerializable("stockIpo", ipo).navigation(Nav.routerApp());
        FinancingOverviewActivity page = Robolectric.buildActivity(FinancingOverviewActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), FinancingOverviewActivity.class)).setup().get();
        View root = page.getWindow().getDecorView();
        // The exact measure and layout pass gives the RecyclerView a size, so it lays out its rows
        // and getChildCount below counts them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return page;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the layout weight the page set on a row's bar view, which is what decides the bar's
     * length against the rest of the row.
     */
    private static float barWeight(View row) {
        return ((LinearLayout.LayoutParams) row.findViewById(R.id.v_bar).getLayoutParams()).weight;
    }

    @Test
    public void theListingsFiguresShowWithItsInvestorsAsBars() {
        FinancingOverviewActivity page = open("{" + FIGURES + ", \"investors\": ["
                + "{\"name\": \"Harbour Fund\", \"capital_ratio\": \"12.5\", \"subscribe_value\": \"150000000\"},"
                + "{\"name\": \"Peak Capital\", \"capital_ratio\": \"5\", \"subscribe_value\": \"60000000\"}]}");
        assertEquals("1.20B", text(page.getWindow().getDecorView(), R.id.tv_ap));
        assertEquals("35.60B", text(page.getWindow().getDecorView(), R.id.tv_sa));
        assertEquals("29.70 times", text(page.getWindow().getDecorView(), R.id.tv_om));
        assertEquals(View.GONE, page.findViewById(R.id.tv_nae).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bar).getVisibility());

        RecyclerView bars = page.findViewById(R.id.rv_bar);
        assertEquals(2, bars.getChildCount());
        View first = bars.getChildAt(0);
        assertEquals("Harbour Fund", text(first, R.id.tv_name));
        // A ratio of 12.5 is shown with two decimals as 12.50%, and a subscription of 150000000 as
        // 150.00M.
        assertEquals("12.50%", text(first, R.id.tv_ratio));
        assertEquals("150.00M", text(first, R.id.tv_value));
        // The largest share fills the bar, 5 % of the offering draws 5 / 12.5 of it.
        assertEquals(1f, barWeight(first), 0.001f);
        // 0.4 is 5 divided by 12.5, the second investor's ratio over the largest one.
        assertEquals(0.4f, barWeight(bars.getChildAt(1)), 0.001f);
    }

    @Test
    public void withoutInvestorsTheFiguresStayAndTheEmptyTextShows() {
        // Without an investors array the figures still show. The empty text turns visible and the
        // bar block is gone.
        FinancingOverviewActivity page = open("{" + FIGURES + "}");
        assertEquals("1.20B", text(page.getWindow().getDecorView(), R.id.tv_ap));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nae).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_bar).getVisibility());
    }
}
