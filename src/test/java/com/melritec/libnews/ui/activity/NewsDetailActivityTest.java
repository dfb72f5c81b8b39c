package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.libcomment.ui.activity.TopicArticleNewDetailActivity;
import com.melritec.libnews.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** N1: a flash news item opens its article (comments on); the other articles on its stock are listed under it and open in turn. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private BackendServer backend;

    @Before
    public void postNews() throws Exception {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        backend = BackendServer.start();
        backend.state.put("member_id", "7");
        post("{\"title\":\"Apple first\",\"counter_ids\":[\"ST/US/AAPL\"]}");
        post("{\"title\":\"Apple second\",\"counter_ids\":[\"ST/US/AAPL\"]}");
        // The server's switches as it serves them (news_topic_comment on: the article's comments show under it).
        ConfigManager2.getInstance().refresh();
        Await.until(() -> ConfigManager2.getInstance().isEnabled("news_topic_comment"));
    }

    @After
    public void stopBackend() {
        WatchListManager.getInstance().clearCache(false); // a test's followed stock would stay in the one watchlist
        backend.stop();
    }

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

    /** The row at position as the list's adapter makes and binds it (the list lays out later rows on a later pass). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static RecyclerView.ViewHolder at(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** From the main screen: the stock's first flash news item, its article page. */
    private static NewsDetailActivity openFlashNewsArticle() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/news/stockFlashNews").withString("counterId", "ST/US/AAPL").navigation(main);
        StockFlashNewsActivity news = Robolectric.buildActivity(StockFlashNewsActivity.class, Nav.nextStarted(main)).setup().get();
        RecyclerView flash = news.findViewById(R.id.market_rv_flash_news);
        Await.until(() -> flash.getAdapter().getItemCount() > 0);
        at(flash, 0).itemView.performClick();

        Intent open = Nav.nextStarted(news);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
    }

    @Test
    public void aFlashNewsItemOpensItsArticleAndTheArticlesBesideIt() throws Exception {
        NewsDetailActivity page = openFlashNewsArticle();
        // Comments on: the community's comment list sits in the article's comment block.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("commentFragment"));
        RecyclerView beside = page.findViewById(R.id.e_recycler_recycler_view);
        Await.until(() -> beside.getAdapter().getItemCount() > 1);
        // The article's stock (its row first), then the other article on it.
        assertEquals(2, beside.getAdapter().getItemCount());
        // The host's mobile data counts as a network: the article loads, with no load error over it and its comments.
        Await.until(() -> Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertNull(page.findViewById(R.id.view_data_error));
        View other = bound(beside, 1).itemView;
        TextView title = other.findViewById(R.id.news_tv_post_title);
        assertEquals("Apple first", title.getText().toString());
        assertEquals(ContextCompat.getColor(page, R.color.common_color_level_1), title.getCurrentTextColor());

        // A recommended row opens its article by type (a member's post: the post page) and reads as read.
        Application app = Nav.routerApp();
        other.performClick();
        Intent next = Nav.nextStarted(app);
        assertEquals(TopicArticleNewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals(ContextCompat.getColor(page, R.color.color_828B93), title.getCurrentTextColor());
    }

    /**
     * The stocks an article names are rows under it: the stock's quote, a follow button that adds it to the watchlist,
     * a live on air about it that opens its room, a tap that opens its page.
     */
    @Test
    public void anArticlesStocksShowTheirQuoteFollowAndLiveAndOpenTheirPage() throws Exception {
        WatchListManager.getInstance().clearCache(false);
        NewsDetailActivity page = openFlashNewsArticle();
        RecyclerView beside = page.findViewById(R.id.e_recycler_recycler_view);
        Await.until(() -> beside.getAdapter().getItemCount() > 0);
        View stocks = at(beside, 0).itemView;
        TextView price = stocks.findViewById(R.id.news_tv_stock_price);
        Await.until(() -> "195.89".contentEquals(price.getText()));
        assertEquals("Apple Inc.", ((TextView) stocks.findViewById(R.id.news_tv_stock_name)).getText().toString());
        assertEquals("AAPL.US", ((TextView) stocks.findViewById(R.id.news_tv_stock_code)).getText().toString());
        TextView rate = stocks.findViewById(R.id.news_tv_stock_rate);
        assertEquals("+1.28%", rate.getText().toString());
        assertEquals(ServiceRouter.INSTANCE.accountService().getRiseColor(), rate.getCurrentTextColor());

        // The follow button is the shared CommonStockFollowView: a spinner while the request runs, then the icon again.
        View follow = stocks.findViewById(R.id.news_iv_stock_follow);
        assertFalse(ServiceRouter.INSTANCE.followAgentService().isFollowed("ST/US/AAPL"));
        follow.performClick();
        assertEquals(View.VISIBLE, follow.findViewById(R.id.follow_loading).getVisibility());
        Await.until(() -> ServiceRouter.INSTANCE.followAgentService().isFollowed("ST/US/AAPL"));
        Await.until(() -> follow.findViewById(R.id.iv_follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.findViewById(R.id.follow_loading).getVisibility());

        // The first live about the stock (the server's live 500, on air) is the row's live line; it opens the room.
        Await.until(() -> at(beside, 0).itemView.findViewById(R.id.tv_description).getVisibility() == View.VISIBLE);
        TextView live = at(beside, 0).itemView.findViewById(R.id.tv_description);
        assertEquals("[Live]Market talk #1", live.getText().toString());
        live.performClick();
        Intent room = Nav.nextStarted(page);
        assertEquals(NewsLiveDetailPlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("500", room.getStringExtra("id"));

        ((View) at(beside, 0).itemView.findViewById(R.id.market_item_market).getParent()).performClick();
        Intent detail = Nav.nextStarted(page);
        assertEquals(DynamicStockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(List.of("ST/US/AAPL"), detail.getStringArrayListExtra("counterIds"));
    }

    /** A stock row's follow button shows the stock's follower count from the server (here: the one member follows it). */
    @Test
    public void anArticlesStockRowShowsItsFollowerCount() throws Exception {
        WatchListManager.getInstance().clearCache(false);
        boolean[] done = {false};
        ServiceRouter.INSTANCE.followAgentService().follow(null, "ST/US/AAPL", false, new listeners.BooleanCallback() {
            @Override
            public void onEmpty() {
                done[0] = true;
            }

            @Override
            public void onResult(boolean follow) {
                done[0] = true;
            }
        });
        Await.until(() -> done[0]);
        NewsDetailActivity page = openFlashNewsArticle();
        RecyclerView beside = page.findViewById(R.id.e_recycler_recycler_view);
        Await.until(() -> beside.getAdapter().getItemCount() > 0
                && "1".contentEquals(((TextView) at(beside, 0).itemView.findViewById(R.id.tv_follow_count)).getText()));
        assertEquals("1", ((TextView) at(beside, 0).itemView.findViewById(R.id.tv_follow_count)).getText().toString());
    }

    /** An article the server doesn't have: the page says so, then closes itself. */
    @Test
    public void aMissingArticleIsReportedAndThePageCloses() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.openNewsDetail("999", null, null, false).navigation(main);
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, Nav.nextStarted(main)).setup().get();
        Await.until(() -> page.findViewById(R.id.view_data_error) != null);
        assertTrue(page.findViewById(R.id.view_data_error).isShown());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2200));
        assertTrue(page.isFinishing());
    }
}
