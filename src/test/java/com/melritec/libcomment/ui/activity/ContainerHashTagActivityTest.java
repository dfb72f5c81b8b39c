/*
 * Robolectric tests for a single hashtag's page, against a local backend where each test starts
 * signed in as member 1001. Posts are created through NewsStockApi.createArticle with one hashtag
 * id each. Pages are opened either from the hashtag square or by routing
 * /community/comment_container_hashtag with a hashtag_id, and are built from the intent
 * MainActivity started. The tests cover the page's header and filtered posts, following, a guest's
 * refused follow, the order of posts under each sort as screen positions, and the new-post dot.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.melritec.common.router.ServiceRouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import api.NewsStockApi;
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/** C4: a hashtag of the square opens its page: the hashtag, its posts, following it. */
@RunWith(RobolectricTestRunner.class)
public class ContainerHashTagActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Setting member_id here makes every test a signed-in member unless the test removes it.
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Same polling as the other tests: a 60 second deadline, and the looper clock advanced 20
        // ms per round.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Creates a post carrying only a body and one hashtag id; the long positional list leaves
     * every other argument null, 0 or false. Only onReqSuccess is overridden, so on failure posted
     * stays null and, after the wait gives up, null is returned. The created article is returned
     * so a caller can use its id.
     */
    private static Article post(String body, String hashtag) throws InterruptedException {
        AtomicReference<Article> posted = new AtomicReference<>();
        NewsStockApi.instance.createArticle(1, 0, null, null, body, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, new String[]{hashtag}, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                posted.set(result.getArticle());
            }
        });
        await(() -> posted.get() != null);
        return posted.get();
    }



    @Test
    public void aSquareHashtagOpensItsPageWithItsPostsAndCanBeFollowed() throws Exception {
        // Two posts under different hashtags let the page be checked to show only h1's.
        post("Results beat the estimates", "h1");
        post("Chip makers rally", "h3");

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/hashtag/list").navigation(main);
        ContainerHashTagListActivity squarePage = Robolectric.buildActivity(ContainerHashTagListActivity.class, Nav.nextStarted(main)).setup().get();
        View square = squarePage.getWindow().getDecorView();
        // "#Earnings season" is the name the page title later shows for h1. The click goes to the
        // label's parent row.
        await(() -> Views.find(square, "#Earnings season") != null);
        ((View) Views.find(square, "#Earnings season").getParent()).performClick();
        Intent opened = Nav.nextStarted(squarePage);
        assertEquals(ContainerHashTagActivity.class.getName(), opened.getComponent().getClassName());

        ContainerHashTagActivity page = Robolectric.buildActivity(ContainerHashTagActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Results beat the estimates") != null);
        assertEquals("#Earnings season", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Quarterly results and what they mean for the stocks you follow.",
                ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
        assertNotNull(Views.find(root, "Results beat the estimates"));
        // The h3 post must not appear on h1's page.
        assertNull(Views.find(root, "Chip makers rally"));

        TextView follow = page.findViewById(R.id.tv_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        await(() -> "Following".equals(follow.getText().toString()));
        assertEquals("Following", follow.getText().toString());
    }

    @Test
    public void aGuestCannotFollowAHashtag() throws Exception {
        // Without member_id the backend treats requests as coming from a guest.
        backend.state.remove("member_id");
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/community/comment_container_hashtag").withString("hashtag_id", "h3").navigation(main);
        ContainerHashTagActivity page = Robolectric.buildActivity(ContainerHashTagActivity.class, Nav.nextStarted(main)).setup().get();
        TextView follow = page.findViewById(R.id.tv_follow);
        // A visible follow button marks the page as loaded.
        await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // The latest toast stays null until one is shown. Afterwards the button must still read
        // "Follow".
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("sign in first", ShadowToast.getTextOfLatestToast());
        assertEquals("Follow", follow.getText().toString());
    }

    /** "Top" lists the most liked post first; a post published in the hashtag meanwhile lights the new-post dot. */
    @Test
    public void topSortPutsTheMostLikedFirstAndANewPostLightsTheDot() throws Exception {
        // The older post gets the only like, and the newer post gets none, so the two sorts must
        // order them differently.
        Article liked = post("Older but liked", "h1");
        post("Newest post", "h1");
        AtomicBoolean praised = new AtomicBoolean();
        NewsStockApi.instance.toggleLike(liked.getId()).enqueue(new RequestCallback<LikeToggleResultWrapper>() {
            @Override
            public void onReqSuccess(LikeToggleResultWrapper result) {
                praised.set(true);
            }
        });
        await(praised::get);

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ServiceRouter.INSTANCE.build("/community/comment_container_hashtag").withString("hashtag_id", "h1").navigation(main);
        ContainerHashTagActivity page = Robolectric.buildActivity(ContainerHashTagActivity.class, Nav.nextStarted(main)).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> Views.find(root, "Older but liked") != null && Views.find(root, "Newest post") != null);
        // A smaller y means higher on screen: under the default sort, the newest post comes first.
        assertTrue(y(root, "Newest post") < y(root, "Older but liked"));

        // The current sort label (newest) is clicked, then the "smart" option, which is the "Top"
        // sort.
        Views.find(root, page.getString(R.string.comment_sort_newest)).performClick();
        Views.find(root, page.getString(R.string.comment_sort_smart)).performClick();
        // The wait lasts until the order flips, since the re-sorted list arrives asynchronously.
        await(() -> Views.find(root, "Older but liked") != null && Views.find(root, "Newest post") != null
                && y(root, "Older but liked") < y(root, "Newest post"));
        assertTrue(y(root, "Older but liked") < y(root, "Newest post"));

        View dot = page.findViewById(R.id.v_new_post_dot);
        assertEquals(View.GONE, dot.getVisibility());
        // post(...) runs first, so the article exists on the backend before it is published on the
        // topic_create event, which the page is expected to turn into the dot.
        LiveEventBus.get("topic_create", Article.class).post(post("Fresh take", "h1"));
        await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /**
     * Screen y of the view holding text. Views.find gives null when the text is absent, which
     * would throw here, so callers wait for both texts before comparing.
     */
    private static int y(View root, String text) {
        int[] at = new int[2];
        Views.find(root, text).getLocationOnScreen(at);
        return at[1];
    }
}
