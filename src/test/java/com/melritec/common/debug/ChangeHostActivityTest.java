/*
 * Exercises the debug build's host switch and the code that reads the hosts it sets, each test
 * against its own local backend server. The first follows the login route to the phone login page,
 * taps a view with the debuggable flag cleared and then set, and checks that the switch page's two
 * buttons move the stored region and the download and web view base URLs together. The others
 * check the share and h5 URLs after a region change, that the member's socket reconnects after a
 * switch and hears an account-opened push, and that a result for the region already stored leaves
 * the base URL alone.
 */
package com.melritec.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.mvp.ui.activity.PhoneLoginActivity;
import com.melritec.account.mvp.ui.activity.WelcomeActivity;
import com.melritec.common.R;
import com.melritec.common.global.constant.ApiConstant;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.IpCheckUtil;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.common.ws.WSManager;
import com.melritec.core.network.DownloadManager;
import com.melritec.libcomment.ui.activity.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import share.ShareData;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** B7: the debug build's host switch, opened by five taps on the phone login page, moves the app's hosts to the chosen region. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHostActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    /**
     * Clicks the view five times, idling the main looper after each click so the debounce accepts
     * the next one; it does not check what opened.
     */
    private static void tapFiveTimes(PhoneLoginActivity page) {
        for (int i = 0; i < 5; i++) {
            page.findViewById(10684).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // lets the debounce turn clicks back on
        }
    }

    @Test
    public void fiveTapsOnTheLoginPageOfADebugBuildOpenTheSwitchThatMovesTheHosts() throws Exception {
        // Each test starts its own server and stops it in finally, so a failed assertion does not
        // leave it running.
        BackendServer backend = BackendServer.start();
        try {
            // The mainland hosts: this machine under another name.
            String cnHost = backend.url().replace("127.0.0.1", "localhost");
            // Pointing the mainland API and web constants at the same server under the name
            // localhost gives two distinct host strings that both reach it, so which region is
            // active can be read from the base URLs.
            ApiConstant.BASE_URL_CN = cnHost;
            ApiConstant.WEB_HOST_CN = cnHost;
            // The global host is the server's own URL; the last step expects the switch to return
            // to it.
            String globalHost = backend.url();

            AppPreferences.markSplashGuideShown();
            // The login route is followed page by page: main, then welcome, then phone login, each
            // built from the intent its predecessor started.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceRouter.INSTANCE.loginPage(false).navigation(main);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main)).setup().get();
            PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, Nav.nextStarted(welcome)).setup().get();
            android.app.Application app = Nav.routerApp(); // the route is opened without a context

            // A release build: the taps open nothing.
            ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
            // The flag is changed on the application's own ApplicationInfo, cleared here and set
            // again before the next round of taps.
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            tapFiveTimes(login);
            // Five taps in a release build start nothing through the router's application.
            assertNull(shadowOf(app).getNextStartedActivity());

            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            // Four taps with the flag set must not open the page, so the five release-build taps
            // above left no count toward it; only the fifth tap below does.
            for (int i = 0; i < 4; i++) {
                login.findViewById(10684).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(app).getNextStartedActivity());
            login.findViewById(10684).performClick();
            Intent opened = Nav.nextStarted(app);
            assertEquals(ChangeHostActivity.class.getName(), opened.getComponent().getClassName());

            ChangeHostActivity page = Robolectric.buildActivity(ChangeHostActivity.class, opened).setup().get();
            // Before the switch the mainland host is not counted as the app's own web URL.
            assertFalse(WebViewUtils.isOwnUrl(cnHost + "/news"));
            // Choosing the mainland region must move the stored region, the download base URL, the
            // web view base URL and the own-URL check together, and the page's current-host label
            // must show the new host.
            page.findViewById(R.id.change_host_cn).performClick();
            assertTrue(AppPreferences.isCN());
            assertEquals(cnHost, DownloadManager.getInstance().getBaseUrl());
            assertEquals(cnHost, WebViewUtils.getBaseUrl());
            assertTrue(WebViewUtils.isOwnUrl(cnHost + "/news"));
            assertTrue(((TextView) page.findViewById(R.id.change_host_current)).getText().toString().contains(cnHost));

            // Switching back restores the server's plain URL in both base URLs.
            page.findViewById(R.id.change_host_global).performClick();
            assertFalse(AppPreferences.isCN());
            assertEquals(globalHost, DownloadManager.getInstance().getBaseUrl());
            assertEquals(globalHost, WebViewUtils.getBaseUrl());
        } finally {
            backend.stop();
        }
    }

    /** What reads the hosts the switch sets: a profile's share link moves to the region's share host, h5 pages to its h5 host. */
    @Test
    public void afterTheSwitchAProfilesShareLinkIsOnTheRegionsShareHost() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            String cnHost = backend.url().replace("127.0.0.1", "localhost");
            // The mainland share and h5 constants point at the server under another name, so URLs
            // built from them are recognisable.
            ApiConstant.SHARE_URL_CN = cnHost;
            ApiConstant.H5_URL_CN = cnHost;
            // The network starts out as not Chinese; applyRegionSettings with true first makes it
            // Chinese, after which an h5 URL is the mainland h5 host, a slash and the page key,
            // e.g. host + /hkshortsell.
            assertFalse(NetStateManager.getInstance().isChinaNetwork());
            IpCheckUtil.IpChecker.applyRegionSettings(true, false);
            assertTrue(NetStateManager.getInstance().isChinaNetwork());
            assertEquals(cnHost + "/hkshortsell", ConfigManager2.getInstance().getH5Url("hkshortsell"));

            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Opens member 1001's profile through the router and waits for the nickname the server
            // sends, so the profile is loaded before the share panel is asked for.
            ARouter.getInstance().build("/profile/index").withString("memberId", "1001").navigation(main);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Nav.nextStarted(main, ProfileActivity.class)).setup().get();
            TextView name = profile.findViewById(com.melritec.libcomment.R.id.tv_nickname);
            Await.until(() -> "user 1001".contentEquals(name.getText()));
            // The more button opens a dialog fragment tagged ThirdShareDialog; its arguments carry
            // the ShareData whose target must sit on the mainland share host: host +
            // /profiles/1001?share_source=app.
            profile.findViewById(com.melritec.libcomment.R.id.iv_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment panel = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog");
            ShareData shared = (ShareData) panel.requireArguments().getSerializable("share_data");
            assertEquals(cnHost + "/profiles/1001?share_source=app", shared.getTargetUrl());
        } finally {
            backend.stop();
        }
    }

    /** Runs the main looper, its clock moving on (pushes reload the accounts after a delay), until done holds. */
    private static void untilLater(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each poll advances the looper's clock by 100 ms before checking, so delayed posts come
        // due; waiting without moving the clock would never run them.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /**
     * True when any loaded account's channel equals the given one; written as channel.equals so an
     * item with a null channel cannot throw.
     */
    private static boolean hasAccount(String channel) {
        for (CapitalAccountItem item : ServiceRouter.INSTANCE.accountService().getAllAccounts()) {
            if (channel.equals(item.getAccount_channel())) return true;
        }
        return false;
    }

    /** Reloads the member's accounts from the server, waiting for the answer. */
    private static void reloadAccounts(AccountService service) throws InterruptedException {
        // Both outcomes end the wait, so a failed reload still lets the test reach its assertion.
        boolean[] loaded = {false};
        service.refreshAccountStatus(new AccountService.StatusCallback() {
            @Override
            public void onFailed() {
                loaded[0] = true;
            }

            @Override
            public void onStatusGet(CapitalAccountItem item) {
                loaded[0] = true;
            }
        });
        Await.until(() -> loaded[0]);
    }

    /** After the switch the signed-in member's main socket reconnects to the region's host: a push that an account opened reloads the member's accounts. */
    @Test
    @SuppressWarnings("unchecked")
    public void afterTheSwitchTheMembersSocketHearsThatAnAccountOpened() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            SignIn.demoMember();
            untilLater(() -> AccountManager.getUserInfoJson().length() > 0); // the sign-in ends with the member's profile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the account pushes are bound 500 ms later
            AccountService service = ServiceRouter.INSTANCE.accountService();
            service.clearCurrentAccount(); // the account service outlives a test: start from the member's own accounts (none)
            reloadAccounts(service);
            // The member starts without the channel the push will add.
            assertFalse(hasAccount("lb_push"));

            // The sign-in connected the member's socket: dropped (as by the network), the switch connects it again.
            WSManager.getInstance().closeConnect();
            // Waits until the server sees the connection gone, so the count of one after the
            // switch can only be the new connection.
            Await.until(() -> backend.pushConnections() == 0);
            // Built without an intent: the switch page is opened directly, not through the login
            // taps.
            ChangeHostActivity page = Robolectric.buildActivity(ChangeHostActivity.class).setup().get();
            page.findViewById(R.id.change_host_global).performClick();
            Await.until(() -> backend.pushConnections() == 1);
            assertEquals(1, backend.pushConnections());

            // The back office opens the member's account (the stand-in has no opening flow) and the server pushes it.
            JsonObject account = new JsonObject();
            account.addProperty("account_channel", "lb_push");
            account.addProperty("aaid", "7");
            account.addProperty("account_open", true);
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            // The member stored under this key on the server gets the account, so the reload the
            // push starts finds it.
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            member.add("accounts", accounts);
            SignIn.forgetLastReload(service);
            backend.push("account_opened_state", account);
            untilLater(() -> hasAccount("lb_push"));
            assertTrue(hasAccount("lb_push"));

            // Leave the account service as found for later tests.
            member.remove("accounts");
            reloadAccounts(service);
            service.clearCurrentAccount();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aNetworkResultForTheRegionAlreadySetChangesNothing() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            String cnHost = backend.url().replace("127.0.0.1", "localhost");
            ApiConstant.BASE_URL_CN = cnHost;
            IpCheckUtil.IpChecker.applyRegionSettings(false, true); // global is stored already
            assertEquals(backend.url(), DownloadManager.getInstance().getBaseUrl());
            // A mainland result after a stored global region moves the base URL to the mainland
            // host.
            IpCheckUtil.IpChecker.applyRegionSettings(true, true);
            assertEquals(cnHost, DownloadManager.getInstance().getBaseUrl());
            // The constant is pointed back at the server's plain URL; a second mainland result
            // keeps the host set before, so a result for the region already stored does not reread
            // the constants.
            ApiConstant.BASE_URL_CN = backend.url();
            IpCheckUtil.IpChecker.applyRegionSettings(true, true);
            assertEquals(cnHost, DownloadManager.getInstance().getBaseUrl());
        } finally {
            backend.stop();
        }
    }
}
