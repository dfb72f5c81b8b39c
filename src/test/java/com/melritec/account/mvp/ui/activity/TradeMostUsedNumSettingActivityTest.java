/*
 * Fills the first row of the most used quantities page and of the commonly used amounts page, both
 * opened through ServiceRouter from the main screen. It then checks what the account service
 * returns for the first market. The laidOut helper forces a layout so the RecyclerView creates its
 * row views. The title bar's right button saves. The quantities start empty, and afterwards only
 * the filled slots appear, in their order.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.account.TradeSettingsManager;
import com.melritec.common.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A19: the order page's "add more" routes open the most used quantities / amounts pages; the filled slots are what the order page offers. */
@RunWith(RobolectricTestRunner.class)
public class TradeMostUsedNumSettingActivityTest {

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels and idles the main looper, so
     * the adapter binds its rows and getChildAt can return them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void theFilledSlotsAreSavedPerMarket() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String market = TradeSettingsManager.getInstance().getMarkets().get(0);
        // The first market has no saved quantities at the start, so the list after saving holds
        // only what the test typed.
        assertEquals(Collections.emptyList(), ServiceRouter.INSTANCE.accountService().getMostUsedQuantities(market));

        ServiceRouter.INSTANCE.commonQuantitySetting().navigation(main);
        Intent opened = Nav.nextStarted(main);
        TradeMostUsedNumSettingActivity quantities = Robolectric.buildActivity(TradeMostUsedNumSettingActivity.class, opened).setup().get();
        // Only the first and third fields of the first row are filled and the middle one stays
        // blank, so the saved result is [100, 500] rather than three entries with an empty one.
        View row = laidOut(quantities.mBinding.recyclerView).getChildAt(0);
        ((EditText) row.findViewById(R.id.account_et1)).setText("100");
        ((EditText) row.findViewById(R.id.account_et3)).setText("500");
        quantities.getTitleBar().getTitleBarRightBtn().performClick();
        // A successful save finishes the page.
        assertTrue(quantities.isFinishing());
        assertEquals(Arrays.asList("100", "500"), ServiceRouter.INSTANCE.accountService().getMostUsedQuantities(market));

        ServiceRouter.INSTANCE.commonlyUsedAmountSetting().navigation(main);
        // The amounts page is built from the intent started for commonlyUsedAmountSetting. Only
        // account_et2 of its first row is filled, and the single saved amount shows that the empty
        // slots are dropped.
        TradeMostUsedAmountSettingActivity amounts = Robolectric.buildActivity(TradeMostUsedAmountSettingActivity.class, Nav.nextStarted(main)).setup().get();
        ((EditText) laidOut(amounts.mBinding.recyclerView).getChildAt(0).findViewById(R.id.account_et2)).setText("20000");
        amounts.getTitleBar().getTitleBarRightBtn().performClick();
        assertEquals(Collections.singletonList("20000"), ServiceRouter.INSTANCE.accountService().getCommonlyUsedAmounts(market));
    }
}
