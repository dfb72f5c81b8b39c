/*
 * Posts three topics to the test backend, two tagged with the Apple counter and one with Tesla,
 * then opens the stock flash news page for the Apple counter through the router. The list must
 * hold just the two Apple items with the last posted first, and the header time must not be empty.
 * Tapping the first row must record its id in ReadCacheManager while the other row stays unread.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libnews.R;
import com.melritec.libnews.adapter.FlashNewsGroupAdapter;
import com.melritec.libnews.manager.ReadCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import com.melritec.common.router.ServiceRouter;
import testutil.Await;
import testutil.Nav;
import prefs.AppPreferences;
import global.melritec.app.android.MainActivity;

/** N2: a stock's flash news, newest first; an item opened is shown as read. */
@RunWith(RobolectricTestRunner.class)
public class StockFlashNewsActivityTest {

    private BackendServer backend;

    @Before
    public void postNews() throws Exception {
        backend = BackendServer.start();
        backend.state.put("member_id", "7");
        post("{\"title\":\"Apple first\",\"counter_ids\":[\"ST/US/AAPL\"]}");
        post("{\"title\":\"Tesla\",\"counter_ids\":[\"ST/US/TSLA\"]}");
        // Posted last, so it is the newest and must appear at position 0.
        post("{\"title\":\"Apple second\",\"counter_ids\":[\"ST/US/AAPL\"]}");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Sends one JSON topic body to the create endpoint with plain HttpURLConnection and fails
     * setup unless the server answers 200. Reading the response code waits for the reply, so each
     * post is stored before the next one, which keeps the posting order.
     */
    private void post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/v1/social/topics/create").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void listsTheNewsOfTheStockAndMarksOpenedOnesRead() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/news/stockFlashNews").withString("counterId", "ST/US/AAPL").navigation(main);
        Intent intent = Nav.nextStarted(main);
        StockFlashNewsActivity activity = Robolectric.buildActivity(StockFlashNewsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.market_rv_flash_news);
        FlashNewsGroupAdapter adapter = (FlashNewsGroupAdapter) list.getAdapter();
        // Waits only for a non-empty adapter; the exact count of 2 asserted next shows the Tesla
        // post is filtered out by counter.
        Await.until(() -> adapter.getItemCount() > 0);
        assertEquals(2, adapter.getItemCount());
        Article newest = adapter.getItem(0);
        assertEquals("Apple second", newest.getTitle());
        assertFalse(((TextView) activity.findViewById(R.id.market_tv_flash_news_head_time)).getText().toString().isEmpty());

        // measure(0, 0) passes unspecified specs; the layout then gives the list a full screen, so
        // position 0 has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Read state is checked right after the click with no wait, so the mark must be recorded
        // synchronously.
        assertTrue(ReadCacheManager.isRead(newest.getId()));
        assertFalse(ReadCacheManager.isRead(adapter.getItem(1).getId()));
    }
}
