/*
 * Checks the main screen's mine tab on a local backend with the demo member signed in: its name,
 * its avatar, the invitation view, the settings rows, and the two touches that open the member's
 * profile page. A second test, with no backend, lets the tab run for a second and checks that the
 * sections it shows are tracked, each with an area. The config refreshed by the first test is
 * cleared at the end so that later tests start from empty switches.
 */
package com.melritec.account.mvvm.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.tracker.LbTrackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A13: the main screen's mine tab shows the signed-in member and the sections the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineFragmentTest {

    /**
     * This is a thin wrapper over Await.until, used for each wait on server answers in this class.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void theMineTabShowsTheMemberAndTheServersSections() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            // the app asks the server for its switches again a second after a login (an earlier test may have replaced them)
            ConfigManager2.getInstance().refresh();
            // Once mine_tab_useridicon is on, the refreshed switches have arrived, and only then
            // is the tab opened.
            idleUntil(() -> ConfigManager2.getInstance().isEnable("mine_tab_useridicon"));

            // Index 3 selects the mine tab, whose fragment is then found by the tag "mine".
            main.getTabLayout().selectTab(3);
            View tab = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
            TextView name = tab.findViewById(R.id.tv_user_name);
            // The settings rows sit in the first child of setting_view, and the last two asserts
            // read its first two rows.
            ViewGroup settings = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.setting_view)).getChildAt(0);
            View invite = tab.findViewById(R.id.invitation_event_view);
            // The invitation view and the name both depend on server answers, so the asserts wait
            // until both have landed.
            idleUntil(() -> invite.getVisibility() == View.VISIBLE && "Demo".contentEquals(name.getText()));

            assertEquals(View.VISIBLE, invite.getVisibility());
            assertEquals("Demo", name.getText().toString());
            assertTrue(name.isShown());
            assertTrue(tab.findViewById(R.id.riv_user_avatar).isShown());
            // the member's avatar (the stand-in's picture) is drawn
            android.widget.ImageView avatar = tab.findViewById(R.id.riv_user_avatar).findViewById(R.id.iv_avatar_main);
            idleUntil(() -> avatar.getDrawable() != null);
            // A positive intrinsic width shows that an actual image was set on the avatar view.
            assertTrue(avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() > 0);
            // the link to the member's page shows its word, and a touch on it opens the page, as one on the avatar does
            TextView link = testutil.Views.find(main.getWindow().getDecorView(), "View profile");
            // The text found on screen must be the tab's own page link view, and visible, before
            // it is tapped.
            assertTrue(link == tab.findViewById(R.id.tv_mine_page) && link.isShown());
            android.app.Application app = testutil.Nav.routerApp();
            // Each touch, on the avatar and then on the link, must start the profile page with the
            // signed-in member's id as memberId.
            for (View touched : new View[]{avatar, link}) {
                testutil.Views.tap(touched);
                assertEquals(com.melritec.account.AccountManager.getMemberId(), testutil.Nav.nextStarted(app, com.melritec.libcomment.ui.activity.ProfileActivity.class).getStringExtra("memberId"));
            }
            assertEquals("Help centre", ((AccountListItemView) settings.getChildAt(0)).getTvTitle().getText().toString());
            assertEquals("Settings", ((AccountListItemView) settings.getChildAt(1)).getTvTitle().getText().toString());
        } finally {
            // The switches refreshed above are cleared, so later tests in the same process start
            // without them.
            ConfigManager2.getInstance().update(new JsonObject());
            backend.stop();
        }
    }

    @Test
    public void aSectionShownOnScreenIsTrackedWithItsTitle() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabLayout().selectTab(3);
        // The search for an empty text serves to lay out the view tree, so the sections count as
        // on screen.
        testutil.Views.find(main.getWindow().getDecorView(), "");
        // Earlier events are dropped, so only those raised after the layout are counted.
        LbTrackerManager.getRecent().clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int shown = 0;
        // A copy of the recent events is looped over instead of the live list.
        for (LbTrackerManager.Event event : new ArrayList<>(LbTrackerManager.getRecent())) {
            if ("lb_basic_mine_tab".equals(event.getPage()) && "show".equals(event.getValue())) {
                shown++;
                assertTrue(event.getParams() != null && !"".equals(event.getParams().get("area")) && event.getParams().get("area") != null);
            }
        }
        // At least one show event for the mine tab must have been logged during the second of
        // idling.
        assertTrue(shown > 0);
    }
}
