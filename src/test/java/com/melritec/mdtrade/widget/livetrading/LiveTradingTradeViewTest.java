package com.melritec.mdtrade.widget.livetrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.inter.LiveTradingDataBean;
import com.melritec.android.mdtrade.export.inter.StockDealHost;
import com.melritec.android.mdtrade.export.inter.TradeViewListener;
import com.melritec.android.mdtrade.export.service.MdTradeService;
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.router.ServiceRouter;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.SignIn;

/**
 * T10: the live room's trade board (MdTradeService.createLiveTradingView) joins the room's watchers, opens on the
 * room's buy, tells the room it is up, and places the order through the quick order form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTradingTradeViewTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        Room.counterId = "ST/US/AAPL";
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    @Test
    public void theBoardOpensOnTheRoomsBuyAndPlacesALimitOrder() throws Exception {
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        Room room = Robolectric.buildActivity(Room.class).setup().visible().get();
        assertTrue("the board joined the room's watchers", room.watchers.contains(room.board));

        room.onTradeBoardVisibleChange(View.VISIBLE, 1, true);
        View[] form = {null};
        await(() -> (form[0] = room.board.findViewById(R.id.fl_container_trade)) != null
                && form[0].findViewById(R.id.div_price) != null);
        await(() -> room.board.isTradeOpen());
        assertTrue("the board is up", room.board.isTradeOpen());
        assertTrue("the board told the room it is up", room.heard.contains(View.VISIBLE + "/-1"));

        EditText price = form[0].findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form[0].findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        await(() -> room.getDealViewModel().getOrderStockInfoLiveData().getValue() != null && price.getText().length() > 0);
        price.setText("180");
        qty.setText("10");
        form[0].findViewById(R.id.btn_place_order).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("ST/US/AAPL", order.get("counter_id").getAsString());
        assertEquals("180", order.get("price").getAsString());
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("New", order.get("status").getAsString());
    }

    /** A room on a counter that can't be traded (an index) keeps its board hidden. */
    @Test
    public void anIndexRoomHasNoBoard() {
        Room.counterId = "IX/US/.DJI";
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        room.board.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, room.board.getVisibility());
    }

    /** The room as its trade board sees it: AAPL, the room's deal view model and the list of watchers it tells. */
    public static class Room extends AppCompatActivity implements StockDealHost, TradeViewListener {
        static String counterId = "ST/US/AAPL";
        final List<TradeViewListener> watchers = new ArrayList<>();
        final LiveTradingDataBean dataBean = new LiveTradingDataBean();
        LiveTradingBaseView board;
        final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.melritec.market.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            setContentView(content);
            board = ServiceRouter.INSTANCE.service(MdTradeService.class).createLiveTradingView(this);
            content.addView(board, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addLiveTradingDataWatcher(dataBean);
            board.setWatcher(this);
        }

        @Override public void onTradeBoardVisibleChange(int visibleStatus, int direction, boolean needAnim) {
            heard.add(visibleStatus + "/" + direction);
            for (TradeViewListener watcher : new ArrayList<>(watchers)) {
                watcher.onTradeBoardVisibleChange(visibleStatus, direction, needAnim);
            }
        }

        @Override public String getCounterId() { return counterId; }
        @Override public BaseQuoteDetail getStockDetail() { return null; }
        @Override public OrderStockInfo getOrderStockInfo() { return getDealViewModel().getOrderStockInfoLiveData().getValue(); }
        @Override public StockDealViewModel getDealViewModel() { return new ViewModelProvider(this).get(StockDealViewModel.class); }
        @Override public DecimalFormat getLastDoneDecimalFormat() { return new DecimalFormat("0.00"); }
        @Override public FragmentManager getLiveFragmentManager() { return getSupportFragmentManager(); }
        @Override public LiveTradingDataBean getLiveTradingDataBean() { return dataBean; }
        @Override public void addLiveTradingDataWatcher(TradeViewListener watcher) { watchers.add(watcher); }
        @Override public void removeLiveTradingDataWatcher(TradeViewListener watcher) { watchers.remove(watcher); }
        @Override public boolean isLatency() { return false; }
        @Override public boolean isBmp() { return false; }
    }
}
