/*
 * Runs the feed view model end to end. Topics are created through NewsStockApi against a
 * BackendServer started for each test, then a fresh CircleListViewModelNew refreshes and its
 * LiveData is polled. The member id written into backend.state before each post decides the author
 * and whether posting is allowed. Requests are asynchronous: post() blocks on an AtomicReference
 * filled by the callback, while refresh and loadPage are awaited by polling LiveData values.
 */
package com.melritec.libcomment.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libcomment.entity.ArticleCreateWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;

/** The community feed (C1) against the backend stand-in: what members post shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class CircleListViewModelNewTest {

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
     * Delegates to the shared polling helper; callers pass a condition that turns true once a
     * callback or a LiveData update lands.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /** Publishes a short topic as the signed-in member; returns the failure code, 0 on success. */
    private static int post(String body) throws InterruptedException {
        // Null means no callback has run yet; either outcome writes a value, 0 or the failure
        // code, so the wait ends on success and on failure.
        AtomicReference<Integer> code = new AtomicReference<>();
        // Only the body changes between calls; every other argument stays at these fixed values.
        NewsStockApi.instance.createArticle(1, 0, null, null, body, null, null, null, null, 0, null, false,
                null, null, null, null, null, null, null, 0).enqueue(new RequestCallback<ArticleCreateWrapper>() {
            @Override
            public void onReqSuccess(ArticleCreateWrapper result) {
                code.set(0);
            }

            @Override
            public void onReqFailed(int c, String message) {
                code.set(c);
            }
        });
        await(() -> code.get() != null);
        return code.get();
    }

    private static List<Article> articles(CircleListViewModelNew viewModel) {
        // Throws if refresh has not yet published a value, so callers first wait for a non-null
        // featured value.
        return viewModel.getFeaturedData().getValue().getArticles();
    }

    @Test
    public void aPostShowsFirstInTheFeed() throws Exception {
        backend.state.put("member_id", "1001");
        assertEquals(0, post("first"));
        assertEquals(0, post("second"));
        CircleListViewModelNew viewModel = new CircleListViewModelNew();
        viewModel.refresh(false);
        await(() -> viewModel.getFeaturedData().getValue() != null);
        // The feed holds exactly the two posts made here, newest first, so index 0 is "second".
        assertEquals(2, articles(viewModel).size());
        Article newest = articles(viewModel).get(0);
        assertEquals("second", newest.getDescription_html());
        assertEquals("1001", newest.getAuthor().getMember_id());
        assertTrue(newest.isTopicTweet());
        // isSelf holds because member 1001 is still the member set in backend.state when the feed
        // loads.
        assertTrue(newest.isSelf());
    }

    @Test
    public void aGuestCannotPost() throws Exception {
        // No member_id is put into backend.state in this test, and the backend answers
        // createArticle with 401.
        assertEquals(401, post("hello"));
    }

    @Test
    public void morePagesAppendWithoutRepeatsUntilNoneAreLeft() throws Exception {
        backend.state.put("member_id", "1001");
        // 25 posts against a first page of 20 leave 5 for the second page.
        for (int i = 0; i < 25; i++) {
            assertEquals(0, post("topic " + i));
        }
        CircleListViewModelNew viewModel = new CircleListViewModelNew();
        viewModel.refresh(false);
        await(() -> viewModel.getFeaturedData().getValue() != null);
        assertEquals(20, articles(viewModel).size());
        assertEquals(Boolean.FALSE, viewModel.getNoMoreData().getValue());
        // Appends the next page; the wait ends once the list has grown past the first 20.
        viewModel.loadPage(true, false);
        await(() -> articles(viewModel).size() > 20);
        assertEquals(25, articles(viewModel).size());
        // The order is newest first, so the oldest post, "topic 0", ends the list at index 24 = 25
        // − 1.
        assertEquals("topic 0", articles(viewModel).get(24).getDescription_html());
        // The count of distinct ids equals the size, so no article repeats across the page
        // boundary.
        assertEquals(25, articles(viewModel).stream().map(Article::getId).distinct().count());
        assertEquals(Boolean.TRUE, viewModel.getNoMoreData().getValue());
    }

    /** A follow from elsewhere reaches the author's posts as new copies: rows keep theirs unchanged and rebind. */
    @Test
    public void aFollowChangesCopiesOfTheAuthorsPosts() throws Exception {
        // Posting as 1002 and then reading as 1001 puts another member's post in the feed, the
        // only kind a follow can apply to.
        backend.state.put("member_id", "1002");
        assertEquals(0, post("by 1002"));
        backend.state.put("member_id", "1001");
        CircleListViewModelNew viewModel = new CircleListViewModelNew();
        viewModel.refresh(false);
        await(() -> viewModel.getFeaturedData().getValue() != null);
        Article shown = articles(viewModel).get(0);
        // Read back with no wait, so the view model applies the follow to its LiveData at once.
        // The old reference kept in shown must still read unfollowed.
        viewModel.updateFollow("1002", true);
        assertTrue(articles(viewModel).get(0).isFollowing());
        assertFalse(shown.isFollowing());
    }
}
