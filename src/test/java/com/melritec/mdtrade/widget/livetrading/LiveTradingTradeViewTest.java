/*
 * Runs the live room against a BackendServer: sign in, store a trade token, turn quick orders on,
 * open LiveTradingActivity on a counter, find the board among the content view's children, press
 * the room's buy, fill the form and read the order the backend stored. Views load asynchronously,
 * so each step waits with await, which runs the main looper while it polls. The backend's
 * trade_orders map is where the result is read. stop tears down the room and resets the websocket
 * manager, the quick order switch and the trade state, all held by singletons.
 */
package com.melritec.mdtrade.widget.livetrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.ws.oldws.LiveTradingWSManager;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingActivity;
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingBottomSelectView;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.SignIn;

/**
 * T10: the live room (LiveTradingActivity) lays its trade board (MdTradeService.createLiveTradingView) over its
 * page; with quick orders on, the room's buy opens the board, which places the order through the quick order form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTradingTradeViewTest {
    private BackendServer backend;
    private ActivityController<LiveTradingActivity> room;

    @Before
    public void start() throws Exception {
        // Reset before any click so this test's performClick calls are not held back by clicks
        // made in earlier tests.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        // room is set only by openRoom, so a test that never opened a room skips the activity
        // teardown.
        if (room != null) {
            room.pause().stop().destroy();
        }
        LiveTradingWSManager.getInstance().destroy();
        ServiceRouter.INSTANCE.accountService().setQuickOrderEnabled(false);
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    /**
     * Polls for up to 60 s, sleeping 20 ms and then running 50 ms of main-looper time per round so
     * posted UI work and callbacks proceed; on timeout it returns quietly and the steps after it
     * fail instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        // The backend's order store, keyed by id with each order as a JSON object; it may be null
        // before any order, which the waits check.
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    private LiveTradingActivity openRoom(String counterId) {
        // The counter id travels as the counter_id extra; setup().visible() runs the
        // create-to-resume cycle and attaches the window so views get laid out.
        room = Robolectric.buildActivity(LiveTradingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveTradingActivity.class).putExtra("counter_id", counterId)).setup().visible();
        return room.get();
    }

    /** The board the room laid over its page. */
    private static LiveTradingBaseView board(LiveTradingActivity page) {
        // Only direct children of android.R.id.content are searched, so the board is found only
        // when laid there beside the page's own content; null otherwise.
        ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LiveTradingBaseView) {
                return (LiveTradingBaseView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theRoomsBuyOpensTheBoardWhichPlacesALimitOrder() throws Exception {
        // All of this is set before the room opens, so it starts with a signed-in member, a trade
        // token and quick orders on.
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        ServiceRouter.INSTANCE.accountService().setQuickOrderEnabled(true);
        LiveTradingActivity page = openRoom("ST/US/AAPL");
        LiveTradingBaseView board = board(page);
        assertNotNull("the room lays the board over its page", board);
        LiveTradingBottomSelectView bar = page.findViewById(com.melritec.market.R.id.trade_channel_view);
        // Buy is pressed only once the bar has its channel infos and the page its counter info.
        await(() -> bar.getTradeChannelInfos() != null && page.getOrderStockInfo() != null);

        bar.findViewById(com.melritec.market.R.id.tv_buy).performClick();
        // A one-element array lets the wait lambda keep the form it found; the wait ends only when
        // the form holds its price row and the board reports open.
        View[] form = {null};
        await(() -> (form[0] = board.findViewById(R.id.fl_container_trade)) != null
                && form[0].findViewById(R.id.div_price) != null && board.isTradeOpen());
        assertTrue("the room's buy opened the board", board.isTradeOpen());

        EditText price = form[0].findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form[0].findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        // The form's own price must arrive before it is overwritten, so a default filled in later
        // cannot replace the entered 180.
        await(() -> page.getDealViewModel().getOrderStockInfoLiveData().getValue() != null && price.getText().length() > 0);
        price.setText("180");
        qty.setText("10");
        form[0].findViewById(R.id.btn_place_order).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        // Only one order is expected, so the first value is the one placed: New, at 180 for 10 on
        // the room's counter.
        JsonObject order = orders().values().iterator().next();
        assertEquals("ST/US/AAPL", order.get("counter_id").getAsString());
        assertEquals("180", order.get("price").getAsString());
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("New", order.get("status").getAsString());
    }

    /** A room on a counter that can't be traded (an index) keeps its board hidden. */
    @Test
    public void anIndexRoomHasNoBoard() {
        LiveTradingBaseView board = board(openRoom("IX/US/.DJI"));
        // Making the board visible by hand does not stick: on an index counter it reads GONE
        // straight after.
        board.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, board.getVisibility());
    }
}
