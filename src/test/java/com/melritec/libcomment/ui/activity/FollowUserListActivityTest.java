/*
 * Has member 1001 follow 2002, then opens FollowUserActivity's followers list as 2002 for 2002's
 * own followers. It checks that there is a single row and that the title reads "Followers 1".
 * Tapping the row's follow button follows 1001 back, and the test waits until the button shows the
 * followed text.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.FollowResult;

/** C6: a member's followers list, from the follows kept by the backend stand-in; its button follows back. */
@RunWith(RobolectricTestRunner.class)
public class FollowUserListActivityTest {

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

    @Test
    public void followersListShowsWhoFollowsAndFollowsBack() throws Exception {
        backend.state.put("member_id", "1001");
        AtomicBoolean done = new AtomicBoolean();
        // 1001 follows 2002 first, so 2002 then has exactly one follower.
        NewsStockApi.instance.toggleFollow("2002").enqueue(new RequestCallback<FollowResult>() {
            @Override
            public void onReqSuccess(FollowResult result) {
                done.set(true);
            }
        });
        await(done::get);

        // From here the list request and the follow-back run as 2002.
        backend.state.put("member_id", "2002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUserListActivity.class)
                .putExtra("followType", "followers").putExtra("followId", "2002").putExtra("followTotal", "1");
        FollowUserListActivity activity = Robolectric.buildActivity(FollowUserListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_users);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Laid out by hand so that child 0 exists before its button is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView follow = list.getChildAt(0).findViewById(R.id.tv_follow);
        assertEquals("Followers 1", activity.<CustomTitleBar>findViewById(R.id.title_bar).getTitleBarTitle().getText().toString());
        follow.performClick();
        String followed = activity.getString(R.string.comment_followed);
        // The button text is read afresh on each poll, because a row view fetched once could be
        // stale after the list rebinds.
        await(() -> followed.equals(followText(list)));
        assertEquals(followed, followText(list));
    }

    /** The first row's follow button text, after the list lays out its rebound rows. */
    private static String followText(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).<TextView>findViewById(R.id.tv_follow).getText().toString();
    }
}
