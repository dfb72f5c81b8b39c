/*
 * Robolectric tests of the switch account page, opened through an out link on the main screen.
 * setUp signs two members in on this device: first the demo member, then a second member given a
 * password on the test server. One test switches to the other member. One finds that member's
 * session ended on the server and is sent to login. One removes an account on the manage page. The
 * switch page's controller is kept so tearDown can end it and a test can pause and resume it.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.InputPhoneView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** A14 switching between the members signed in on this device, from its link over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {
    private BackendServer backend;
    /**
     * Set by open(); tearDown ends the page only when a test opened it.
     */
    private ActivityController<SwitchAccountActivity> controller;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        // Lee gets a password, so both members log in on this device: the demo member, then Lee.
        ((Map<String, JsonObject>) backend.state.get("members")).get("87654321").addProperty("password", "secret2");
        SignIn.demoMember();
        // Each sign-in is awaited until the account manager reports that phone. So the second
        // sign-in starts only after the first is done, and it becomes the current member.
        Await.until(() -> "12345678".equals(AccountManager.getInstance().getFullPhone()));
        SignIn.member("87654321", "secret2");
        Await.until(() -> "87654321".equals(AccountManager.getInstance().getFullPhone()));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the page through the rest of its lifecycle so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    private SwitchAccountActivity open() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/mine/account/switch_account");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = Nav.nextStarted(main, SwitchAccountActivity.class);
        assertNotNull(opened);
        controller = Robolectric.buildActivity(SwitchAccountActivity.class, opened).setup();
        return controller.get();
    }

    /**
     * Measuring and laying out the list at an exact 1080 by 1920 makes it create and bind its view
     * holders, so the lookup by position finds the row.
     */
    private static View row(SwitchAccountActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theOtherAccountTappedIsSignedInAndTheMainScreenOpens() throws Exception {
        SwitchAccountActivity page = open();
        // Lee, signed in last, comes first and is marked current; the demo member below.
        assertEquals(Arrays.asList(10003L, 10001L), page.getAccountIndexList());
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.tv_current).getVisibility());
        assertEquals("Demo", ((TextView) row(page, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.tv_current).getVisibility());

        // Tapping the demo member's row, the second one, switches to that member.
        row(page, 1).performClick();
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        assertNotNull(Nav.nextStarted(page, MainActivity.class));
        // The server's current member and the app's both read "10001", and the stored current
        // index matches it.
        assertEquals("10001", backend.state.get("member_id"));
        assertEquals("10001", AccountManager.getMemberId());
        assertEquals(Long.valueOf(10001L), PasswordStore.getCurrentAccountIndex());
        // The demo member now comes first; Lee's session stays on the device to switch back to.
        assertEquals(Arrays.asList(10001L, 10003L), AccountManager.getAccountIndexList());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAccountWhoseSessionEndedOpensItsLoginAndTheMemberStaysSignedIn() throws Exception {
        // The demo member's session ended on the server (its refresh token is no longer valid).
        ((Map<String, String>) backend.state.get("refresh_tokens")).values().removeIf("10001"::equals);
        SwitchAccountActivity page = open();
        row(page, 1).performClick();
        Intent login = Nav.nextStarted(page, WelcomeActivity.class);
        assertNotNull(login);
        // The login intent carries the demo member's index as "userIndex"; the default of -1 would
        // show it missing.
        assertEquals(10001L, login.getLongExtra("userIndex", -1));
        assertEquals("Your session has ended. Log in again.", ShadowToast.getTextOfLatestToast());
        // The page stays open, and the second member, "10003", remains current on both the server
        // and the app.
        assertFalse(page.isFinishing());
        assertEquals("10003", backend.state.get("member_id"));
        assertEquals("10003", AccountManager.getMemberId());
        // With no carrier network for one-tap login it goes on to the phone login, which shows the account's number.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, login).setup();
        Intent phoneLogin = Nav.nextStarted(welcome.get(), PhoneLoginActivity.class);
        assertNotNull(phoneLogin);
        ActivityController<PhoneLoginActivity> phone = Robolectric.buildActivity(PhoneLoginActivity.class, phoneLogin).setup();
        assertEquals("12345678", ((InputPhoneView) phone.get().findViewById(8813)).getEtPhone().getText().toString());
        // These two controllers are local to the test, so they are ended here rather than in
        // tearDown.
        phone.pause().stop().destroy();
        welcome.pause().stop().destroy();
    }

    @Test
    public void theManagePageForgetsAnotherAccountButNotTheCurrentOne() throws Exception {
        SwitchAccountActivity page = open();
        ((CustomTitleBar) page.findViewById(R.id.custom_title_bar)).getTitleBarRightBtn().performClick();
        Intent opened = Nav.nextStarted(page, SwitchAccountManageActivity.class);
        assertNotNull(opened);
        ActivityController<SwitchAccountManageActivity> manage = Robolectric.buildActivity(SwitchAccountManageActivity.class, opened).setup();
        RecyclerView list = manage.get().findViewById(R.id.recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first row, the current member's, has its remove button gone; the second row's remove
        // button is tapped.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_remove).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_remove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the current member's index remains, both in the manage list and in the account
        // manager.
        assertEquals(Arrays.asList(10003L), AccountManager.getAccountIndexList());
        manage.pause().stop().destroy();

        // Back on the switch page the list is read again.
        controller.pause().resume();
        assertEquals(Arrays.asList(10003L), page.getAccountIndexList());
    }
}
