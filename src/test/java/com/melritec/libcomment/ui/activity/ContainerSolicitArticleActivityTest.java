/*
 * Drives the call-for-posts page end to end under Robolectric. A post tagged s1 is created over
 * HTTP as member 1001, an app link naming id s1 is handed to MainActivity, and the page
 * MainActivity starts is built from that intent. The test waits for the call's name, post count,
 * description and the new post to render. It then taps the add button and checks that the editor
 * intent carries the call's hashtag. Each test gets its own backend server, started before it and
 * stopped after it.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.melritec.common.global.entity.HashTag;
import com.melritec.libcomment.R;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;

/** C4: a call for posts (/community/comment_container_solicit_article, from an app link): the call, its posts, writing one. */
@RunWith(RobolectricTestRunner.class)
public class ContainerSolicitArticleActivityTest {

    /**
     * A new server for each test; tests put member_id into its state before the requests that are
     * meant to come from that member.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls done every 20 ms for at most 30 s of wall time, and moves the main looper's clock on
     * 20 ms each round so that posted and delayed work runs. On timeout it returns without
     * failing, so the assertions that follow each call are what fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Lays the tree out at a fixed 1080×1920 before searching it, so that lists which add their
     * rows during layout have children to find.
     */
    private static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return holds(root, text);
    }

    /**
     * Depth-first search that gives up on any view that is not VISIBLE, so text under a GONE or
     * INVISIBLE parent counts as not shown; a TextView matches when its text contains the string,
     * not only when it equals it.
     */
    private static boolean holds(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aCallForPostsShowsItsPostsAndOpensTheEditorUnderIt() throws Exception {
        SignIn.demoMember();
        // The post is created as member 1001 directly over HTTP. The body text and the hashtag id
        // go in the query string, and the JSON body is an empty object.
        backend.state.put("member_id", "1001");
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/topics/create?body="
                + URLEncoder.encode("Margins held up this quarter", "UTF-8") + "&hashtags=s1").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());

        AppPreferences.markSplashGuideShown();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP,
                "lb://page/community/comment_container_solicit_article?id=s1");
        // setup() runs the create-to-resume lifecycle. MainActivity handles the link by starting
        // the page, and the intent it started is taken with Nav.nextStarted and used to build the
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        ContainerSolicitArticleActivity page = Robolectric.buildActivity(ContainerSolicitArticleActivity.class, Nav.nextStarted(main, ContainerSolicitArticleActivity.class)).setup().get();
        View root = page.getWindow().getDecorView();
        TextView name = page.findViewById(R.id.tv_name);
        // Both the call's name and the created post must be on screen before the checks run.
        await(() -> "Earnings reviews".contentEquals(name.getText()) && shows(root, "Margins held up this quarter"));
        assertEquals("Earnings reviews", name.getText().toString());
        // The count of 1 is the single post created above under s1.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_topics_count)).getText().toString());
        assertTrue(shows(root, "Write up a company's latest quarter."));
        assertTrue(shows(root, "Margins held up this quarter"));

        // Writing: the dialog offers a post and a short post; a post opens the editor under the call.
        page.findViewById(R.id.iv_add_article).performClick();
        // Fragment transactions are committed asynchronously, so the looper is idled before the
        // dialog is looked up by its tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ChooseAddArticleDialog");
        // The dialog's left button is the one that leads to LongRichEditActivity.
        dialog.requireDialog().findViewById(com.melritec.common.R.id.common_dialog_left).performClick();
        Intent editor = Nav.nextStarted(page, LongRichEditActivity.class);
        // The hashtag name joins a parent name and the call's name with a middle dot.
        assertEquals("Earnings season·Earnings reviews", ((HashTag) editor.getSerializableExtra("hash_tag")).name);
    }
}
