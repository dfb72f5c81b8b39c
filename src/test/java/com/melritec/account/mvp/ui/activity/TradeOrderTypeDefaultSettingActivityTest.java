/*
 * Starts a BackendServer, refreshes ConfigManager2 and waits for the order_types_HK list, because
 * the page's choices per market come from those config lists. The page's first row is HK and its
 * second is US. The market order choice is hidden for HK and clicked for US. After Save,
 * TradeSettingsManager holds MO for US and LO for HK. AdditionOrderTypeUtils then gives MO for a
 * StockDealViewModel whose counterId is a US counter, so the order page opens with the saved type.
 * The server is stopped in the finally block.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.account.TradeSettingsManager;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A19: the order type row opens the default order type page; a market without market orders offers only limit; Save keeps the choice, and the order page opens with it. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTypeDefaultSettingActivityTest {

    @Test
    public void marketOrderIsOfferedWhereTheMarketHasItAndSaved() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ConfigManager2.getInstance().refresh();
            // Await.until polls until the HK order types are non-empty, so the page below is built
            // only after the refresh has delivered them.
            testutil.Await.until(() -> !ConfigManager2.getInstance().getList("order_types_HK").isEmpty());
            TradePreferenceSettingActivity prefs = Robolectric.buildActivity(TradePreferenceSettingActivity.class).setup().get();
            prefs.findViewById(R.id.item_order_type).performClick();
            Intent opened = shadowOf(prefs).getNextStartedActivity();
            TradeOrderTypeDefaultSettingActivity page = Robolectric.buildActivity(TradeOrderTypeDefaultSettingActivity.class, opened).setup().get();
            RecyclerView list = page.mBinding.recyclerView;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            shadowOf(Looper.getMainLooper()).idle();

            // HK then US (the server's markets)
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_MO).getVisibility());
            // The second row is US, whose config offers the market order, so its MO choice is
            // visible and can be clicked.
            list.getChildAt(1).findViewById(R.id.item_MO).performClick();
            page.getTitleBar().getTitleBarRightBtn().performClick();

            assertEquals("MO", TradeSettingsManager.getInstance().getDefaultOrderType("US"));
            // HK, whose MO choice was hidden, keeps LO.
            assertEquals("LO", TradeSettingsManager.getInstance().getDefaultOrderType("HK"));
            StockDealViewModel deal = new StockDealViewModel();
            // A counterId of the form ST/US/<symbol> places the deal in the US market, so
            // getDefaultDealType reads the US default just saved.
            deal.getDealInfoBean().counterId = "ST/US/AAPL";
            assertEquals("MO", AdditionOrderTypeUtils.getDefaultDealType(deal)); // the type a US order page opens with
            assertTrue(page.isFinishing());
        } finally {
            backend.stop();
        }
    }
}
