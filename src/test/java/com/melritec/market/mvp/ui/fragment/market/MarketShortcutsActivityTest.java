package com.melritec.market.mvp.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.ui.widget.fund.FundShortcutView;
import com.melritec.market.mvvm.viewmodel.FundMainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import testutil.Nav;

/**
 * L7 fund shortcuts: the row (FundShortcutView) shows what fits and "More"; More opens MarketShortcutsActivity "funs",
 * where exactly four shortcuts are picked and saved, and the row puts them first. No first-commit page places the row
 * (the fund page is not in it), so the test hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketShortcutsActivityTest {

    /** The row's titles, laid out 320 px wide (mdpi: four shortcuts and More fit). */
    private static List<String> row(FundShortcutView view) {
        for (int i = 0; i < 2; i++) { // the first layout sizes the row, the second shows it
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 320, view.getMeasuredHeight());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> out = new ArrayList<>();
        for (View item : items(view)) out.add(((TextView) item.findViewById(R.id.market_feature_bottom_title)).getText().toString());
        return out;
    }

    private static List<View> items(FundShortcutView view) {
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static FundShortcutView hostRow(Activity host) {
        FundShortcutView view = new FundShortcutView(host);
        host.setContentView(view);
        view.initWithVm(new FundMainViewModel(), new Fragment());
        return view;
    }

    @Test
    public void moreOpensTheShortcutsPageWhoseFourPicksLeadTheRow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundShortcutView view = hostRow(host);
        assertEquals(List.of("Orders", "Regular invest", "Exchange", "Exchanges", "More"), row(view));

        items(view).get(4).performClick();
        Intent next = Nav.nextStarted(host);
        assertNotNull(next);
        assertEquals("funs", next.getStringExtra(MarketShortcutsActivity.shortcut_key));
        MarketShortcutsActivity page = Robolectric.buildActivity(MarketShortcutsActivity.class, next).setup().get();
        // Trade and Tools: a heading and a grid each.
        assertEquals(4, page.mBinding.rvAllFunctions.getAdapter().getItemCount());

        page.mBinding.titleBar.getTitleBarRightBtn().performClick();
        assertEquals(View.VISIBLE, page.mBinding.layoutEditTips.getVisibility());
        assertEquals(List.of("Orders", "Regular invest", "Exchange", "Exchanges"), MarketFunctionMenuTest.titles(page.mBinding.rvShortcuts));
        // A fifth pick goes first and drops the last.
        MarketFunctionMenuTest.tap(page.mBinding.rvAllFunctions, "Search");
        assertEquals(List.of("Search", "Orders", "Regular invest", "Exchange"), MarketFunctionMenuTest.titles(page.mBinding.rvShortcuts));
        page.mBinding.titleBar.getTitleBarRightBtn().performClick();
        assertEquals(View.GONE, page.mBinding.layoutEditTips.getVisibility());
        assertEquals("search,orders,dca,exchange", MarketConfig3.getShortcutOrder("funs"));

        assertEquals(List.of("Search", "Orders", "Regular invest", "Exchange", "More"), row(hostRow(host)));
    }

    /** A row laid out within the page's 14 dp margins (mdpi), room for all six shortcuts: all six show, no More. */
    @Test
    @Config(qualifiers = "w480dp")
    public void aRowWithinThePageMarginsShowsAllThatFit() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(host);
        page.setPadding(14, 0, 14, 0);
        FundShortcutView view = new FundShortcutView(host);
        page.addView(view);
        host.setContentView(page);
        view.initWithVm(new FundMainViewModel(), new Fragment());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, items(view).size());
    }
}
