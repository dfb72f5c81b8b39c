package com.melritec.libcomment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import com.melritec.libcomment.R;
import com.melritec.market.mvvm.ui.fragment.StockDetailDeepTabFragment;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Views;

/** A stock's deep page (the stock drawer's opinion tab): the stock's posts, and who made a call on it. */
@RunWith(RobolectricTestRunner.class)
public class TopicStockDeepFragmentTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // Also moves the main looper's clock on, so that list animations and delayed posts finish.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** [member] posts [body] about the stock, with a call on it (trend "1" up) or none. */
    private void post(String member, String body, String counterId, String trend) throws Exception {
        backend.state.put("member_id", member);
        String query = "body=" + URLEncoder.encode(body, "UTF-8") + "&counter_ids=" + counterId
                + (trend == null ? "" : "&trends=" + counterId + ":" + trend);
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/topics/create?" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
    }

    /** The deep page as the drawer makes its opinion tab, with 10 posts on Apple (two members' calls among them). */
    @Test
    public void theViewsTabCountsWhoMadeACallOnTheStock() throws Exception {
        for (int i = 1; i <= 8; i++) post("1001", "Apple note " + i, "ST/US/AAPL", null);
        post("1002", "Apple to 200", "ST/US/AAPL", "1");
        post("1003", "Apple to 150", "ST/US/AAPL", "2");
        post("1001", "Tesla slides", "ST/US/TSLA", null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StockDetailDeepTabFragment.newInstance("ST/US/AAPL")).commitNow();
        View root = host.getWindow().getDecorView();
        TextView count = root.findViewById(R.id.e);
        String two = host.getString(R.string.comment_deep_institute_count, 2);
        // Newest first: the oldest post lies below the screen; the views tab opening shows all 10 are there.
        await(() -> Views.find(root, "Apple to 150") != null && two.contentEquals(count.getText()));
        assertNotNull(Views.find(root, "Apple to 150"));
        assertNull(Views.find(root, "Tesla slides"));

        assertEquals(View.GONE, count.getVisibility());
        root.findViewById(R.id.d).performClick();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.f).getVisibility());
        assertEquals(two, count.getText().toString());
        Fragment views = ((FragmentStatePagerAdapter) ((ViewPager) root.findViewById(R.id.g)).getAdapter()).getItem(1);
        await(() -> views.getView() != null && Views.find(views.getView(), "Apple to 150") != null);
        assertNotNull(Views.find(views.getView(), "Apple to 200"));
        assertNull(Views.find(views.getView(), "Apple note 1"));
    }
}
