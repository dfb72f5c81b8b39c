/*
 * Covers three trade preference flows: setting position ratios, hiding the most used quantity row,
 * and keeping typed ratios when a row view is rebound. openFromPreferences walks from the main
 * screen through Settings to trade preferences, clicks a given row id and returns the intent that
 * click starts. Ratios are checked per market through the account service. A save that would leave
 * two equal ratios is refused and keeps the page open. The last test builds the ratio page
 * directly and reads the page's per-market cache after a rebind.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.account.TradeSettingsManager;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.common.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A19: Settings -> trade preferences -> common position ratios (saved unless two repeat) and the quantity rows shown, per market. */
@RunWith(RobolectricTestRunner.class)
public class TradeMostUsedRatioSettingActivityTest {

    /** Main screen -> Settings -> trade preferences -> the row [rowId]: the page it opens. */
    private static Intent openFromPreferences(int rowId) {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main)).setup().get();
        // The first child of setting_content is the LinearLayout of rows; each child is cast to
        // AccountListItemView, so any other view type there would throw.
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            // The trade preferences row is found by comparing its title with the string resource,
            // so the click does not depend on the row's position.
            if (settings.getString(R.string.trade_single_preference_setting).contentEquals(row.getTvTitle().getText())) {
                row.performClick();
            }
        }
        TradePreferenceSettingActivity preferences = Robolectric.buildActivity(TradePreferenceSettingActivity.class, Nav.nextStarted(settings)).setup().get();
        // rowId selects the preference page the helper returns: in these tests, the ratio row or
        // the most-used show row.
        preferences.findViewById(rowId).performClick();
        return Nav.nextStarted(preferences);
    }

    @Test
    public void theRatiosOfAMarketAreSavedOnlyWithoutRepeats() {
        Intent opened = openFromPreferences(R.id.item_most_used_ratio);
        assertEquals(TradeMostUsedRatioSettingActivity.class.getName(), opened.getComponent().getClassName());

        TradeMostUsedRatioSettingActivity page = Robolectric.buildActivity(TradeMostUsedRatioSettingActivity.class, opened).setup().get();
        RecyclerView list = page.mBinding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        // The first row's account_et1 holds the first market's first ratio.
        EditText first = list.getChildAt(0).findViewById(R.id.account_et1);

        // With 50 as the first ratio, 50 appears twice, so Save is refused: the page stays open
        // and the stored list stays 100, 50, 33, 25.
        first.setText("50");
        page.getTitleBar().getTitleBarRightBtn().performClick();
        assertFalse(page.isFinishing());
        assertEquals(Arrays.asList("100", "50", "33", "25"), ServiceRouter.INSTANCE.accountService().getTradeOrderMostUsedRatioTextList(market));

        // With 75 first, no ratio repeats, so the save stores 75, 50, 33, 25 and finishes the
        // page.
        first.setText("75");
        page.getTitleBar().getTitleBarRightBtn().performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("75", "50", "33", "25"), ServiceRouter.INSTANCE.accountService().getTradeOrderMostUsedRatioTextList(market));
    }

    @Test
    public void aHiddenQuantityRowIsKeptForItsMarket() {
        Intent opened = openFromPreferences(R.id.item_most_used_show);
        assertEquals(TradeMostUsedShowSettingActivity.class.getName(), opened.getComponent().getClassName());
        TradeMostUsedShowSettingActivity page = Robolectric.buildActivity(TradeMostUsedShowSettingActivity.class, opened).setup().get();
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        // Most-used rows start enabled for the first market.
        assertTrue(ServiceRouter.INSTANCE.accountService().isMostUsedEnabled(market));

        // The row is found by its text and clicked before Save. The assertions then show that only
        // the first market's most-used flag turns off: the second market keeps it on, and the
        // first market's buy-max flag is untouched.
        testutil.Views.find(page.mBinding.settingView, page.getString(R.string.account_warehouse_row_most_used)).performClick();
        page.getTitleBar().getTitleBarRightBtn().performClick();
        assertFalse(ServiceRouter.INSTANCE.accountService().isMostUsedEnabled(market));
        assertTrue(ServiceRouter.INSTANCE.accountService().isMostUsedEnabled(TradeSettingsManager.getInstance().getMarkets().get(1)));
        assertTrue(ServiceRouter.INSTANCE.accountService().isBuyMaxEnabled(market));
    }

    @Test
    public void aRowReboundToAnotherMarketLeavesTheFirstMarketsRatios() {
        // The page is built with no intent and laid out directly; the holder at adapter position 0
        // is the first market's row.
        TradeMostUsedRatioSettingActivity page = Robolectric.buildActivity(TradeMostUsedRatioSettingActivity.class).setup().get();
        RecyclerView list = page.mBinding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((EditText) row.itemView.findViewById(R.id.account_et1)).setText("75");

        list.getAdapter().bindViewHolder(row, 1); // the row recycled for the second market
        // Rebinding the holder to position 1 must not lose what was typed for position 0: the
        // page's cache still has 75 as the first market's first ratio.
        assertEquals("75", page.getMarketRatioCacheMap().get(market).get(0));
    }
}
