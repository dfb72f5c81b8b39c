/*
 * Checks the author profile reached from the feed, and the pages the profile leads to. A shared
 * helper posts as member 1001, switches the backend's "member_id" to 1002, and opens the main
 * screen's third tab. It then taps the author's name and builds ProfileActivity from the intent
 * that tap started, returning once the post shows on the profile. The tests then check the follow
 * button and follower count, the certification row opening the persona page, and the badges entry
 * opening the badge wall.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** C5: a post's author in the feed opens the author's profile (/profile/index) from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Whether a text under root (laid out at a phone's size) holds text. */
    private static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return holds(root, text);
    }

    /**
     * Depth-first search that matches any TextView whose text contains the given text as a
     * substring, not only whole-text matches.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Member 1001's post, seen by member 1002: the feed's author name opens 1001's profile, waiting for the post to show. */
    private ProfileActivity profileFromTheFeed() throws Exception {
        // The post is created as 1001 and awaited before the viewer is switched, so it is on the
        // server before the feed loads.
        backend.state.put("member_id", "1001");
        AtomicBoolean posted = new AtomicBoolean();
        NewsStockApi.instance.createArticle(1, 0, null, null, "Hello profile", null, null, null, null, 0, null, false,
                null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(true);
            }
        });
        Await.until(posted::get);
        // From here on the viewer is 1002, so the profile opened belongs to someone else and
        // offers Follow.
        backend.state.put("member_id", "1002");

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Tab index 2 is the feed; the author's name shows once the post has loaded into it.
        main.getTabLayout().getTabAt(2).getView().performClick();
        View feed = main.getWindow().getDecorView();
        Await.until(() -> Views.find(feed, "user 1001") != null);
        Views.find(feed, "user 1001").performClick();
        // The author name's tap must start ProfileActivity, and the profile is built from that
        // recorded intent.
        Intent opened = Nav.nextStarted(main);
        assertNotNull(opened);
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        // Waiting for the post's title makes sure the profile's posts have loaded before the tests
        // look at it.
        Await.until(() -> shows(profile.getWindow().getDecorView(), "Hello profile"));
        return profile;
    }

    /** The profile shows the member's name, counts and posts; Follow follows the member and counts. */
    @Test
    public void theAuthorInTheFeedOpensTheirProfile() throws Exception {
        ProfileActivity profile = profileFromTheFeed();
        View page = profile.getWindow().getDecorView();
        TextView followers = profile.findViewById(R.id.tv_followers_count);
        assertEquals("user 1001", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
        // Before Follow the member has no followers.
        assertEquals("0", followers.getText().toString());
        assertTrue(shows(page, "Hello profile"));

        // The follow button is the first child of profile_action_view, and its label must be the
        // app's Follow string.
        View follow = ((ViewGroup) profile.findViewById(R.id.profile_action_view)).getChildAt(0);
        assertEquals(profile.getString(R.string.comment_follow), ((TextView) follow).getText().toString());
        follow.performClick();
        // The count goes from "0" to "1" only after the server answers, so the test waits for it;
        // the button's label turns into the Followed string.
        Await.until(() -> "1".contentEquals(followers.getText()));
        assertEquals("1", followers.getText().toString());
        assertEquals(profile.getString(R.string.comment_followed), ((TextView) follow).getText().toString());
    }

    /** The profile's certification row (the member's signed statements) opens the member's persona page with them. */
    @Test
    public void theCertificationRowOpensThePersona() throws Exception {
        ProfileActivity profile = profileFromTheFeed();
        View cert = profile.findViewById(R.id.container_cert);
        assertEquals(View.VISIBLE, cert.getVisibility());
        // The persona intent is looked up on the application Nav.routerApp() returns, not on the
        // profile activity.
        android.app.Application app = Nav.routerApp();
        cert.performClick();
        Intent opened = Nav.nextStarted(app, ProfilePersonaActivity.class);
        assertNotNull(opened);
        ProfilePersonaActivity persona = Robolectric.buildActivity(ProfilePersonaActivity.class, opened).setup().get();
        View page = persona.getWindow().getDecorView();
        // The persona page shows the statements loaded for 1001, alongside the member's name and
        // the persona title in its title bar.
        Await.until(() -> shows(page, "Equity analyst"));
        assertEquals(persona.getString(R.string.comment_profile_persona),
                ((CustomTitleBar) persona.findViewById(R.id.title_bar)).getTitleBarTitle().getText().toString());
        assertTrue(shows(page, "user 1001"));
        assertTrue(shows(page, "Economics graduate"));
    }

    /** The profile's badges count opens the member's badge wall, which counts the badges the member's posts earned. */
    @Test
    public void theBadgesCountOpensTheBadgeWall() throws Exception {
        ProfileActivity profile = profileFromTheFeed();
        profile.findViewById(R.id.medal_entry).performClick();
        Intent opened = Nav.nextStarted(profile);
        assertNotNull(opened);
        assertEquals(ProfileMedalActivity.class.getName(), opened.getComponent().getClassName());
        ProfileMedalActivity wall = Robolectric.buildActivity(ProfileMedalActivity.class, opened).setup().get();
        // The expected text is the owned-badges string formatted with 1, the count the wall must
        // reach.
        String count = wall.getString(R.string.comment_badges_owned, 1);
        Await.until(() -> shows(wall.getWindow().getDecorView(), count));
        assertTrue(shows(wall.getWindow().getDecorView(), count));
    }
}
