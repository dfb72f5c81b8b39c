/*
 * Follows a post's live badge through the app's router to the live room. It then checks the room's
 * chat count and the trade bar's visibility, and that the buy button starts the order page for the
 * room's counter. A second case opens a room on an index straight from an intent and expects the
 * unavailable notice in place of trading. Nav reads back, from the application, the next intent
 * started for a given activity. Robolectric then builds each page from that intent.
 */
package com.melritec.market.mvp.ui.widget.liveTrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.ws.oldws.LiveTradingWSManager;
import com.melritec.libcomment.ui.CommonTopicView;
import com.melritec.market.R;
import com.melritec.mdtrade.activity.DealStockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/**
 * L14: a post's "in live trading" badge opens its author's live room (ServiceRouter.liveTradingDetail): the room
 * shows its chat and, once the account's channels trade the counter, its bottom bar, whose buy passes the trade
 * checks and opens the order page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTradingActivityTest {
    private BackendServer backend;
    /**
     * Kept so tearDown can pause, stop and destroy the room; it stays null if a test fails before
     * building one.
     */
    private ActivityController<LiveTradingActivity> room;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // The socket manager and the trade service are process-wide singletons, so they are torn
        // down after the room. This keeps this test's socket and trade token out of the next test.
        LiveTradingWSManager.getInstance().destroy();
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    @Test
    public void aPostsLiveBadgeOpensTheRoomAndItsBuyOpensTheOrderPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        // Built and not kept; only what its setup leaves behind in the app is needed before
        // sign-in.
        Robolectric.buildActivity(MainActivity.class).setup();
        SignIn.demoMember();
        // Saved before the room opens so the buy below can get through the trade checks.
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");

        Feed feed = Robolectric.buildActivity(Feed.class).setup().get();
        View badge = feed.post.findViewById(com.melritec.libcomment.R.id.llUserInLiveTrading);
        assertEquals(View.VISIBLE, badge.getVisibility());
        Application app = Nav.routerApp(); // the room's route is opened without a context
        badge.performClick();
        Intent opened = Nav.nextStarted(app, LiveTradingActivity.class);
        assertNotNull(opened);
        // The counter id is the author's in_live_trading_counter_id from the post JSON that Feed
        // renders.
        assertEquals("ST/US/AAPL", opened.getStringExtra("counter_id"));

        // Made visible so the room's views are attached and laid out like a shown screen.
        room = Robolectric.buildActivity(LiveTradingActivity.class, opened).setup().visible();
        LiveTradingActivity page = room.get();
        RecyclerView chat = page.findViewById(R.id.chat_recycle_view);
        // The three messages come from the backend after setup returns, hence the wait.
        Await.until(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 3);
        assertEquals(3, chat.getAdapter().getItemCount());
        LiveTradingBottomSelectView bar = page.findViewById(R.id.trade_channel_view);
        Await.until(() -> bar.getTradeChannelInfos() != null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The arrival of channel infos marks the room's trading decision. For this stock the bar
        // shows and the unavailable notice stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.trade_unavailable_view).getVisibility());

        // Quick orders off: the buy opens the order page on the room's counter.
        Await.until(() -> page.getOrderStockInfo() != null);
        bar.findViewById(R.id.tv_buy).performClick();
        Intent order = Nav.nextStarted(app, DealStockActivity.class);
        assertNotNull(order);
        assertEquals("ST/US/AAPL", order.getStringExtra("counter_id"));
        // The direction travels as a string extra; the buy button sends "1".
        assertEquals("1", order.getStringExtra("direction"));
    }

    /** A room on an index: no trades and no chat, its notice instead. */
    @Test
    public void anIndexRoomShowsNoTrading() throws Exception {
        // Built directly from an intent, without the main activity, sign-in or a trade token; only
        // the counter id extra is set.
        room = Robolectric.buildActivity(LiveTradingActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                LiveTradingActivity.class).putExtra("counter_id", "IX/US/.DJI")).setup();
        LiveTradingActivity page = room.get();
        LiveTradingBottomSelectView bar = page.findViewById(R.id.trade_channel_view);
        Await.until(() -> bar.getTradeChannelInfos() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.trade_unavailable_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.transaction_view).getVisibility());
        // The notice replaces both the transactions area and the bar.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The feed as it shows a post by a member who is in AAPL's live room. */
    public static class Feed extends AppCompatActivity {
        /**
         * Package-private so the test can reach the rendered post and its badge.
         */
        CommonTopicView post;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat activity and the topic view inflate with
            // the app's theme attributes.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            post = new CommonTopicView(this);
            setContentView(post);
            // The author's in_live_trading_counter_id is what the badge and its route carry; the
            // other fields give the view an ordinary post to render.
            post.setData(new Gson().fromJson("{\"id\":\"t-1\",\"description_html\":\"Live now on Apple\",\"created_at\":\"1700000000\","
                    + "\"author\":{\"member_id\":\"m-101\",\"name\":\"Ada\",\"in_live_trading_counter_id\":\"ST/US/AAPL\"}}", Article.class), null, false);
        }
    }
}
