/*
 * Drives the app end to end under Robolectric to check that the mine tab's history lists only the
 * posts the signed-in member has opened. A backend is started for each test. Two posts are created
 * as another member by swapping member_id in its shared state, and one of them is opened from the
 * feed tab. The history screen reached from the mine tab is then searched for both texts. The
 * switches live in the process-wide ConfigManager2, so they are loaded before MainActivity is
 * built and emptied after the test.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.libcomment.ui.activity.CommentViewHistoryActivity;
import com.melritec.libcomment.ui.activity.TopicArticleNewDetailActivity;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** C11: the mine tab's history opens the posts the member viewed. */
@RunWith(RobolectricTestRunner.class)
public class CommentViewHistoryFragmentTest {

    /**
     * Started fresh before each test and stopped after it; the tests change member_id in its state
     * map to act as a different member.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Cleared before each run so that a click recorded by an earlier test cannot swallow the
        // first click made here.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        // Empties the switches refreshed during the test so the next test starts without them.
        ConfigManager2.getInstance().update(new JsonObject());
        backend.stop();
    }

    @Test
    public void theHistoryListsThePostsTheMemberOpened() throws Exception {
        AppPreferences.markSplashGuideShown();
        // The mine tab reads its switches once, when its view is made, as after an earlier run: they are in first.
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().isEnable("mine_tab_history"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        // The signed-in member's id is saved and put back after posting, so both posts belong to
        // member 1002 while the feed and the history are viewed as the signed-in member.
        Object me = backend.state.get("member_id");
        backend.state.put("member_id", "1002");
        TopicStockCommentFragmentTest.post("A post the member opened", "ST/US/AAPL");
        TopicStockCommentFragmentTest.post("A post the member never opened", "ST/US/AAPL");
        backend.state.put("member_id", me);
        // the member opens the post from the feed tab
        main.getTabLayout().getTabAt(2).getView().performClick();
        View feed = main.getWindow().getDecorView();
        Await.until(() -> Views.find(feed, "A post the member opened") != null);
        View row = Views.find(feed, "A post the member opened");
        // The matched text view has no click listener of its own, so the loop climbs to the
        // nearest ancestor that has one, which is the clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        View post = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, Nav.nextStarted(main, TopicArticleNewDetailActivity.class))
                .setup().get().getWindow().getDecorView();
        // Waiting for the opened post's text makes sure the detail page loaded it before the
        // history is read.
        Await.until(() -> Views.find(post, "A post the member opened") != null);

        main.getTabLayout().selectTab(3);
        View tab = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        View history = tab.findViewById(com.melritec.account.R.id.ll_history);
        // The history entry is expected only once the mine_tab_history switch applies; the
        // assertion after the wait checks it explicitly.
        Await.until(() -> history.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        Intent next = Nav.nextStarted(main, CommentViewHistoryActivity.class);
        View root = Robolectric.buildActivity(CommentViewHistoryActivity.class, next).setup().get().getWindow().getDecorView();
        Await.until(() -> Views.find(root, "A post the member opened") != null);
        assertNotNull(Views.find(root, "A post the member opened"));
        // The post that was created but never opened must be absent, which shows the list holds
        // the member's views rather than every post.
        assertNull(Views.find(root, "A post the member never opened"));
    }
}
