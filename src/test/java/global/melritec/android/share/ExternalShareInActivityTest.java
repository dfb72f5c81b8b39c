/*
 * Sends text/plain ACTION_SEND intents to ExternalShareInActivity, resolved through the package
 * manager as another app's share would be, against a local BackendServer. A signed-in member is
 * set up before each test. A link to the backend's /topics/7 must end in
 * TopicArticleNewDetailActivity with id 7, and a link to another host must end the page with an
 * unsupported-sharing toast. While the member is signed out or a guest, the page stays open, and
 * on resume it either finishes or goes on depending on the account state at that time.
 */
package global.melritec.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;



import com.melritec.common.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** Text shared in from another app (ACTION_SEND text/plain) opens the page its link names. */
@RunWith(RobolectricTestRunner.class)
public class ExternalShareInActivityTest {
    /**
     * Started before and stopped after each test; share texts are built from its url, so their
     * links point at it.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        PasswordStore.setToken("t1");
        ServiceRouter.INSTANCE.accountService().setUserInfoJson(new JSONObject().put("member_id", "10001"));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private ActivityController<ExternalShareInActivity> share(String text) {
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Resolving first checks that the manifest routes this intent type to
        // ExternalShareInActivity; the explicit class name then makes the built activity receive
        // that same intent.
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(ExternalShareInActivity.class.getName(), target.activityInfo.name);
        send.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(ExternalShareInActivity.class, send).setup();
    }

    @Test
    public void aSharedPostLinkOpensThePost() {
        share("Worth a read " + backend.url() + "/topics/7");
        // The main screen goes first when none is alive, then the post.
        Intent post = Nav.nextStarted(RuntimeEnvironment.getApplication());
        // When no main screen was alive, MainActivity is started first and is skipped once to
        // reach the post.
        if (post != null && MainActivity.class.getName().equals(post.getComponent().getClassName())) {
            post = Nav.nextStarted(RuntimeEnvironment.getApplication());
        }
        assertEquals("com.melritec.libcomment.ui.activity.TopicArticleNewDetailActivity", post.getComponent().getClassName());
        assertEquals("7", post.getStringExtra("id"));
    }

    @Test
    public void aShareOverTheLiveMainScreenStartsNoSecondOne() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears what the main screen started, so the next started activity is the share's own.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        share("Worth a read " + backend.url() + "/topics/7");
        assertEquals("com.melritec.libcomment.ui.activity.TopicArticleNewDetailActivity",
                Nav.nextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());
    }

    @Test
    public void aLinkToAnotherSiteIsRefused() {
        ExternalShareInActivity page = share("Look https://elsewhere.example/topics/7").get();
        // Bounded at 100 rounds so the test ends even if the page never finishes; the assert below
        // then fails.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Nav.nextStarted(page);
        }
        assertTrue(page.isFinishing());
        assertEquals(page.getString(global.melritec.android.R.string.common_unsupported_sharing_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareWhileSignedOutWaitsForTheLoginAndEndsWhenTheMemberComesBackSignedOut() {
        // Logging out before the share makes the page hold it back instead of opening the post.
        ServiceRouter.INSTANCE.accountService().logout();
        ActivityController<ExternalShareInActivity> page = share("Worth a read " + backend.url() + "/topics/7");
        assertFalse(page.get().isFinishing());
        // Pause then resume stands for the member coming back from the login still signed out,
        // which ends the page.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aShareHeldBackForAGuestGoesOnOnceTheMemberComesBackSignedIn() throws Exception {
        ServiceRouter.INSTANCE.accountService().logout();
        ActivityController<ExternalShareInActivity> page = share("Worth a read " + backend.url() + "/topics/7");
        // The login gives a guest session first, so the share waits behind the welcome page.
        PasswordStore.setToken("t1");
        ServiceRouter.INSTANCE.accountService().setUserInfoJson(new JSONObject().put("member_id", "10001").put("guest", true));
        // The sign-in event arrives with a guest session; idling 1100 ms of looper clock lets
        // delayed work run, and the page must still be open.
        org.greenrobot.eventbus.EventBus.getDefault().post(new loginevents.SignInEvent());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertFalse(page.get().isFinishing());

        // Dropping the guest flag before resume makes the member count as fully signed in, so the
        // held share goes on to the post.
        ServiceRouter.INSTANCE.accountService().setUserInfoJson(new JSONObject().put("member_id", "10001"));
        page.pause().resume();
        Intent post = Nav.nextStarted(RuntimeEnvironment.getApplication(), com.melritec.libcomment.ui.activity.TopicArticleNewDetailActivity.class);
        assertEquals("7", post.getStringExtra("id"));
    }
}
