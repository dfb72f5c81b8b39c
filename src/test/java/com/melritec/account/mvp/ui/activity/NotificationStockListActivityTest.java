/*
 * Goes from notification settings to the member's price alert list, whose push is off on the
 * server. The sound row stays hidden until the push switch is turned on; turning it on sets the
 * server's switcher flag and shows the sound row. The two alerts' names and conditions come from
 * the server's price_alerts list.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A16 price alerts: Notifications -> "My price alerts" lists the member's alerts; turning their push on is kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStockListActivityTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void thePriceAlertGroupListsTheAlertsAndTurnsTheirPushOn() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            Nav.nextStarted(main);
            // The router opens the notification settings page straight from the main screen.
            ServiceRouter.INSTANCE.build("/settings/notification").navigation(main);
            MessageNotifyActivity notifications = Robolectric.buildActivity(MessageNotifyActivity.class, Nav.nextStarted(main)).setup().get();
            LinearLayout sections = notifications.findViewById(R.id.ll_notify_content);
            idleUntil(() -> sections.getChildCount() == 2);
            LinearLayout tradingRows = ((ViewGroup) sections.getChildAt(0)).findViewById(R.id.ll_notify_content);
            // The third row of the trading section opens the price alert list.
            tradingRows.getChildAt(2).performClick();
            Intent opened = Nav.nextStarted(notifications);
            assertEquals(NotificationStockListActivity.class.getName(), opened.getComponent().getClassName());

            NotificationStockListActivity page = Robolectric.buildActivity(NotificationStockListActivity.class, opened).setup().get();
            RecyclerView list = page.findViewById(R.id.rvList);
            // The server has their push off: no sound row until the member turns it on.
            idleUntil(() -> list.getChildCount() == 2);
            assertEquals(View.GONE, page.findViewById(R.id.item_push_voice).getVisibility());
            ((CommonListItemView) page.findViewById(R.id.item_push)).getSwitch().performClick();
            JsonObject alerts = (JsonObject) backend.state.get("price_alerts");
            idleUntil(() -> page.findViewById(R.id.item_push_voice).getVisibility() == View.VISIBLE);
            assertTrue(alerts.get("switcher").getAsBoolean());
            assertEquals(View.VISIBLE, page.findViewById(R.id.item_push_voice).getVisibility());
            // The first row shows its stock's name and the second its condition, both taken from
            // the server's list.
            assertEquals("Apple Inc.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
            assertEquals("Down 5% in a day", ((TextView) list.getChildAt(1).findViewById(R.id.tv_condition)).getText().toString());
        } finally {
            backend.stop();
        }
    }
}
