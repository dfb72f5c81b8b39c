/*
 * Opens the currency exchange and withdraw record pages against a local backend and checks first
 * pages, paging, the time filter, retry after a failed load-more, and the error view. Each test
 * starts the backend, and stopBackend clears any trade token a test set before stopping the
 * server. Pages are reached in one of two ways: by routing from a MainActivity built after the
 * splash guide is marked shown, then building the intent that routing started, or by building the
 * activity directly. Lists fill in asynchronously, so every check waits on the adapter first.
 * Private fields of the pages and of SmartRefreshLayout are read through ReflectionHelpers to
 * trigger load-more and to read the no-more-data flag.
 */
package com.melritec.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.SingleChoiceFlexboxLayout;
import com.melritec.common.uiLib.dialog.DateRangePickerDialog;
import com.melritec.wealth.mvp.ui.activity.CurrencyExchangeRecordActivity;
import com.melritec.wealth.mvp.ui.activity.WithdrawRecordsActivity;
import com.melritec.wealth.mvp.ui.adapter.CurrencyExchangeAdapterNew;
import com.melritec.wealth.mvp.ui.adapter.WithdrawListAdapterNew;
import com.melritec.wealth.mvp.widget.RecordsFilterView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.PartFRoutes;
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
        // The token is cleared here so a later test does not start with the one the exchange tests
        // set.
        ServiceRouter.INSTANCE.tradeService().setTradeToken(null);
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /**
     * Reads the withdraw list's adapter through the page's RecyclerView, since the tests have no
     * other handle on it.
     */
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
        // The token is set before navigating, so the exchange page starts with it already held.
        ServiceRouter.INSTANCE.tradeService().setTradeToken("trade-token");
        ServiceRouter.INSTANCE.build("/wealth/currency/exchange/record").navigation(main);
        Intent opened = Nav.nextStarted(main);
        CurrencyExchangeRecordActivity page = Robolectric.buildActivity(CurrencyExchangeRecordActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_exhange_record);
        CurrencyExchangeAdapterNew adapter = (CurrencyExchangeAdapterNew) list.getAdapter();
        // The records and the exchange currencies load separately, so the wait covers both before
        // either is asserted.
        await(() -> adapter.getItemCount() > 0 && !ServiceRouter.INSTANCE.wealthService().getCurrencies().isEmpty());
        // Twenty is one page, and id 1000 is the newest exchange in the backend data, listed
        // first.
        assertEquals(20, adapter.getItemCount());
        assertEquals(1000, adapter.getData().get(0).getId());
        assertEquals("HKD", ServiceRouter.INSTANCE.wealthService().getCurrencies().get(0).getCurrency());
    }

    /**
     * F1 with B5's range picker: the time filter opens DateRangePickerDialog; its "Last month"
     * preset, confirmed, reloads the list with that range only.
     */
    @Test
    public void theTimeFilterPicksAPresetRangeAndTheListKeepsToIt() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.tradeService().setTradeToken("trade-token");
        ServiceRouter.INSTANCE.build("/wealth/currency/exchange/record").navigation(main);
        CurrencyExchangeRecordActivity page = Robolectric.buildActivity(CurrencyExchangeRecordActivity.class, Nav.nextStarted(main)).setup().get();
        CurrencyExchangeAdapterNew adapter = (CurrencyExchangeAdapterNew) ((RecyclerView) page.findViewById(R.id.rv_exhange_record)).getAdapter();
        // Waiting for the full first page first means the reload after filtering starts from a
        // known count of 20.
        await(() -> adapter.getItemCount() == 20);

        page.findViewById(R.id.tv_filter_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DateRangePickerDialog picker = (DateRangePickerDialog) page.getSupportFragmentManager().findFragmentByTag("DateRangePickerDialog");
        // The preset chooser comes from the common library, so its id is taken from that library's
        // R class.
        SingleChoiceFlexboxLayout presets = picker.getView().findViewById(com.melritec.common.R.id.single_choice_time);
        assertEquals(0, presets.getNowSelectPos()); // "All" at first
        // Child 2 is the "Last month" preset; the label check further down confirms the choice.
        // The dialog's right button then confirms it.
        presets.getChildAt(2).performClick();
        picker.getView().findViewById(com.melritec.common.R.id.common_dialog_right).performClick();

        // The expected lower bound is one month back at local midnight. For example, if the test
        // runs at 10:30 on the 15th, the bound is 00:00:00 on the 15th of the previous month.
        // Milliseconds are not cleared, but the division by 1000 drops them.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        // In seconds, because the backend stores created_at in seconds, as the comparisons below
        // assume.
        long fromSeconds = from.getTimeInMillis() / 1000;
        // Counts the backend's stored exchanges created at or after the bound, read from the
        // backend's state map.
        @SuppressWarnings("unchecked")
        long inRange = ((java.util.List<com.google.gson.JsonObject>) backend.state.get("wealth.exchanges")).stream()
                .filter(r -> r.get("created_at").getAsLong() >= fromSeconds).count();
        // The expected count is capped at 20, a single page. Every listed row must also fall
        // inside the range, which shows the list was reloaded with the filter rather than kept as
        // it was.
        await(() -> adapter.getItemCount() == Math.min(20, inRange)
                && adapter.getData().stream().allMatch(r -> Long.parseLong(r.created_at) >= fromSeconds));
        assertEquals("Last month", ((TextView) page.findViewById(R.id.tv_filter_time)).getText().toString());
        // A range with an end that matches more than a page still lets the next pages load.
        ((RecordsFilterView) ReflectionHelpers.getField(page, "filterView")).getTimePickerCallback()
                .onTimePicked("Last month", 0, System.currentTimeMillis(), 2);
        // The callback is called directly with a label, a start of 0, the current time as the end,
        // and 2. A false mFooterNoMoreData means the footer still lets further pages load.
        await(() -> adapter.getItemCount() == 20);
        assertFalse((boolean) ReflectionHelpers.getField(page.findViewById(R.id.wealth_refresh_layout_currency_exchange), "mFooterNoMoreData"));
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
        // "W2000" is the newest withdrawal in the backend data, and each listed record must carry
        // a non-empty time.
        assertEquals("W2000", adapter.getData().get(0).getId());
        assertNotNull(adapter.getData().get(0).getTime());
        assertFalse(adapter.getData().get(0).getTime().isEmpty());
        // With records listed, the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.market_withdraw_list_empty).getVisibility());
    }

    /** A load-more that fails is asked for again by the next pull, so its records are listed. */
    @Test
    public void aFailedLoadMoreIsAskedForAgainByTheNextPull() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/fortune/withdraw/record_list").navigation(main);
        WithdrawRecordsActivity activity = Robolectric.buildActivity(WithdrawRecordsActivity.class, Nav.nextStarted(main)).setup().get();
        WithdrawListAdapterNew adapter = adapterOf(activity);
        await(() -> adapter.getItemCount() == 20);
        SmartRefreshLayout refresh = activity.findViewById(R.id.wealth_refreshLayout_withdraw_record);
        // The load-more listener is taken from the refresh layout so the test can pull up without
        // sending gestures.
        OnLoadMoreListener pullUp = ReflectionHelpers.getField(refresh, "mLoadMoreListener");
        // A temporary route for the withdraw records. When it is hit, it reinstalls the usual
        // routes through PartFRoutes.install and then fails with 500. That makes exactly one
        // request fail, and the retry reaches the normal handler.
        backend.route("GET", "/v1/wealth/withdraw/records", (q, body, s) -> {
            PartFRoutes.install(s); // the usual routes are back: only this answer (page 2's) fails
            throw new BackendServer.ApiError(500, "down");
        });

        pullUp.onLoadMore(refresh);
        // A page field still at 1 is what this test takes as the failed request having been
        // handled without advancing.
        await(() -> (int) ReflectionHelpers.getField(activity, "page") == 1); // the failure is in
        pullUp.onLoadMore(refresh);
        // Thirty is the first 20 plus a second page of 10. Position 20 holding "W2020" shows that
        // the retried page follows straight on from the first, with nothing skipped or repeated.
        await(() -> adapter.getItemCount() == 30);
        assertEquals(30, adapter.getItemCount());
        assertEquals("W2020", adapter.getData().get(20).getId());
    }

    /** A picked range with an end still lets the next pages load. */
    @Test
    public void aRangeWithAnEndStillLoadsMore() throws Exception {
        // Built directly, with no MainActivity and no routing.
        WithdrawRecordsActivity activity = Robolectric.buildActivity(WithdrawRecordsActivity.class).setup().get();
        WithdrawListAdapterNew adapter = adapterOf(activity);
        await(() -> adapter.getItemCount() == 20);
        SmartRefreshLayout refresh = activity.findViewById(R.id.wealth_refreshLayout_withdraw_record);
        ((OnLoadMoreListener) ReflectionHelpers.getField(refresh, "mLoadMoreListener")).onLoadMore(refresh);
        // One load-more brings the list to 30, so the filter below starts from a list longer than
        // one page.
        await(() -> adapter.getItemCount() == 30);
        RecordsFilterView filter = ReflectionHelpers.getField(activity, "filterView");
        // Picking a range replaces the list instead of appending to it, which is why the wait
        // below goes back to 20.
        filter.getTimePickerCallback().onTimePicked("Last month", 0, System.currentTimeMillis(), 2);
        await(() -> adapter.getItemCount() == 20);
        assertFalse((boolean) ReflectionHelpers.getField(refresh, "mFooterNoMoreData"));
    }

    /** A failed first load shows the error view. */
    @Test
    public void aFailedLoadShowsTheErrorView() throws Exception {
        // Stopping the backend before the page is built makes its very first load fail.
        backend.stop();
        WithdrawRecordsActivity activity = Robolectric.buildActivity(WithdrawRecordsActivity.class).setup().get();
        View error = activity.findViewById(R.id.market_withdraw_list_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The failed load adds no rows.
        assertEquals(0, adapterOf(activity).getItemCount());
    }
}
