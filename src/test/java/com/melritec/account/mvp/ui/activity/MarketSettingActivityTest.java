/*
 * Checks the quote settings page reached from the settings root: the colour cards and the follow
 * switch change AccountManager at once and are then written to the server's member settings, and
 * the watchlist order is switched on a sub-page. The page's controller is held on to so that
 * pausing and resuming it, as when coming back from the sub-page, can be checked to refresh the
 * rows' texts. Click debounce is reset before the test and again before a click that comes close
 * after others.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Await;
import testutil.Nav;

/** A17 quote settings: the settings root's "Quote settings" row; the colour cards and the follow switch are kept here and on the server, the watchlist order on the device. */
@RunWith(RobolectricTestRunner.class)
public class MarketSettingActivityTest {

    /**
     * Debounce state lives outside the test, so a click here could be swallowed without this.
     */
    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theColourCardsTheFollowSwitchAndTheWatchlistOrderAreKept() throws Exception {
        // Started inside the test and stopped in finally, so the server is stopped even when an
        // assertion fails.
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001");
            PasswordStore.setToken("t1");
            ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main, SettingActivity.class)).setup().get();
            // The rows sit in the first child of the settings content; every row titled "Quote
            // settings" is clicked, with no break after a match.
            LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
                if (settings.getString(R.string.account_setting_quote).contentEquals(row.getTvTitle().getText())) {
                    row.performClick();
                }
            }
            // The controller is kept, not only the activity, so the page can be paused and resumed
            // later on.
            ActivityController<MarketSettingActivity> controller = Robolectric.buildActivity(MarketSettingActivity.class,
                    Nav.nextStarted(settings, MarketSettingActivity.class)).setup();
            MarketSettingActivity page = controller.get();
            CommonListItemView colours = page.findViewById(R.id.item_up_down_color);
            assertEquals(page.getString(R.string.account_red_rise_green_fall), colours.getInfoTextView().getText().toString());
            assertTrue(page.findViewById(R.id.group_red_up).isSelected());

            // Picking the green-up card sets AccountManager straight away and moves the selection
            // from one card to the other.
            page.findViewById(R.id.group_green_up).performClick();
            assertTrue(AccountManager.isGreenRise());
            assertTrue(page.findViewById(R.id.group_green_up).isSelected() && !page.findViewById(R.id.group_red_up).isSelected());
            CommonListItemView follow = page.findViewById(R.id.item_follow);
            assertFalse(follow.getSwitch().isChecked());
            follow.getSwitch().performClick();
            assertTrue(AccountManager.isSubscribeOrderStock());

            // The same map the server writes into, so the wait below sees its writes; both values
            // are kept as strings.
            Map<String, String> saved = (Map<String, String>) backend.state.get("member_settings");
            Await.until(() -> saved.containsKey("stock_color_preference") && saved.containsKey("subscribe_order_stock"));
            assertEquals("green_up", saved.get("stock_color_preference"));
            assertEquals("true", saved.get("subscribe_order_stock"));
            CommonListItemView order = page.findViewById(R.id.item_follow_list_sort); // "Watchlist order"
            // Before sort is turned on, the order row shows the "closed" text.
            assertEquals(page.getString(R.string.account_app_push_close), order.getInfoTextView().getText().toString());
            // Cleared again so this click, which follows closely on the switch click, is not
            // swallowed by the debounce.
            ClickDebounce.reset();
            order.performClick();
            FollowListSettingActivity sorting = Robolectric.buildActivity(FollowListSettingActivity.class,
                    Nav.nextStarted(page, FollowListSettingActivity.class)).setup().get();
            ((CommonListItemView) sorting.findViewById(R.id.item_follow_list_sort)).getSwitch().performClick();
            assertTrue(AccountManager.isFollowListSortEnabled());
            controller.pause().resume(); // back on the page: the rows tell the choices
            // Both rows now show the new choices: green rise and an open watchlist order.
            assertEquals(page.getString(R.string.account_green_rise_re_fall), colours.getInfoTextView().getText().toString());
            assertEquals(page.getString(R.string.account_app_push_open), order.getInfoTextView().getText().toString());
        } finally {
            backend.stop();
        }
    }
}
