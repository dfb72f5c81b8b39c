package com.melritec.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.wealth.mvp.ui.activity.CurrencyExchangeRecordActivity;
import com.melritec.wealth.mvp.ui.activity.WithdrawRecordsActivity;
import com.melritec.wealth.mvp.ui.adapter.CurrencyExchangeAdapterNew;
import com.melritec.wealth.mvp.ui.adapter.WithdrawListAdapterNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

@RunWith(RobolectricTestRunner.class)
public class WealthRecordsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        ServiceRouter.INSTANCE.tradeService().setTradeToken(null);
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    private static WithdrawListAdapterNew adapterOf(WithdrawRecordsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.market_rv_deposit_withdraw_records);
        return (WithdrawListAdapterNew) list.getAdapter();
    }

    /**
     * F1: the currency exchange records open by their route; with the trade token held the page
     * lists the newest exchanges and the wealth service has loaded the exchange currencies.
     */
    @Test
    public void exchangeRecordsOpenByRouteAndListTheFirstPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.tradeService().setTradeToken("trade-token");
        ServiceRouter.INSTANCE.build("/wealth/currency/exchange/record").navigation(main);
        Intent opened = Nav.nextStarted(main);
        CurrencyExchangeRecordActivity page = Robolectric.buildActivity(CurrencyExchangeRecordActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_exhange_record);
        CurrencyExchangeAdapterNew adapter = (CurrencyExchangeAdapterNew) list.getAdapter();
        await(() -> adapter.getItemCount() > 0 && !ServiceRouter.INSTANCE.wealthService().getCurrencies().isEmpty());
        assertEquals(20, adapter.getItemCount());
        assertEquals(1000, adapter.getData().get(0).getId());
        assertEquals("HKD", ServiceRouter.INSTANCE.wealthService().getCurrencies().get(0).getCurrency());
    }

    /** F2: the withdraw records page lists the account's newest withdrawals, one page of 20. */
    @Test
    public void withdrawRecordsPageListsTheFirstPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/fortune/withdraw/record_list").navigation(main);
        WithdrawRecordsActivity activity = Robolectric.buildActivity(WithdrawRecordsActivity.class, Nav.nextStarted(main)).setup().get();
        WithdrawListAdapterNew adapter = adapterOf(activity);
        await(() -> adapter.getItemCount() > 0);
        assertEquals(20, adapter.getItemCount());
        assertEquals("W2000", adapter.getData().get(0).getId());
        assertNotNull(adapter.getData().get(0).getTime());
        assertFalse(adapter.getData().get(0).getTime().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.market_withdraw_list_empty).getVisibility());
    }

    /** A failed first load shows the error view. */
    @Test
    public void aFailedLoadShowsTheErrorView() throws Exception {
        backend.stop();
        WithdrawRecordsActivity activity = Robolectric.buildActivity(WithdrawRecordsActivity.class).setup().get();
        View error = activity.findViewById(R.id.market_withdraw_list_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, adapterOf(activity).getItemCount());
    }
}
