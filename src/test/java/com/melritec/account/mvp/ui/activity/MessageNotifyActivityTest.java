/*
 * Covers the notification settings list, built from the server's notification_settings: sections,
 * each holding rows for its groups, and each row's text telling how many of the group's channels
 * are on ("Off", "Partly on", "All on"). The first test opens a group's detail page for a result,
 * turns a channel on there, and hands the result back so the list row updates. The second adds a
 * group offering no channel and checks that it is dropped while the rest still show. Server work
 * happens off the test thread, so the tests poll with Await.until rather than asserting at once.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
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

/** A15 notification settings: Settings -> Notifications lists the server's groups by section; a group's detail page turns a channel on. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyActivityTest {

    /**
     * Polls the condition through testutil.Await until it holds, so the test can wait for work
     * that arrives from the server.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void theGroupsShowWhichChannelsAreOnAndOpenTheirDetail() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            // Signing in starts the main screen again; that intent is taken here so the next
            // lookup finds the settings page.
            Nav.nextStarted(main); // signed in: the main screen again

            ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main)).setup().get();
            // The same row search as the other settings tests: every row whose title matches the
            // notifications text is clicked.
            LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
                if (settings.getString(R.string.account_setting_notification).contentEquals(row.getTvTitle().getText())) {
                    row.performClick();
                }
            }
            Intent opened = Nav.nextStarted(settings);
            assertEquals(MessageNotifyActivity.class.getName(), opened.getComponent().getClassName());
            MessageNotifyActivity page = Robolectric.buildActivity(MessageNotifyActivity.class, opened).setup().get();
            LinearLayout sections = page.findViewById(R.id.ll_notify_content);
            // Two sections, trading first and community second, once the server's groups have come
            // in.
            idleUntil(() -> sections.getChildCount() == 2);

            ViewGroup trading = (ViewGroup) sections.getChildAt(0);
            assertEquals("Trading", ((TextView) trading.findViewById(R.id.tv_account_message_notify_content)).getText().toString());
            // Each section holds its own ll_notify_content, the same id as the outer list, so the
            // lookup starts from the section view.
            LinearLayout tradingRows = trading.findViewById(R.id.ll_notify_content);
            CommonListItemView alerts = (CommonListItemView) tradingRows.getChildAt(0);
            assertEquals("Partly on", alerts.getInfoTextView().getText().toString());
            assertEquals("All on", ((CommonListItemView) tradingRows.getChildAt(1)).getInfoTextView().getText().toString());
            CommonListItemView replies = (CommonListItemView) ((LinearLayout) sections.getChildAt(1).findViewById(R.id.ll_notify_content)).getChildAt(0);
            assertEquals("Off", replies.getInfoTextView().getText().toString());

            alerts.performClick();
            // The row starts the detail page for a result, carrying the group's id, 10.
            Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals("com.melritec.account.mvp.ui.activity.NotificationDetailSettingActivity", detail.getComponent().getClassName());
            assertEquals(10, detail.getIntExtra("group_id", -1));

            // the detail page turns SMS on for price alerts: the server keeps it, the list shows it
            NotificationDetailSettingActivity detailPage = Robolectric.buildActivity(NotificationDetailSettingActivity.class, detail).setup().get();
            RecyclerView channels = detailPage.findViewById(R.id.rvNotifySetting);
            // Two channel rows; the one at index 1 is the SMS channel.
            idleUntil(() -> channels.getChildCount() == 2);
            ((CommonListItemView) channels.getChildAt(1)).getSwitch().performClick();
            // A live object inside the server's state, so the wait below sees the server's update
            // as soon as it lands.
            JsonObject sms = ((JsonObject) backend.state.get("notification_settings")).getAsJsonArray("list").get(0)
                    .getAsJsonObject().getAsJsonArray("available_channel").get(1).getAsJsonObject();
            idleUntil(() -> sms.get("enabled").getAsBoolean());
            assertTrue(sms.get("enabled").getAsBoolean());
            // Returning the detail page's result to the list makes the row re-count its channels,
            // so partly on becomes all on.
            shadowOf(page).receiveResult(detail, Activity.RESULT_OK, shadowOf(detailPage).getResultIntent());
            assertEquals("All on", ((CommonListItemView) ((LinearLayout) ((ViewGroup) sections.getChildAt(0))
                    .findViewById(R.id.ll_notify_content)).getChildAt(0)).getInfoTextView().getText().toString());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aGroupWithNoChannelsIsLeftOutAndTheOthersShow() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // the server sends a group that offers no channel, listed first under Community
            JsonObject notify = (JsonObject) backend.state.get("notification_settings");
            // Group 4 is given an empty available_channel array.
            notify.getAsJsonArray("list").add(JsonParser.parseString(
                    "{\"group_id\": 4, \"group_name\": \"Live rooms\", \"available_channel\": []}"));
            // The section names its groups as strings, while the group object holds group_id 4 as
            // a number.
            notify.getAsJsonArray("section").get(1).getAsJsonObject().add("group_ids", JsonParser.parseString("[\"4\", \"3\"]"));
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            Nav.nextStarted(main);

            // Built with no intent, as the page needs none to load its groups.
            MessageNotifyActivity page = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
            LinearLayout sections = page.findViewById(R.id.ll_notify_content);
            idleUntil(() -> sections.getChildCount() == 2);

            assertEquals(2, sections.getChildCount());
            LinearLayout community = sections.getChildAt(1).findViewById(R.id.ll_notify_content);
            // Only group 3 remains under Community, so the group with no channel leaves no row and
            // no gap.
            assertEquals(1, community.getChildCount());
            assertEquals("Replies and mentions", ((CommonListItemView) community.getChildAt(0)).getText().toString());
            assertEquals("Off", ((CommonListItemView) community.getChildAt(0)).getInfoTextView().getText().toString());
            // The trading section is not affected by the change to the community section.
            assertEquals("Partly on", ((CommonListItemView) ((LinearLayout) sections.getChildAt(0)
                    .findViewById(R.id.ll_notify_content)).getChildAt(0)).getInfoTextView().getText().toString());
        } finally {
            backend.stop();
        }
    }
}
