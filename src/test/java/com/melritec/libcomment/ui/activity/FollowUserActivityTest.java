/*
 * Opens FollowUserActivity through the /profile/relationship route for member 1001 twice. The
 * first open is while 1001 follows no one; the second is after 1001 follows 2002 through
 * NewsStockApi.toggleFollow. Each open builds a new activity from the intent the route started on
 * the application. The second part checks that the first tab's label carries the count and that
 * unfollowing from the list row removes it.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.tab.TabView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.FollowResult;
import testutil.Nav;

/** C6: /profile/relationship shows whom a member follows; unfollowing there lowers the tab's count. */
@RunWith(RobolectricTestRunner.class)
public class FollowUserActivityTest {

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
     * followingCount is passed as a string extra. The assertNotNull makes sure the route started
     * an activity before one is built from the intent.
     */
    private static FollowUserActivity open(Application app, String followingCount) {
        // the page's route names its group ("community"), which is not the path's first segment
        ARouter.getInstance().build("/profile/relationship", "community").withString("memberId", "1001")
                .withString("followingCount", followingCount).navigation(app);
        Intent opened = Nav.nextStarted(app);
        assertNotNull(opened);
        return Robolectric.buildActivity(FollowUserActivity.class, opened).setup().get();
    }

    @Test
    public void followingTabListsFollowsAndUnfollowLowersTheCount() throws Exception {
        backend.state.put("member_id", "1001");
        Application app = RuntimeEnvironment.getApplication();
        // Following no one yet: the Following tab (the pager's page "f0") says so.
        FollowUserActivity none = open(app, "0");
        TextView[] empty = new TextView[1];
        // The pager's first page fragment has the tag "f0". The lambda keeps the found empty view
        // in empty[0], so the assertion after it reads the same view.
        await(() -> none.getSupportFragmentManager().findFragmentByTag("f0") != null
                && (empty[0] = none.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.tv_empty)).getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.comment_follow_no_following), empty[0].getText().toString());

        AtomicBoolean done = new AtomicBoolean();
        // Called once while 1001 follows no one, the toggle makes 1001 follow 2002.
        NewsStockApi.instance.toggleFollow("2002").enqueue(new RequestCallback<FollowResult>() {
            @Override
            public void onReqSuccess(FollowResult result) {
                done.set(true);
            }
        });
        await(done::get);

        FollowUserActivity page = open(app, "1");
        TabPageIndicator tabs = page.findViewById(R.id.tab_layout);
        // The label matches the followingCount of "1" passed to open.
        assertEquals("Following 1", ((TabView) tabs.getTabView(0)).getText().toString());
        RecyclerView[] list = new RecyclerView[1];
        // One-element arrays carry the found view out of the lambda, since a lambda can only
        // capture effectively final locals.
        await(() -> (list[0] = page.findViewById(R.id.rv_users)) != null && list[0].getAdapter().getItemCount() > 0);
        assertEquals(1, list[0].getAdapter().getItemCount());

        // The list is measured and laid out by hand so that the RecyclerView creates its first row
        // to click.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 1920);
        list[0].getChildAt(0).<TextView>findViewById(R.id.tv_follow).performClick();
        // After the unfollow the count is dropped from the label entirely rather than shown as
        // "Following 0".
        await(() -> "Following".equals(((TabView) tabs.getTabView(0)).getText().toString()));
        assertEquals("Following", ((TabView) tabs.getTabView(0)).getText().toString());
    }
}
