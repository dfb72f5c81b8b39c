/*
 * Creates a custom group "Tech" through the router's watchlist service and opens the list-manage
 * route through ARouter. It builds the activity from the started intent, then checks that the
 * group's single row is listed. The test taps the row's delete control, confirms in the dialog
 * fragment that appears, and waits until both the list and the service no longer have the group. A
 * local backend serves the requests, and a polling helper advances the main looper.
 */
package com.melritec.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.market.mvp.ui.activity.StockListManageActivity;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;
import testutil.Nav;

/** L9: /market/stock/list_manage lists the custom groups; a group deleted there (after confirming) is gone. */
@RunWith(RobolectricTestRunner.class)
public class StockListManageActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The watchlist manager is a shared singleton, so its cache is cleared before each test to
        // stop groups from an earlier test from being listed.
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls for up to 60 s, sleeping 20 ms and advancing the main looper 50 ms each round. It
     * returns quietly on timeout, so the following assertion reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A linear scan of the service's current groups by exact name.
     */
    private static boolean hasGroup(WatchListManagerService service, String name) {
        for (StockGroup g : service.getGroups()) if (name.equals(g.name)) return true;
        return false;
    }

    @Test
    public void aDeletedGroupLeavesTheList() throws Exception {
        WatchListManagerService service = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
        // The null callback gives no completion signal, so the wait below polls the service for
        // the new group.
        service.createGroup("Tech", null);
        await(() -> hasGroup(service, "Tech"));

        ARouter.getInstance().build("/market/stock/list_manage").navigation(RuntimeEnvironment.getApplication());
        // Robolectric records the activity start instead of performing it, so the intent is read
        // back and used to build the page.
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        StockListManageActivity page = Robolectric.buildActivity(StockListManageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list is laid out at a fixed size so that its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // One row means only the new custom group is listed.
        assertEquals(1, list.getChildCount());
        assertEquals("Tech", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The delete tap shows a confirmation dialog, and idling the looper commits that dialog
        // fragment so the search below can find it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CommonDialog dialog = null;
        // If more than one CommonDialog is present, the last one is used.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) dialog = (CommonDialog) f;
        }
        assertNotNull(dialog);
        // The right-hand dialog button confirms the deletion.
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        // The deletion completes asynchronously; after the list empties, the service is also
        // checked so the group is gone from both.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(hasGroup(service, "Tech"));
    }
}
