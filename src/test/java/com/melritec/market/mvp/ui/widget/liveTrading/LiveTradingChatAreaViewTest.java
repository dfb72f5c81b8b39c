/*
 * Hosts the live room's chat view in a bare activity that also serves as its trade host and
 * watcher. It checks that the server's three messages appear in order, and that a message sent
 * through the chat model returns over the socket as a fourth row. The activity subscribes the chat
 * topic on the socket manager once the chat model publishes it. The test waits for the backend to
 * count one push connection before it sends.
 */
package com.melritec.market.mvp.ui.widget.liveTrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.inter.LiveTradingDataBean;
import com.melritec.android.mdtrade.export.inter.StockDealHost;
import com.melritec.android.mdtrade.export.inter.TradeViewListener;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.ws.oldws.LiveTradingWSManager;
import com.melritec.market.R;
import com.melritec.market.mvp.model.LiveTradingChatModel;
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Await;

/**
 * L14: the live trading room's chat shows the room's messages from the server, and a message sent
 * from the room comes back through the room's chat socket (LiveTradingWSManager) into the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTradingChatAreaViewTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        // The socket manager is a singleton, so it is destroyed before the backend stops, dropping
        // the connection this test opened.
        LiveTradingWSManager.getInstance().destroy();
        backend.stop();
    }

    /**
     * Reads the adapter's data list rather than the views on screen, so rows not yet laid out
     * still count. It assumes the adapter is a LiveTradingChatAreaAdapter and fails with a
     * ClassCastException otherwise.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (LiveTradingChatMessage message : ((LiveTradingChatAreaAdapter) list.getAdapter()).getDataList()) {
            texts.add(message.getPayload());
        }
        return texts;
    }

    @Test
    public void theRoomsMessagesShowAndASentOneComesBackThroughTheSocket() throws Exception {
        Room room = Robolectric.buildActivity(Room.class).setup().visible().get();
        RecyclerView list = room.chat.findViewById(R.id.chat_recycle_view);
        Await.until(() -> shown(list).size() == 3);
        assertEquals(List.of("Watching the open", "Volume picking up", "Holding above 180"), shown(list));
        assertEquals(View.VISIBLE, room.chat.getVisibility());

        // Waits until the backend reports exactly one push connection, so the sent message has an
        // open socket to come back on.
        Await.until(() -> backend.pushConnections() == 1);
        room.chatModel().sendChatMessages("Buying the dip");
        Await.until(() -> shown(list).size() == 4);
        assertEquals("Buying the dip", shown(list).get(3));
        // The echoed row carries its sender as well as its text.
        assertNotNull(((LiveTradingChatAreaAdapter) list.getAdapter()).getDataList().get(3).getUser());
    }

    /** The room as its chat sees it: AAPL's room, which subscribes its chat topic once the server names it. */
    public static class Room extends AppCompatActivity implements StockDealHost, TradeViewListener {
        /**
         * Created once per activity and handed out by getLiveTradingDataBean, so every caller gets
         * the same bean.
         */
        final LiveTradingDataBean dataBean = new LiveTradingDataBean();
        LiveTradingChatAreaView chat;

        /**
         * ViewModelProvider on this activity returns the same LiveTradingChatModel on every call
         * until the activity is destroyed. So the topic observer below and the test's send share
         * one model.
         */
        LiveTradingChatModel chatModel() {
            return new ViewModelProvider(this).get(LiveTradingChatModel.class);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            setContentView(content);
            // Each topic the model publishes is subscribed for this counter before the manager is
            // started. A later topic value repeats both calls.
            chatModel().chatWsTopic.observe(this, topic -> {
                LiveTradingWSManager.getInstance().subLiveTrading(getCounterId(), topic);
                LiveTradingWSManager.getInstance().start();
            });
            chat = new LiveTradingChatAreaView(this, null);
            content.addView(chat);
            // The chat view takes this activity as its host and reads the counter id and the other
            // details from the overrides below.
            chat.setWatcher(this);
        }

        @Override public String getCounterId() { return "ST/US/AAPL"; }
        @Override public BaseQuoteDetail getStockDetail() { return null; }
        @Override public OrderStockInfo getOrderStockInfo() { return null; }
        @Override public StockDealViewModel getDealViewModel() { return new ViewModelProvider(this).get(StockDealViewModel.class); }
        @Override public DecimalFormat getLastDoneDecimalFormat() { return new DecimalFormat("0.00"); }
        @Override public FragmentManager getLiveFragmentManager() { return getSupportFragmentManager(); }
        @Override public LiveTradingDataBean getLiveTradingDataBean() { return dataBean; }
        /**
         * Registration is ignored here, so no trade data watcher is kept or told anything.
         */
        @Override public void addLiveTradingDataWatcher(TradeViewListener watcher) { }
        @Override public void removeLiveTradingDataWatcher(TradeViewListener watcher) { }
        @Override public boolean isLatency() { return false; }
        @Override public boolean isBmp() { return false; }
    }
}
