package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.mdtrade.data.entity.OrderQuerySetting;
import com.melritec.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import guide.NightGuideManager;

/** T8: the order query settings, opened from the main screen's trade preferences, keep which orders each list shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderQuerySettingActivityTest {

    private OrderQuerySettingActivity open() {
        Intent intent = TradeQuickDealSettingActivityTest.openFromSettings(com.melritec.account.R.id.item_second_setting);
        return Robolectric.buildActivity(OrderQuerySettingActivity.class, intent).setup().get();
    }

    @Test
    public void aToggledStatusIsSavedAndShownAgain() {
        assertNull(NightGuideManager.getOrderQuerySetting());
        OrderQuerySettingActivity page = open();
        CommonListItemView pending = page.findViewById(R.id.today_pending);
        assertTrue(pending.getSwitch().isChecked());
        assertFalse(pending.getSwitch().isEnabled());
        // The strategy orders group shows only when the server offers the option.
        assertEquals(View.GONE, page.findViewById(R.id.ll_strategic_group).getVisibility());

        CommonListItemView canceled = page.findViewById(R.id.today_canceled);
        assertFalse(canceled.getSwitch().isChecked());
        canceled.getSwitch().performClick();
        OrderQuerySetting saved = NightGuideManager.getOrderQuerySetting();
        assertTrue(saved.getTodaySetting().getCanceledSelect());
        assertFalse(saved.getHistorySetting().getCanceledSelect());

        CommonListItemView again = open().findViewById(R.id.today_canceled);
        assertTrue(again.getSwitch().isChecked());
    }
}
