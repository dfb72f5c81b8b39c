/*
 * Robolectric test of an institution's account page, opened through an app link handed to
 * MainActivity and served by a local backend. It first seeds a post as account inst1 by sending
 * the backend's create-topic request directly over HTTP, then switches the member to 1001. It
 * builds the main activity with the link extra and builds the account page from the intent
 * MainActivity started. The test checks the header, posts and stocks, follows the account, and
 * opens its followers list. Waiting goes through await, which has a 30 second deadline.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.melritec.libcomment.R;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** C5: an institution's account page (/community/comment_container_account, from an app link): the account, its posts and stocks, following it. */
@RunWith(RobolectricTestRunner.class)
public class ContainerAccountActivityTest {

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
     * Returns silently at the deadline, so the assertion that follows reports the failure. Each
     * round advances the paused main looper's clock by 20 ms with idleFor, so delayed posts become
     * due and run as well as immediate ones.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Whether a text under root (laid out at a phone's size) holds text. */
    private static boolean shows(View root, String text) {
        // The whole tree is measured and laid out at exactly 1080 by 1920 before each search, so
        // views such as a RecyclerView, which adds item views during layout, have rows to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return holds(root, text);
    }

    /**
     * Depth-first search that stops at any view that is not VISIBLE, so an invisible or gone
     * parent hides its whole subtree. The match uses contains, so a longer text that includes the
     * wanted text also counts.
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

    /** The account posts [body] with an up call on the stock (the app's editor sends no call: made on the stand-in directly). */
    private void postAs(String account, String body, String counterId) throws Exception {
        // The backend's member_id decides which member the request is made as. For example, the
        // call below builds
        // body=Harbor+sees+chip+demand+rising&counter_ids=ST/US/NVDA&trends=ST/US/NVDA:1. Only the
        // body is URL-encoded; the counter id goes in raw.
        backend.state.put("member_id", account);
        String query = "body=" + URLEncoder.encode(body, "UTF-8") + "&counter_ids=" + counterId + "&trends=" + counterId + ":1";
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/topics/create?" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // All data travels in the query, and the JSON body is an empty object. getResponseCode
        // completes the exchange and must return 200.
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void anInstitutionPageShowsItsPostsAndStocksAndCanBeFollowed() throws Exception {
        postAs("inst1", "Harbor sees chip demand rising", "ST/US/NVDA");
        // Switching back to member 1001 makes the viewer, and later the follower, a different
        // member from the poster inst1.
        backend.state.put("member_id", "1001");

        AppPreferences.markSplashGuideShown();
        // No page links it: an app link (a shortcut, push or web page) opens it over the main screen.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP,
                "lb://page/community/comment_container_account?id=inst1&account_type=" + ContainerAccountActivity.ACCOUNT_VIRTUAL);
        // The account page is built from the intent that the link made MainActivity start, so the
        // link's routing is what gets exercised.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        ContainerAccountActivity page = Robolectric.buildActivity(ContainerAccountActivity.class, Nav.nextStarted(main)).setup().get();
        View root = page.getWindow().getDecorView();
        TextView title = page.findViewById(R.id.title_text);
        // The test waits for both the title and the seeded post before asserting either one.
        await(() -> "Harbor Research".contentEquals(title.getText()) && shows(root, "Harbor sees chip demand rising"));
        assertEquals("Harbor Research", title.getText().toString());
        // The count "1" matches the single post seeded above.
        assertEquals("1", ((TextView) page.findViewById(R.id.topics_count)).getText().toString());
        assertTrue(shows(root, "Calls on Asian tech from the Harbor desk."));
        assertTrue(shows(root, "Harbor sees chip demand rising"));

        // The stock toggle swaps the posts for the stocks the account made calls on.
        page.findViewById(R.id.container_stock).performClick();
        await(() -> shows(root, "NVDA ↑"));
        assertTrue(shows(root, "NVDA ↑"));
        // With one call on NVDA, both formatted strings take the count 1.
        assertTrue(shows(root, page.getString(R.string.comment_security_year_topics, 1)));
        assertEquals(page.getString(R.string.comment_container_stock_count, 1),
                ((TextView) page.findViewById(R.id.stock_count_text)).getText().toString());

        // Follow: the button turns to Following and the special-follow bell shows.
        TextView follow = page.findViewById(R.id.container_name);
        assertEquals(page.getString(R.string.comment_follow), follow.getText().toString());
        follow.performClick();
        await(() -> page.getString(R.string.comment_followed).contentEquals(follow.getText()));
        assertEquals(page.getString(R.string.comment_followed), follow.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.remind_icon).getVisibility());

        // C6: its followers count opens the account's followers, where the member who just followed it is.
        page.findViewById(R.id.followers_layout).performClick();
        // The next started activity is looked up by its class, FollowUserListActivity.
        Intent followers = Nav.nextStarted(page, FollowUserListActivity.class);
        assertNotNull(followers);
        FollowUserListActivity list = Robolectric.buildActivity(FollowUserListActivity.class, followers).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_users);
        // The adapter can be null until the list is loaded. The one expected follower is member
        // 1001, who followed just above.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
