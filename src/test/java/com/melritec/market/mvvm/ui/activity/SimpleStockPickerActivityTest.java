package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.widget.stockDetail.StockPickerEntranceView;
import com.melritec.market.mvvm.ui.fragment.SimpleStockPickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** W9: the simple stock picker (/calc_screener/detail) has a tab per theme; each page lists the picked market's stocks that meet the theme. */
@RunWith(RobolectricTestRunner.class)
public class SimpleStockPickerActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The shown (resumed) page's list, laid out. */
    private static RecyclerView shownList(SimpleStockPickerActivity page) {
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (each instanceof SimpleStockPickerFragment && each.isResumed() && each.getView() != null) {
                RecyclerView list = (RecyclerView) each.getView();
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        return null;
    }

    /** The names of the shown page's stocks once it lists count rows. */
    private static String names(SimpleStockPickerActivity page, int count) throws InterruptedException {
        Await.until(() -> shownList(page) != null && shownList(page).getChildCount() == count);
        RecyclerView list = shownList(page);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return out.toString();
    }

    /** Taps the row at index of the popup the page showed last. */
    private static void pick(int index) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        if (!(rows.getChildAt(0) instanceof TextView)) {
            rows = (ViewGroup) rows.getChildAt(0);
        }
        rows.getChildAt(index).performClick();
    }

    @Test
    public void eachThemeListsTheMarketsStocksThatMeetItAndARowOpensTheStock() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build("/calc_screener/detail").withString("market", "HK").withString("theme_id", "low_pe")
                .withString("entrance_title", "Low P/E").navigation(main);
        Intent started = Nav.nextStarted(main, SimpleStockPickerActivity.class);
        assertNotNull(started);
        SimpleStockPickerActivity page = Robolectric.buildActivity(SimpleStockPickerActivity.class, started).setup().get();

        // Opens on the link's theme and market: HK stocks with a P/E of at most 15, the lowest first, and the theme's conditions.
        assertEquals("ICBC;China Construction Bank;Ping An Insurance;HSBC Holdings;Alibaba Group;", names(page, 5));
        LBTabSegment tabs = page.findViewById(R.id.segment_tab);
        assertEquals(1, tabs.getCurrentIndex());
        assertEquals("HK stock picks", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        Dialog conditions = ShadowDialog.getLatestDialog();
        assertEquals("0 ≤ P/E ≤ 15", ((TextView) conditions.findViewById(android.R.id.message)).getText().toString());

        // Another market from the title's picker: the same theme in China A-shares.
        page.findViewById(R.id.tv_title).performClick();
        pick(2);
        assertEquals("China A stock picks", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("ICBC;China Construction Bank;Ping An Insurance;", names(page, 3));

        // Another theme from the tab row's picker (below its title): ROE of at least 20%, the highest first.
        page.findViewById(R.id.iv_more_down).performClick();
        pick(3);
        assertEquals(2, tabs.getCurrentIndex());
        assertEquals("Kweichow Moutai;CATL;", names(page, 2));

        shownList(page).getChildAt(1).performClick();
        Intent stock = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertEquals(1, stock.getIntExtra("position", -1));
        assertEquals(Arrays.asList("ST/SH/600519", "ST/SZ/300750"), stock.getStringArrayListExtra("counterIds"));
    }

    /** The stock page's way in (StockPickerEntranceView at a place of the page): the server's title for the place; a tap opens the picker on its theme and the stock's market. */
    @Test
    public void anEntranceShowsItsPlacesTitleAndOpensThePickerOnItsTheme() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StockPickerEntranceView entrance = new StockPickerEntranceView(main,
                Robolectric.buildAttributeSet().addAttribute(R.attr.location, "financials_latest_report").build());
        main.addContentView(entrance, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = entrance.findViewById(R.id.tv_title);
        Await.until(() -> entrance.getVisibility() == View.VISIBLE && title.getText().length() > 0);
        assertEquals("Stocks with a high ROE", title.getText().toString());

        // Another place, with the stock's market: the title and the tap follow it.
        entrance.setLocationAndMarket("overview_pe", "HK");
        assertEquals("Stocks with a low P/E", title.getText().toString());
        entrance.performClick();
        Intent picker = Nav.nextStarted(main, SimpleStockPickerActivity.class);
        assertEquals("low_pe", picker.getStringExtra("theme_id"));
        assertEquals("HK", picker.getStringExtra("market"));
        assertEquals("Stocks with a low P/E", picker.getStringExtra("entrance_title"));
    }
}
