/*
 * Checks that the hot list fragment, opened by its route in a bare FragmentActivity, orders posts
 * by like count and leaves out posts that have none. Three posts are made as member 1001. Likes
 * are added by switching member_id before each toggle, and the rows' positions in the window are
 * compared.
 */
package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import testutil.Await;
import testutil.Views;

/** C11: the hot list ranks the liked posts, most liked first. */
@RunWith(RobolectricTestRunner.class)
public class NewsSubHotFragmentTest {

    /**
     * member_id in its state is the member each request acts as; like changes it and does not
     * restore it.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Switches to the given member, toggles the like on the article and blocks until the server
     * reports success.
     */
    private void like(String member, Article article) throws InterruptedException {
        backend.state.put("member_id", member);
        AtomicBoolean done = new AtomicBoolean();
        NewsStockApi.instance.toggleLike(article.getId()).enqueue(new RequestCallback<LikeToggleResultWrapper>() {
            @Override
            public void onReqSuccess(LikeToggleResultWrapper result) {
                done.set(true);
            }
        });
        Await.until(done::get);
    }

    @Test
    public void theMostLikedPostComesFirst() throws Exception {
        Article once = TopicStockCommentFragmentTest.post("Liked once", "ST/US/AAPL");
        Article twice = TopicStockCommentFragmentTest.post("Liked twice", "ST/US/AAPL");
        TopicStockCommentFragmentTest.post("Never liked", "ST/US/AAPL");
        // Liked once ends with one like, from member 1002, and Liked twice with two, from members
        // 1002 and 1003.
        like("1002", once);
        like("1002", twice);
        like("1003", twice);

        Fragment hot = (Fragment) ARouter.getInstance().build("/community/news_sub_hot_fragment").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        View root = host.getWindow().getDecorView();
        // Waiting for the lower-ranked post before reading positions means the list has loaded,
        // since both posts must then be present.
        Await.until(() -> Views.find(root, "Liked once") != null);
        TextView first = Views.find(root, "Liked twice");
        TextView second = Views.find(root, "Liked once");
        assertNotNull(first);
        assertNotNull(second);
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationInWindow(a);
        second.getLocationInWindow(b);
        // Index 1 of getLocationInWindow is the y coordinate, so a smaller value is higher on
        // screen.
        assertTrue(a[1] < b[1]);
        // A post with no likes does not appear on the hot list at all.
        assertNull(Views.find(root, "Never liked"));
    }
}
