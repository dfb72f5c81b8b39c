/*
 * Today's orders are seeded with one working limit order and one withdrawn one, and
 * MyOrderActivity is expected to list only the working order. The activity is then stopped, the
 * order query settings are opened through the settings path shared with
 * TradeQuickDealSettingActivityTest, and today's cancelled orders are switched on. On resuming,
 * the list loads again and shows both orders. The saved choice is read through NightGuideManager,
 * which holds no setting before the first toggle.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.mdtrade.data.entity.OrderQuerySetting;
import com.melritec.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import guide.NightGuideManager;
import testutil.Await;

/** T8: the order query settings, opened from the main screen's trade preferences, keep which orders each list shows; the order list follows them. */
@RunWith(RobolectricTestRunner.class)
public class OrderQuerySettingActivityTest {

    /**
     * Each call walks the whole path again from a new MainActivity; item_second_setting is the
     * trade preferences row that opens this page.
     */
    private OrderQuerySettingActivity open() {
        Intent intent = TradeQuickDealSettingActivityTest.openFromSettings(com.melritec.account.R.id.item_second_setting);
        return Robolectric.buildActivity(OrderQuerySettingActivity.class, intent).setup().get();
    }

    @Test
    public void aToggledStatusIsSavedAndShownAgain() throws Exception {
        // No @Before starts the backend here, so the finally block stops it even when an assert
        // fails.
        BackendServer backend = BackendServer.start();
        try {
            // No saved setting means the page and the list start from their defaults.
            assertNull(NightGuideManager.getOrderQuerySetting());
            // Today's orders: a working one and a cancelled one, which the order list leaves out until chosen.
            OrderApi api = OrderApi.getInstance();
            api.submitOrder("ST/US/AAPL", 1, "LO", "190", "10", null, null, null, null, null, null).execute();
            // execute() runs synchronously, so the second order's id is at hand for the withdraw
            // straight away.
            api.withdrawOrder(api.submitOrder("ST/US/AAPL", 1, "LO", "180", "10", null, null, null, null, null, null).execute().getId()).execute();
            ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
            RecyclerView today = orders.get().findViewById(R.id.rv_orders);
            // With the defaults, the withdrawn order is left out and only the working one is
            // counted.
            Await.until(() -> today.getAdapter().getItemCount() == 1);
            assertEquals(1, today.getAdapter().getItemCount());
            // The list is stopped while the settings page is in use, and restarting it makes it
            // load again with the new choice.
            orders.pause().stop();
            toggleTodaysCancelled();
            orders.restart().start().resume();
            Await.until(() -> today.getAdapter().getItemCount() == 2);
            assertEquals("the list loads again with the choice", 2, today.getAdapter().getItemCount());
        } finally {
            backend.stop();
        }
    }

    private void toggleTodaysCancelled() {
        OrderQuerySettingActivity page = open();
        CommonListItemView pending = page.findViewById(R.id.today_pending);
        // Today's pending orders are always shown, so that switch is checked and can't be turned
        // off.
        assertTrue(pending.getSwitch().isChecked());
        assertFalse(pending.getSwitch().isEnabled());
        // The strategy orders group shows only when the server offers the option.
        assertEquals(View.GONE, page.findViewById(R.id.ll_strategic_group).getVisibility());

        CommonListItemView canceled = page.findViewById(R.id.today_canceled);
        // The switch saves at once, without any confirm step, and only for today's list, as the
        // history setting stays off.
        assertFalse(canceled.getSwitch().isChecked());
        canceled.getSwitch().performClick();
        OrderQuerySetting saved = NightGuideManager.getOrderQuerySetting();
        assertTrue(saved.getTodaySetting().getCanceledSelect());
        assertFalse(saved.getHistorySetting().getCanceledSelect());

        // A second, newly built page reads the saved setting back rather than the first page's
        // state.
        CommonListItemView again = open().findViewById(R.id.today_canceled);
        assertTrue(again.getSwitch().isChecked());
    }
}
