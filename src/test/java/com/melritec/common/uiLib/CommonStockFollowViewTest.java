/*
 * Drives the follow button against a local backend. One tap follows and a second tap unfollows,
 * each showing a toast and hiding the loading spinner when done, while follow counts arrive
 * through the shared count data center. Before each test the backend is started and the watchlist
 * cache cleared, so a stock followed in an earlier run does not start out followed. The last step
 * checks that once the page is destroyed, the view no longer updates from count answers.
 */
package com.melritec.common.uiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melritec.common.R;
import com.melritec.common.dataCenter.StockFollowCountDataCenter;
import com.melritec.common.dataCenter.StockStartListener;
import com.melritec.common.global.entity.StockStartWrap;
import com.melritec.common.router.ServiceRouter;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class CommonStockFollowViewTest {
    private static final String APPLE = "ST/US/AAPL";
    /**
     * A fresh server is started for each test and stopped in the after hook.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aTapFollowsTheStockWithAToastAndItsCountComesFromTheServer() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        CommonStockFollowView view = new CommonStockFollowView(page);
        page.setContentView(view);
        view.setData(APPLE, true);
        TextView count = view.findViewById(R.id.tv_follow_count);
        // Before any count request answers, the view shows 0.
        assertEquals("0", count.getText().toString());

        view.performClick();
        // The spinner is visible right after the tap, so the follow call is still pending here.
        // The wait below polls until the spinner is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.follow_loading).getVisibility());
        Await.until(() -> view.findViewById(R.id.follow_loading).getVisibility() == View.GONE);
        assertTrue(ServiceRouter.INSTANCE.followAgentService().isFollowed(APPLE));
        assertEquals(page.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast());
        // The count text changes only after this request to the data center answers. The wait
        // polls until the text reads 1.
        StockFollowCountDataCenter.getInstance().requestFollowCount(List.of(APPLE));
        Await.until(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());

        // A second tap unfollows; once the page is gone its view no longer hears counts.
        view.performClick();
        Await.until(() -> view.findViewById(R.id.follow_loading).getVisibility() == View.GONE);
        assertFalse(ServiceRouter.INSTANCE.followAgentService().isFollowed(APPLE));
        assertEquals(page.getString(R.string.common_unfollow_success), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // This listener receives the server's answer directly, so the test can wait for it even
        // though the destroyed view must not change.
        AtomicReference<StockStartWrap> answer = new AtomicReference<>();
        StockFollowCountDataCenter.getInstance().requestFollowCount(List.of(APPLE), new StockStartListener() {
            @Override
            public void onSuccess(StockStartWrap result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        Await.until(() -> answer.get() != null);
        // The server now reports 0 after the unfollow, yet the old view still shows 1. This proves
        // the destroyed page's view stopped receiving counts.
        assertEquals("0", answer.get().stars.get(0).count);
        assertEquals("1", count.getText().toString());
    }
}
