package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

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
import java.net.URLEncoder;

import com.melritec.core.uitls.DateUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.view.topic.TopicItemStockTrendView;
import com.melritec.libcomment.viewmodel.TopicStockDetailViewModel;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** C10: a post's call on a stock, in the feed, opens the author's calls on the stock with their posts on it. */
@RunWith(RobolectricTestRunner.class)
public class TopicStockDetailActivityTest {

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

    /** [member] posts [body] about the stock, with a call on it (trend "1" up, "2" down) or none. */
    private void post(String member, String body, String counterId, String trend) throws Exception {
        backend.state.put("member_id", member);
        // The app's editor sends no call: the post is made on the stand-in directly.
        String query = "body=" + URLEncoder.encode(body, "UTF-8") + "&counter_ids=" + counterId
                + (trend == null ? "" : "&trends=" + counterId + ":" + trend);
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/topics/create?" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the main screen's feed tab, the call card of member 1001's post on Apple opens their calls page. */
    private TopicStockDetailActivity openFromTheFeed() throws Exception {
        post("1001", "Apple services grow", "ST/US/AAPL", null);
        post("1002", "Another member on Apple", "ST/US/AAPL", "2");
        post("1001", "Apple to 200", "ST/US/AAPL", "1");
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.getTabLayout().getTabAt(2).getView().performClick();
        // The card shows once the stock's quote and the author's calls came: 1001 posted twice on Apple this year.
        Await.until(() -> main.findViewById(R.id.erv_circle) != null && Views.find(main.findViewById(R.id.erv_circle), "2 calls") != null);
        View card = Views.find(main.findViewById(R.id.erv_circle), "2 calls");
        while (!(card instanceof TopicItemStockTrendView)) card = (View) card.getParent();
        android.app.Application app = Nav.routerApp();
        card.performClick();
        Intent open = Nav.nextStarted(app, TopicStockDetailActivity.class);
        assertNotNull(open);
        TopicStockDetailActivity page = Robolectric.buildActivity(TopicStockDetailActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        Await.until(() -> Views.find(root, "Apple services grow") != null && Views.find(root, "Apple Inc.") != null);
        // the chart's request (the author's calls over the daily closes) answers before the server stops
        TopicStockDetailViewModel model = new ViewModelProvider(page).get(TopicStockDetailViewModel.class);
        Await.until(() -> Boolean.TRUE.equals(model.chartReady().getValue()));
        assertNotNull(model.priceLine());
        return page;
    }

    @Test
    public void aCallInTheFeedOpensTheAuthorsPostsOnTheStock() throws Exception {
        TopicStockDetailActivity page = openFromTheFeed();
        View root = page.getWindow().getDecorView();
        assertNotNull(Views.find(root, "Apple to 200"));
        assertNotNull(Views.find(root, "Apple services grow"));
        assertNull(Views.find(root, "Another member on Apple"));
        assertNotNull(Views.find(root, page.getString(R.string.topic_stock_summary, 2, page.getString(R.string.topic_stock_period_1y))));
    }

    /** The period picker asks for the last month: its start date shows, the author's posts of the month stay. */
    @Test
    public void aShorterPeriodNarrowsTheWindow() throws Exception {
        TopicStockDetailActivity page = openFromTheFeed();
        View root = page.getWindow().getDecorView();
        page.findViewById(R.id.title_bar_condition).performClick();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(picker);
        TextView month = Views.find(picker.getContentView(), page.getString(R.string.topic_stock_period_1m));
        month.performClick();
        String start = DateUtils.formatDate(DateUtils.daysAgo(30));
        Await.until(() -> Views.find(root, start) != null
                && Views.find(root, page.getString(R.string.topic_stock_summary, 2, page.getString(R.string.topic_stock_period_1m))) != null);
        assertNotNull(Views.find(root, start));
        assertNotNull(Views.find(root, "Apple to 200"));
    }
}
