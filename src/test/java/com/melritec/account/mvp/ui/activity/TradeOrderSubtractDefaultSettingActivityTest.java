/*
 * Opens the quantity step page from the trade preferences' step row and forces a layout of its
 * RecyclerView so the first market's row is bound. It picks the step of five in that row and saves
 * through the title bar's right button. TradeSettingsManager must then return 5 as the first
 * market's default step, and the page must be finishing.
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

/** A19: the trade preferences' step row opens the quantity step page; Save keeps the step per market. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderSubtractDefaultSettingActivityTest {

    @Test
    public void choosingAStepOfFiveAndSavingKeepsItForTheMarket() {
        TradePreferenceSettingActivity prefs = Robolectric.buildActivity(TradePreferenceSettingActivity.class).setup().get();
        prefs.findViewById(R.id.item_order_subtract).performClick();
        // The row click only records the started intent; Robolectric then builds the page from it.
        Intent opened = shadowOf(prefs).getNextStartedActivity();
        assertEquals(TradeOrderSubtractDefaultSettingActivity.class.getName(), opened.getComponent().getClassName());

        TradeOrderSubtractDefaultSettingActivity page = Robolectric.buildActivity(TradeOrderSubtractDefaultSettingActivity.class, opened).setup().get();
        RecyclerView list = page.mBinding.recyclerView;
        // Before a measure and layout, a RecyclerView has no child views, so getChildAt(0) would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        // item_5 in the first row is the choice of five for the first market.
        list.getChildAt(0).findViewById(R.id.item_5).performClick();
        page.getTitleBar().getTitleBarRightBtn().performClick();

        assertEquals(5, TradeSettingsManager.getInstance().getDefaultSubtractType(market));
        assertTrue(page.isFinishing());
    }
}
