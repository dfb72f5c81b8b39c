/*
 * Checks that the community notifications page lists what another member did to a member's post,
 * and that opening it marks the notifications read. The backend's state map entry "member_id"
 * decides which member each request acts as. Member 1001 posts; member 2002 comments on it, likes
 * it through a direct HTTP POST and follows 1001. Then, as 1001 again, the page is opened through
 * its ARouter route, and the first row of three pager tabs is compared with the app's notification
 * strings.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import android.app.Application;
import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.ArticleCreateWrapper;
import com.melritec.libcomment.entity.CommunityNotification;
import com.melritec.libcomment.entity.CommunityNotificationPage;
import testutil.Nav;

/** C7: the community notifications page lists replies, follows and likes others gave the member, by tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCommunityActivityTest {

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
     * Runs one API request and waits for its value. Only onReqSuccess is overridden, so a failed
     * request or a null value never sets the result, and the wait then ends only as
     * testutil.Await.until decides.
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

    @Test
    public void tabsListWhatOthersDidAndOpeningMarksThemRead() throws Exception {
        // Requests made from here on count as member 1001's, so the article is 1001's post.
        backend.state.put("member_id", "1001");
        ArticleCreateWrapper created = call(cb -> NewsStockApi.instance.createArticle(1, 0, null, null, "My post", null, null,
                null, null, 0, null, false, null, null, null, null, null, null, null, 0).enqueue(cb));
        String id = created.getArticle().getId();
        // Switching to 2002 makes the comment, like and follow come from someone other than the
        // post's author.
        backend.state.put("member_id", "2002");
        NotificationCommunityActivityTest.<com.melritec.android.mdcomment.export.entity.Comment>call(cb -> NewsStockApi.instance.createComment("Topic", id, "Nice post", null).enqueue(cb));
        // The like is sent as a raw POST to the backend's toggle endpoint; getResponseCode sends
        // the request, and 200 confirms it was taken.
        HttpURLConnection like = (HttpURLConnection) new URL(backend.url() + "/v1/social/likes/toggle?target_id=" + id).openConnection();
        like.setRequestMethod("POST");
        assertEquals(200, like.getResponseCode());
        NotificationCommunityActivityTest.<com.melritec.libcomment.entity.FollowResult>call(cb -> NewsStockApi.instance.toggleFollow("1001").enqueue(cb));

        backend.state.put("member_id", "1001");
        Application app = RuntimeEnvironment.getApplication();
        // The page is opened by its route with the application as context; Nav.nextStarted(app)
        // then gives the intent the router started.
        ARouter.getInstance().build("/community/message/social").navigation(app);
        Intent opened = Nav.nextStarted(app);
        NotificationCommunityActivity page = Robolectric.buildActivity(NotificationCommunityActivity.class, opened).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Tab 0 must hold three rows, with the follow first; tabs 2 and 4 hold one row each, the
        // reply quoting the comment's text and the like.
        assertEquals(page.getString(R.string.comment_notification_followed), firstAction(page, pager, 0, 3));
        assertEquals(page.getString(R.string.comment_notification_replied, "Nice post"), firstAction(page, pager, 2, 1));
        assertEquals(page.getString(R.string.comment_notification_liked), firstAction(page, pager, 4, 1));

        // Read back after the page was shown, every notification for 1001 must now be marked read.
        CommunityNotificationPage mine = call(cb -> NewsStockApi.instance.notifications(0, null).enqueue(cb));
        for (CommunityNotification n : mine.getNotifications()) {
            assertTrue(n.getRead());
        }
    }

    /** Shows tab [tab], waits for [rows] rows and gives the first row's action text. */
    private static String firstAction(NotificationCommunityActivity page, ViewPager pager, int tab, int rows) throws InterruptedException {
        // Switches the pager to the tab and idles the looper so the tab's fragment has a view. The
        // pager's adapter must be a FragmentPagerAdapter; otherwise root is null and the next line
        // throws.
        pager.setCurrentItem(tab);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = pager.getAdapter() instanceof androidx.fragment.app.FragmentPagerAdapter
                ? ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView() : null;
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Waits for an exact row count; rows arriving later, or one too many, fail the assertion
        // below.
        await(() -> list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        // Laying the list out at 1080x1920 creates its row views, so child 0 exists to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).<TextView>findViewById(R.id.tv_action).getText().toString();
    }
}
