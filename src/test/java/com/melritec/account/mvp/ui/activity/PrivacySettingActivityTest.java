/*
 * One test signs the demo member in and sets show_focus_sharelist on the backend record. It then
 * opens Privacy through the settings row and checks that the switches match the server and that
 * toggling stock saves it. Next it turns on the community config, rebuilds the page so the
 * block-list row shows, and opens BlackListActivity to check its single blocked entry. Finally it
 * unblocks that entry through the confirm dialog and checks that the server's list is empty.
 * idleUntil simply delegates to Await.until.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.account.mvvm.ui.widget.BlackUserItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.dialog.BottomConfirmDialog;
import com.melritec.common.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A21 privacy: Settings -> Privacy shows what the server keeps public and saves a change there; its block list shows whom the member blocked. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theWatchlistSwitchFollowsAndChangesTheServersSetting() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Signing in makes the main screen start itself again; that start is taken off the
            // queue so the settings start is the next one read.
            testutil.SignIn.demoMember();
            Nav.nextStarted(main); // signed in: the main screen again
            // The live record, so changes the page saves appear here without a fetch.
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            member.addProperty("show_focus_sharelist", 1);

            ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main)).setup().get();
            LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
                if (settings.getString(R.string.account_setting_privacy).contentEquals(row.getTvTitle().getText())) {
                    row.performClick();
                }
            }
            Intent opened = Nav.nextStarted(settings);
            assertEquals(PrivacySettingActivity.class.getName(), opened.getComponent().getClassName());
            PrivacySettingActivity page = Robolectric.buildActivity(PrivacySettingActivity.class, opened).setup().get();
            CommonListItemView stock = page.findViewById(R.id.item_public_stock);
            CommonListItemView sharelist = page.findViewById(R.id.item_public_sharelist);
            // Waits for the loaded settings to reach the switches. With show_focus_sharelist at 1,
            // the sharelist switch is expected off.
            idleUntil(() -> stock.getSwitch().isChecked());
            assertFalse(sharelist.getSwitch().isChecked());

            stock.getSwitch().performClick();
            // Toggling stock writes show_focus_stock as 1 and leaves show_focus_sharelist at 1.
            idleUntil(() -> member.get("show_focus_stock") != null);
            assertEquals(1, member.get("show_focus_stock").getAsInt());
            assertEquals(1, member.get("show_focus_sharelist").getAsInt());

            // the block list row (shown with the server's community switch) lists whom the member blocked
            JsonObject community = new JsonObject();
            community.addProperty("setting_privacy_community", true);
            // Turns on the community flag that the block-list row depends on.
            ConfigManager2.getInstance().update(community);
            // Rebuilds the page from the same intent so the row is laid out under the new config.
            page = Robolectric.buildActivity(PrivacySettingActivity.class, opened).setup().get();
            CommonListItemView blockRow = page.findViewById(R.id.item_black_list);
            assertEquals(View.VISIBLE, blockRow.getVisibility());
            blockRow.performClick();
            Intent blockList = Nav.nextStarted(page);
            assertEquals(BlackListActivity.class.getName(), blockList.getComponent().getClassName());
            BlackListActivity blockPage = Robolectric.buildActivity(BlackListActivity.class, blockList).setup().get();
            RecyclerView blocked = blockPage.findViewById(R.id.recycler_view);
            // Waits for exactly one entry, built as a BlackUserItemView, before reading its name
            // and follower count.
            idleUntil(() -> blocked.getChildCount() == 1 && blocked.getChildAt(0) instanceof BlackUserItemView);
            assertEquals("Spam Bot", ((TextView) blocked.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            assertEquals("3 followers", ((TextView) blocked.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());

            // unblocking (confirmed) takes the member off the server's list and off the page
            blocked.getChildAt(0).findViewById(R.id.btn_unblock).performClick();
            // Runs the posted dialog work, so the confirm fragment exists before it is looked up
            // by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            View confirm = ((BottomConfirmDialog) blockPage.getSupportFragmentManager().findFragmentByTag("BottomConfirmDialog"))
                    .getDialog().findViewById(R.id.common_dialog_right);
            confirm.performClick();
            // After unblocking, the single child is no longer a BlackUserItemView, so the entry
            // has left the page.
            idleUntil(() -> blocked.getChildCount() == 1 && !(blocked.getChildAt(0) instanceof BlackUserItemView));
            // The member's blocked array on the server is now empty.
            assertEquals(0, member.getAsJsonArray("blocked").size());
        } finally {
            backend.stop();
        }
    }
}
