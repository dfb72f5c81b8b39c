/*
 * Opens the message centre from the mine tab's message icon, waits until the server's three
 * messages are listed and every one of them has been marked read on the server, then checks that a
 * row's link opens the notification settings page.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melritec.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A15 message centre: the mine tab title's message icon lists the member's messages, marks them read, and a row opens its link. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void theMessageIconListsTheMessagesAndARowOpensItsLink() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            Nav.nextStarted(main);
            // Tab index 3 shows the fragment tagged "mine", whose view holds the message icon.
            main.getTabLayout().selectTab(3);
            main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.iv_msg).performClick();
            Intent opened = Nav.nextStarted(main);
            assertEquals(NotificationListActivity.class.getName(), opened.getComponent().getClassName());

            NotificationListActivity page = Robolectric.buildActivity(NotificationListActivity.class, opened).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            JsonArray messages = (JsonArray) backend.state.get("messages");
            // Reads the server's own message objects, so it turns true only once the page has
            // marked each one read there.
            BooleanSupplier allRead = () -> {
                for (JsonElement m : messages) {
                    if (!m.getAsJsonObject().get("read").getAsBoolean()) return false;
                }
                return true;
            };
            // Both conditions are awaited together, since the rows and the read marks can arrive
            // at different times.
            idleUntil(() -> list.getChildCount() == 3 && allRead.getAsBoolean());
            assertEquals(3, list.getChildCount());
            assertTrue(allRead.getAsBoolean());
            assertEquals("Price alerts", ((TextView) list.getChildAt(0).findViewById(R.id.tv_notify_title)).getText().toString());

            // The first message links to the notification settings page.
            list.getChildAt(0).performClick();
            assertEquals(MessageNotifyActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }
}
