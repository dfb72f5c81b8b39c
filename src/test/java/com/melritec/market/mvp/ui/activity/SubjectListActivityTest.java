/*
 * Robolectric test that opens the subject stock list through ARouter with subject id 2 and builds
 * the activity from the started intent. It then polls until the RecyclerView's adapter has four
 * items before checking the group name header and the first stock row; the server is started fresh
 * for the test.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;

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

/** L4: /discovery/topic/stock with a subject id shows the subject's header and its stocks. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSubjectShowsItsHeaderAndStocks() throws Exception {
        ARouter.getInstance().build("/discovery/topic/stock").withString("param_stock_subject_id", "2")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        SubjectListActivity page = Robolectric.buildActivity(SubjectListActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.stock_rv);
        // Waits up to 60 seconds for the adapter count, sleeping 20 ms and idling the main looper
        // 50 ms each turn, because the list comes from the server after setup.
        for (long end = System.currentTimeMillis() + 60_000; rows.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("China internet", ((TextView) page.findViewById(R.id.market_tv_rank_item_group_name)).getText().toString());
        // the header row, then the subject's three stocks
        assertEquals(4, rows.getAdapter().getItemCount());
        // Child 1 is the first stock, because child 0 is the header row.
        assertEquals("Tencent Holdings", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
