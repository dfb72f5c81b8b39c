/*
 * Logs a new member in through the one-tap carrier page against a BackendServer, with the server's
 * novice_guide switch set per test. With the switch on, the welcome page opens
 * AccountGuideActivity, whose label and community steps write their picks into the backend's state
 * before MainActivity opens. With the switch off, MainActivity opens directly. ConfigManager2 is
 * process-wide and FastClickUtils keeps a static tap time, so start and stop reset both around
 * each test.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.FastClickUtils;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** A6 novice guide: a new member's first login goes through the guide when the server's switch is on, else to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountGuideActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // A new server for each test; its state is what the assertions read back.
        backend = BackendServer.start();
        PhoneNumberAuthHelper.setCarrierNumber("55501234"); // a number with no member yet
        // FastClickUtils keeps the last tap's time in a static while the fake clock restarts each test: forget it.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void stop() throws Exception {
        // Clears the carrier number set in start.
        PhoneNumberAuthHelper.setCarrierNumber(null);
        switchGuide(false); // the switches are process-wide
        backend.stop();
    }

    private void switchGuide(boolean on) throws InterruptedException {
        ((JsonObject) backend.state.get("configs")).addProperty("novice_guide", on);
        // refresh may complete later, so the switch only counts as set once ConfigManager2 reports
        // the new value.
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().isNoviceGuideEnabled() == on);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewMembersLoginGoesThroughTheLabelsAndCommunityStepsToTheMainScreen() throws Exception {
        switchGuide(true);
        WelcomeActivity welcome = oneTapLogin();
        Intent opened = Nav.nextStarted(welcome, AccountGuideActivity.class);
        assertNotNull(opened);
        AccountGuideActivity guide = Robolectric.buildActivity(AccountGuideActivity.class, opened).setup().visible().get();
        View decor = guide.getWindow().getDecorView();
        Await.until(() -> Views.find(decor, "Dividends") != null); // the server's labels
        assertNotNull(Views.find(decor, "Tech stocks"));

        ((View) Views.find(decor, "Tech stocks").getParent().getParent()).performClick();
        guide.findViewById(R.id.rb_next_label).performClick();
        Await.until(() -> guide.findViewById(R.id.account_like_community_view).getVisibility() == View.VISIBLE);
        String memberId = ServiceRouter.INSTANCE.accountService().getMemberId();
        // The backend keeps chosen labels per member id. tech is the only label sent after the tap
        // on Tech stocks.
        JsonArray labels = ((Map<String, JsonArray>) backend.state.get("novice_labels")).get(memberId);
        assertEquals("[\"tech\"]", labels.toString());
        // The members picked for the chosen label, all chosen at first.
        assertNotNull(Views.find(decor, "Chip Watcher"));
        assertNotNull(Views.find(decor, "IPO Desk"));
        assertNull(Views.find(decor, "Income Investor"));
        assertEquals("Deselect all", Views.find(decor, "Deselect all").getText().toString());

        ((View) Views.find(decor, "IPO Desk").getParent().getParent()).performClick();
        assertNotNull(Views.find(decor, "Select all"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // apart from the last tap
        guide.findViewById(R.id.rb_next).performClick();
        Await.until(guide::isFinishing);
        // With IPO Desk deselected, only one member id, 20001, is expected to be followed.
        assertEquals("[\"20001\"]", ((Map<String, JsonArray>) backend.state.get("novice_follows")).get(memberId).toString());
        assertNotNull(Nav.nextStarted(guide, MainActivity.class));
    }

    @Test
    public void withTheSwitchOffANewMembersLoginGoesStraightToTheMainScreen() throws Exception {
        WelcomeActivity welcome = oneTapLogin();
        assertEquals(MainActivity.class.getName(), Nav.nextStarted(welcome).getComponent().getClassName());
        assertTrue(ServiceRouter.INSTANCE.accountService().isLoggedIn());
    }

    /** The login entry's one-tap page (a carrier network), its terms accepted and its login tapped; the welcome page behind it. */
    private static WelcomeActivity oneTapLogin() {
        AppPreferences.markSplashGuideShown();
        // protocolAgreed is static, so each login starts with the terms not yet agreed.
        LoginUtils.protocolAgreed = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // Gives the active network mobile data with internet, as the carrier network for the
        // one-tap page.
        NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), mobileData);
        // The login page is started from MainActivity. The welcome page it opens then starts the
        // carrier auth page, and each screen is built from the intent the previous one started.
        ServiceRouter.INSTANCE.loginPage(false).navigation(main);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main)).setup().get();
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, Nav.nextStarted(welcome)).setup().get();
        Views.find(page.getWindow().getDecorView(), "I agree to the carrier's terms").performClick();
        Views.find(page.getWindow().getDecorView(), "One-tap login").performClick();
        // The welcome page is returned because the screen that follows the login is started from
        // it.
        return welcome;
    }
}
