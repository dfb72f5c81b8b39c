/*
 * Creates a post as member 1001, has other members like it over HTTP, and opens LikeUsersDialog
 * over the post's detail page. It checks who liked the post and each row's follow button. The
 * first test has two likers, of whom 1001 already follows 2002, and follows the other liker from
 * the list; the second has one liker who is already followed, and unfollows them. call() turns an
 * enqueued NewsStockApi request into a blocking result for the setup steps, and rowText lays the
 * list out before reading a row's text.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libcomment.entity.FollowResult;

/** C6: who liked a post, over its detail page; following one of them from the list. */
@RunWith(RobolectricTestRunner.class)
public class LikeUsersDialogTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /**
     * The result comes only from the success callback, and the wait ends once it is non-null.
     */
    private static <T> T call(java.util.function.Consumer<RequestCallback<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new RequestCallback<T>() {
            @Override
            public void onReqSuccess(T value) {
                result.set(value);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Switches member_id to the liker before the POST and leaves it set, so callers put 1001 back
     * afterwards.
     */
    private void likeAs(String member, String topicId) throws Exception {
        backend.state.put("member_id", member);
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/likes/toggle?target_id=" + topicId).openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void likersListShowsWhoLikedAndFollowsOne() throws Exception {
        backend.state.put("member_id", "1001");
        // Creates a post with only its title text set; the post's id is then read from the
        // wrapper's article.
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "A liked post", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        String id = created.getArticle().getId();
        likeAs("2002", id);
        // Two likers, 2002 and 3003, so the list has two rows.
        likeAs("3003", id);
        backend.state.put("member_id", "1001");
        // 1001 follows 2002, so 2002's row starts as followed and 3003's does not.
        LikeUsersDialogTest.<FollowResult>call(cb -> NewsStockApi.instance.toggleFollow("2002").enqueue(cb));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", id);
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        // The dialog's view exists only after the show transaction runs, which the await below
        // covers.
        LikeUsersDialog dialog = LikeUsersDialog.Companion.newInstance("Likes", "Topic", id);
        dialog.show(detail.getSupportFragmentManager(), "likes");
        await(() -> dialog.getView() != null);
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is 2002, the followed liker, and row 1 is 3003.
        assertEquals("user 2002", rowText(list, 0, R.id.tv_user_name));
        String followed = detail.getString(R.string.comment_followed);
        assertEquals(followed, rowText(list, 0, R.id.tv_follow));
        assertEquals(detail.getString(R.string.comment_follow), rowText(list, 1, R.id.tv_follow));

        // The click goes to rl_follow, while the text read back is tv_follow.
        list.getChildAt(1).findViewById(R.id.rl_follow).performClick();
        await(() -> followed.equals(rowText(list, 1, R.id.tv_follow)));
        assertEquals(followed, rowText(list, 1, R.id.tv_follow));
    }

    /** Tapping a liker already followed unfollows them, and their button offers to follow again. */
    @Test
    public void unfollowingALikerShowsFollowAgain() throws Exception {
        backend.state.put("member_id", "1001");
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "A liked post", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        String id = created.getArticle().getId();
        likeAs("2002", id);
        backend.state.put("member_id", "1001");
        LikeUsersDialogTest.<FollowResult>call(cb -> NewsStockApi.instance.toggleFollow("2002").enqueue(cb));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicArticleNewDetailActivity.class).putExtra("id", id);
        TopicArticleNewDetailActivity detail = Robolectric.buildActivity(TopicArticleNewDetailActivity.class, open).setup().get();
        LikeUsersDialog dialog = LikeUsersDialog.Companion.newInstance("Likes", "Topic", id);
        dialog.show(detail.getSupportFragmentManager(), "likes");
        await(() -> dialog.getView() != null);
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        // Only 2002 liked the post this time, so there is a single row and it starts as followed.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(detail.getString(R.string.comment_followed), rowText(list, 0, R.id.tv_follow));

        list.getChildAt(0).findViewById(R.id.rl_follow).performClick();
        String follow = detail.getString(R.string.comment_follow);
        await(() -> follow.equals(rowText(list, 0, R.id.tv_follow)));
        assertEquals(follow, rowText(list, 0, R.id.tv_follow));
    }

    /**
     * Exact 1080×1920 measure specs give the list a real size so that its rows are laid out. row
     * is a child index among the laid-out rows, which equals the adapter position only while every
     * row fits on screen.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(row).<TextView>findViewById(id).getText().toString();
    }
}
