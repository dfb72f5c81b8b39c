package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.util.Range;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvvm.ui.widget.StockDetailDeepDataDetailChartView;
import com.melritec.market.mvvm.viewmodel.StockDeepDataChartDetailViewModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import share.ShareData;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;

/**
 * W7: a deep-data chart's page (/factor_chart/detail), opened by its own link over the main screen (as a shared link
 * or a shortcut opens it): the chart of the last quarters, and a table row a quarter with each series' value.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDeepDataChartDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static StockDeepDataChartDetailActivity open(String link) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent opened = Nav.nextStarted(main, StockDeepDataChartDetailActivity.class);
        assertNotNull(opened);
        StockDeepDataChartDetailActivity page = Robolectric.buildActivity(StockDeepDataChartDetailActivity.class, opened)
                .setup().get();
        RecyclerView rows = page.findViewById(R.id.rlv_right);
        // the chart and the stock's name (the title) have come
        Await.until(() -> rows.getAdapter().getItemCount() > 0 && !title(page).equals("link"));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return page;
    }

    private static String title(StockDeepDataChartDetailActivity page) {
        return String.valueOf(((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText());
    }

    /** The texts of a table row's cells (or the header's), after its period. */
    private static String row(StockDeepDataChartDetailActivity page, int pos) {
        RecyclerView rows = page.findViewById(R.id.rlv_right);
        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(pos).itemView;
        StringBuilder out = new StringBuilder(((TextView) row.getChildAt(0)).getText()).append(':');
        ViewGroup cells = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < cells.getChildCount(); i++) {
            out.append(' ').append(((TextView) cells.getChildAt(i)).getText());
        }
        return out.toString();
    }

    @Test
    public void theChartsKeyLinkShowsItsLastQuartersAndARowHighlightsItsQuarter() throws Exception {
        StockDeepDataChartDetailActivity page = open(
                StockDeepDataChartDetailActivity.ChartLinkBuilder.buildKeyLink("ST/US/AAPL", "link", "revenue"));
        assertEquals("Apple Inc.", title(page));
        RecyclerView rows = page.findViewById(R.id.rlv_right);
        RecyclerView titles = page.findViewById(R.id.rlv_left);
        // 16 quarters from 2022Q1, the last 12 shown; two series turn the change columns off
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals(2, titles.getAdapter().getItemCount());
        assertEquals("2023Q1: 94.84 24.16", row(page, 0));

        // year on year on: beside each value, its change on 2022Q1 (97.28, 25.01)
        page.findViewById(R.id.tv_checked).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("2023Q1: 94.84 -2.51% 24.16 -3.40%", row(page, 0));

        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, ((StockDetailDeepDataDetailChartView) page.findViewById(R.id.chart_view)).getHighlight());

        // the seek bar's window moves the table to the first quarters
        LiveEventBus.get("observe_data_count", Range.class).post(new Range<>(0, 12));
        StockDeepDataChartDetailViewModule model = new ViewModelProvider(page).get(StockDeepDataChartDetailViewModule.class);
        Await.until(() -> "2022Q1".equals(model.getItemList().getValue().get(0).getDate()));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("2022Q1", row(page, 0).substring(0, 6));

        // the share sends the link that opened the page
        assertEquals(StockDeepDataChartDetailActivity.ChartLinkBuilder.buildKeyLink("ST/US/AAPL", "link", "revenue"), share(page).targetUrl);
    }

    private static ShareData share(StockDeepDataChartDetailActivity page) throws InterruptedException {
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        Await.until(() -> page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog") != null);
        ShareData shared = (ShareData) page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog")
                .requireArguments().getSerializable("share_data");
        // the stock the server named, as the title shows it
        assertEquals(title(page), shared.stockName);
        return shared;
    }

    /** A chart by its id is shown whole; one series keeps both change columns, a quarter without a year before shows "--". */
    @Test
    public void theChartsIdLinkShowsTheWholeChartWithItsChanges() throws Exception {
        StockDeepDataChartDetailActivity page = open(
                StockDeepDataChartDetailActivity.ChartLinkBuilder.buildIdLink("ST/HK/700", "link", "700_gross"));
        RecyclerView rows = page.findViewById(R.id.rlv_right);
        assertEquals(8, rows.getAdapter().getItemCount());
        // 2024Q1: no quarter before it in the chart; 2025Q1 on 2024Q1 (52.6) and on 2024Q4 (52.9)
        assertEquals("2024Q1: 52.6 -- --", row(page, 0));
        assertEquals("2025Q1: 55.1 4.75% 4.16%", row(page, 4));
        assertEquals(StockDeepDataChartDetailActivity.ChartLinkBuilder.buildIdLink("ST/HK/700", "link", "700_gross"), share(page).targetUrl);
    }
}
