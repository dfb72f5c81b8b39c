/*
 * Checks that the router's titleRightPage route starts TradePreferenceSettingActivity from the
 * main screen. It then checks that the built page's first setting row shows the quick deal text
 * and has a click listener.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.android.libui.item.CommonListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A19 trade preferences: the order page's title icon opens them; it lists the trade settings. */
@RunWith(RobolectricTestRunner.class)
public class TradePreferenceSettingActivityTest {

    @Test
    public void orderPageTitleIconOpensTradePreferences() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.titleRightPage().navigation(main);
        Intent opened = Nav.nextStarted(main);
        // Null here would mean the route started nothing from the main screen.
        assertNotNull(opened);
        assertEquals(TradePreferenceSettingActivity.class.getName(), opened.getComponent().getClassName());

        TradePreferenceSettingActivity page = Robolectric.buildActivity(TradePreferenceSettingActivity.class, opened).setup().get();
        CommonListItemView quickDeal = page.findViewById(R.id.item_first_setting);
        assertEquals(page.getString(R.string.account_trade_quick_deal), quickDeal.getItemTextView().getText().toString());
        // This only shows that a listener is set; where the row leads is not checked.
        assertTrue(quickDeal.hasOnClickListeners());
    }
}
