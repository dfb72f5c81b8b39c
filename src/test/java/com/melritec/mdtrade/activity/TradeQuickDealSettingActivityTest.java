package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import guide.NightGuideManager;
import testutil.Nav;

/** T8: the quick trade setting, opened by its route, switches quick trade and keeps the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class TradeQuickDealSettingActivityTest {

    @Test
    public void theSwitchAndTheModeAreKept() {
        ARouter.getInstance().build("/trade/quick_deal_setting").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        TradeQuickDealSettingActivity page = Robolectric.buildActivity(TradeQuickDealSettingActivity.class, intent).setup().get();

        CommonListItemView quickDeal = page.findViewById(R.id.quick_deal_switch);
        boolean before = ServiceRouter.INSTANCE.accountService().isQuickOrderEnabled();
        assertEquals(before, quickDeal.getSwitch().isChecked());
        quickDeal.getSwitch().performClick();
        assertEquals(!before, ServiceRouter.INSTANCE.accountService().isQuickOrderEnabled());

        CommonListItemView quick = page.findViewById(R.id.quick_deal_mode_quick);
        CommonListItemView normal = page.findViewById(R.id.quick_deal_mode_normal);
        // Standard mode is the default: its row is checked and can't be tapped again.
        assertTrue(normal.getCheckBox().isChecked());
        assertFalse(normal.isEnabled());
        quick.performClick();
        assertEquals(1, NightGuideManager.getIntradaySetting().getMode_default());
        assertTrue(quick.getCheckBox().isChecked());
        assertFalse(normal.getCheckBox().isChecked());
    }
}
