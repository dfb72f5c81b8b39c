/*
 * Opens TradeOrderPriceDefaultSettingActivity from the trade preferences' price row and lays out
 * its list so the per-market rows exist. It clicks the bid-one choice in the first row and saves
 * through the title bar. TradeSettingsManager then reports 3 for the first market and still 2 for
 * the second, which shows the choice is kept per market; the page also finishes.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.account.TradeSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A19: the trade preferences' price row opens the default order price page; Save keeps the choice per market. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderPriceDefaultSettingActivityTest {

    @Test
    public void choosingBidOneAndSavingKeepsItForTheMarket() {
        TradePreferenceSettingActivity prefs = Robolectric.buildActivity(TradePreferenceSettingActivity.class).setup().get();
        prefs.findViewById(R.id.item_order_price).performClick();
        // getNextStartedActivity returns the intent the row click started without launching it;
        // the page is built from that intent.
        Intent opened = shadowOf(prefs).getNextStartedActivity();
        assertEquals(TradeOrderPriceDefaultSettingActivity.class.getName(), opened.getComponent().getClassName());

        TradeOrderPriceDefaultSettingActivity page = Robolectric.buildActivity(TradeOrderPriceDefaultSettingActivity.class, opened).setup().get();
        RecyclerView list = page.mBinding.recyclerView;
        // A fixed 1080 by 4000 layout followed by a looper idle makes the RecyclerView create and
        // bind its rows, so getChildAt(0) is the first market's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        list.getChildAt(0).findViewById(R.id.item_buy_one).performClick();
        page.getTitleBar().getTitleBarRightBtn().performClick();

        assertEquals(3, TradeSettingsManager.getInstance().getDefaultOrderPriceType(market));
        // The second market still has 2, so saving did not copy the first market's choice to it.
        assertEquals(2, TradeSettingsManager.getInstance().getDefaultOrderPriceType(TradeSettingsManager.getInstance().getMarkets().get(1)));
        assertTrue(page.isFinishing());
    }
}
