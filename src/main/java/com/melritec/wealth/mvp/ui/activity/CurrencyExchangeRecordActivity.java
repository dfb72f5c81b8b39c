/*
 * Shows the current account's currency-exchange records in one of two modes, chosen by an intent
 * extra. One mode is a single unpaged list of unsold conversions for one currency; the other is a
 * paged exchange history that can be filtered. startActivity opens the screen, and when the
 * account is suspended it may first wait for a trade verification dialog. initParams reads the
 * mode, initViews wires the refresh, load-more, retry, filter and time callbacks, and onResume
 * triggers the load. Every load goes through loadData, which shares page, mRecords and the filter
 * fields with those callbacks and updates the adapter, empty, error and filter views from the
 * response.
 */
package com.melritec.wealth.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.widget.DataEmptyView2;
import com.melritec.common.global.entity.CommonFilterGroup;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.global.entity.FilterItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.utils.DateFormatUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DateUtils;
import com.melritec.wealth.R;
import com.melritec.wealth.activity.TokenInvalidWatcherBaseActivity;
import com.melritec.wealth.mvp.model.entity.ExchangeRecord;
import com.melritec.wealth.mvp.model.entity.UnsoldConvertRecord;
import com.melritec.wealth.mvp.ui.adapter.CurrencyExchangeAdapterNew;
import com.melritec.wealth.mvp.widget.RecordsFilterView;
import com.melritec.wealth.service.ExchangeRecordHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import appcontext.AppContextHolder;
import callback.RequestCallback;
import api.WealthApi;

/**
 * Registers the screen under a router path in the "wealth" group, so it can be opened by path as
 * well as through startActivity.
 */
@Route(path = "/wealth/currency/exchange/record", group = "wealth")
public class CurrencyExchangeRecordActivity extends TokenInvalidWatcherBaseActivity {

    /**
     * Intent extra keys written by startActivity and read back by initParams, so the two must use
     * the same names.
     */
    private static final String EXTRA_UNSOLD = "EXTRA_UNSOLD";
    private static final String EXTRA_CURRENCY = "EXTRA_CURRENCY";
    @BindView(R.id.custom_title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R.id.rv_exhange_record)
    RecyclerView mRecyclerView;
    @BindView(R.id.wealth_refresh_layout_currency_exchange)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.currency_exchange_data_error)
    DataErrorView dataErrorView;
    @BindView(R.id.currency_exchange_data_empty)
    DataEmptyView2 emptyView;
    @BindView(R.id.filter_view)
    RecordsFilterView filterView;
    /**
     * One-based page of the history list: set to 1 on refresh, incremented before a load more, and
     * stepped back when that load more fails.
     */
    private int page = 1;
    private CurrencyExchangeAdapterNew mAdapter;
    /**
     * Backing list for the adapter, created in initViews; a refresh clears it and a load more
     * appends to it, so it holds every page loaded since the last refresh.
     */
    private ArrayList<ExchangeRecord> mRecords;
    /**
     * Decides the mode for the whole screen: the layout, the title, whether the filter is visible,
     * whether load more is enabled, and which API loadData calls.
     */
    private boolean mUnsold = false;
    private String mCurrency;
    /**
     * Range bounds set by the time picker and passed through DateUtils.formatDate; both stay 0
     * until a range is picked.
     */
    private long start;
    private long end;
    //筛选数据
    private List<String> sourceCurrencys;
    private List<String> targetCurrencys;
    /**
     * Passed to scrollToDetailTime after a non-empty history load and then set to an empty string,
     * so each value is used for one scroll at most.
     */
    private String detailTime;
    private List<Integer> states;

    /**
     * isRefresh decides whether a history result replaces mRecords or is appended to it; in unsold
     * mode it is ignored and the whole list is replaced.
     */
    private void loadData(final boolean isRefresh) {
        //锁定不可进入
        AccountService mAccount = ServiceRouter.INSTANCE.accountService();
        TradeService mTrade = ServiceRouter.INSTANCE.tradeService();
        // Returns before any request, without dismissing progress or finishing the refresh, when a
        // trade service exists, trading is not locked and the account is suspended.
        if (mTrade != null && !mTrade.isTradeLocked() && mAccount.isAccountSuspended()) {
            return;
        }
       if(mUnsold){
           // Unsold mode makes one request for mCurrency with no paging or filters; bindLifecycle
           // ties the call to this activity.
           WealthApi.INSTANCE.getUnsoldConvertRecords(mAccount.getAccountId(), mCurrency).bindLifecycle(this).enqueue(new RequestCallback<UnsoldConvertRecord>() {
               @Override
               public void onReqFailed(int code, String reason) {
                   dismissProgress();
                   refreshLayout.finishRefresh();
                   dataErrorView.show();
                   // Passes true, the same value the success path passes for an empty list.
                   filterView.checkUpdateIndex(true);
               }

               @Override
               public void onReqSuccess(UnsoldConvertRecord bean) {
                   dismissProgress();
                   dataErrorView.setVisibility(View.GONE);
                   refreshLayout.finishRefresh();
                   // A null body keeps the previous records and empty-view state; only progress,
                   // the error view and the refresh indicator are updated.
                   if (bean != null) {
                       mRecords.clear();
                       mRecords.addAll(bean.datas);
                       // The adapter gets the output of formatItems over mRecords rather than
                       // mRecords itself, so notifyDataSetChanged is called right after.
                       mAdapter.setData(DateFormatUtils.formatItems(mRecords, R.string.core_time_style7));
                       mAdapter.notifyDataSetChanged();
                       // The empty view is shown when there are no records and hidden otherwise.
                       if (CollectionUtils.isEmpty(bean.datas)) {
                           emptyView.setVisibility(View.VISIBLE);
                       } else {
                           emptyView.setVisibility(View.GONE);
                       }
                   }
                   filterView.checkUpdateIndex(mRecords.isEmpty());
               }
           });
       }else {


        if (isRefresh) {
            page = 1;
        }
        final String accountId = ServiceRouter.INSTANCE.accountService().getAccountId();
        // Requests 20 records for the current page, with the joined filter values and the
        // formatted range; for a load more, page was already raised by the listener.
        WealthApi.INSTANCE.getExchangeRecords(accountId, page, 20, ExchangeRecordHelper.Companion.joinValues(sourceCurrencys),
                ExchangeRecordHelper.Companion.joinValues(targetCurrencys), ExchangeRecordHelper.Companion.joinValues(states), DateUtils.formatDate(start), DateUtils.formatDate(end))
                .bindLifecycle(this)
                .enqueue(new RequestCallback<FPageResult<ExchangeRecord>>() {
                    @Override
                    public void onReqFailed(int code, String reason) {
                        dismissProgress();
                        // A failed refresh shows the error view and keeps the old list. A failed
                        // load more steps the page back: if page 3 fails, page returns to 2 and
                        // the next pull asks for 3 again.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            dataErrorView.show();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                        // After a failure this reports the list as empty on refresh and as
                        // non-empty on load more, whatever mRecords holds.
                        filterView.checkUpdateIndex(isRefresh);
                    }

                    @Override
                    public void onReqSuccess(FPageResult<ExchangeRecord> result) {
                        dismissProgress();
                        dataErrorView.setVisibility(View.GONE);
                        // Clears the no-more-data flag on every success; it is set again below
                        // only when the returned page is empty.
                        refreshLayout.setNoMoreData(false);
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            mRecords.clear();
                            if (!CollectionUtils.isEmpty(result.list)) {
                                mRecords.addAll(result.list);
                            }
                            // An empty first page leaves nothing more to load.
                            if (CollectionUtils.isEmpty(result.list)) {
                                refreshLayout.setNoMoreData(true);
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                            // The end is detected only by an empty page, not by a page shorter
                            // than 20, so one more request is made after the last filled page.
                            if (CollectionUtils.isEmpty(result.list)) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                mRecords.addAll(result.list);
                            }
                        }
                        // With no records, the refresh layout's content is hidden and the empty
                        // view is shown with its icon and text set again.
                        if (CollectionUtils.isEmpty(mRecords)) {
                            emptyView.setImageView(R.mipmap.common_no_data_icon).setContent(R.string.wealth_order_list_empty);
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.getLayout().setVisibility(View.GONE);
                        } else {
                            mAdapter.setData(DateFormatUtils.formatItems(mRecords, R.string.core_time_style7));
                            emptyView.setVisibility(View.GONE);
                            refreshLayout.getLayout().setVisibility(View.VISIBLE);
                            // Scrolls to the item matching detailTime, then clears the value so
                            // later loads do not scroll again.
                            ExchangeRecordHelper.Companion.scrollToDetailTime(detailTime, mAdapter, mRecyclerView);
                            detailTime = "";
                        }
                        filterView.checkUpdateIndex(mRecords.isEmpty());
                    }
                });
    }
    }

    /**
     * Opens the screen directly unless the account is suspended. If it is suspended, the screen
     * opens only from the verification dialog's onSuccess, or directly when there is no trade
     * service or no top activity.
     */
    public static void startActivity(final Context context, final boolean unsold, final String currency) {
        AccountService mAccount = ServiceRouter.INSTANCE.accountService();
        if (!mAccount.isAccountSuspended()) {
            Intent intent = new Intent(context, CurrencyExchangeRecordActivity.class);
            intent.putExtra(EXTRA_UNSOLD, unsold);
            intent.putExtra(EXTRA_CURRENCY, currency);
            context.startActivity(intent);
        } else {
            TradeService mTrade = ServiceRouter.INSTANCE.tradeService();
            Activity activity = AppContextHolder.getTopActivity();
            if (mTrade != null && activity != null) {
                // The top activity is cast to FragmentActivity to get its fragment manager; the
                // screen starts only if verification succeeds.
                mTrade.showTradeDialog(((FragmentActivity) activity).getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(context, CurrencyExchangeRecordActivity.class);
                        intent.putExtra(EXTRA_UNSOLD, unsold);
                        intent.putExtra(EXTRA_CURRENCY, currency);
                        context.startActivity(intent);
                    }
                }, true);
            } else {
                Intent intent = new Intent(context, CurrencyExchangeRecordActivity.class);
                intent.putExtra(EXTRA_UNSOLD, unsold);
                intent.putExtra(EXTRA_CURRENCY, currency);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reads mUnsold, so the unsold layout is returned only if initParams has already run.
     */
    @Override
    protected int getLayoutId() {
        if(mUnsold) {
            return R.layout.wealth_activity_currency_exchange_record_unsold;
        }else {
            return R.layout.wealth_activity_currency_exchange_record;
        }
    }

    @Override
    public String getPageId() {
        return "30022";
    }

    @Override
    protected void initParams() {
        // The paged history mode is the default when the extra is missing.
        mUnsold = getIntent().getBooleanExtra(EXTRA_UNSOLD, false);
        mCurrency = getIntent().getStringExtra(EXTRA_CURRENCY);
    }

    @Override
    protected void initViews() {
        mTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
        });
        // Unsold mode gets its own title and hides the filter, because its request takes no filter
        // values.
        if(mUnsold) {
            mTitleBar.getTitleBarTitle().setText(R.string.wealth_repay_list_title);
            filterView.setVisibility(View.GONE);
        }else {
            filterView.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecords = new ArrayList<>();
        mAdapter = new CurrencyExchangeAdapterNew(this);
        mAdapter.setUnsold(mUnsold);
        emptyView.setImageView(R.mipmap.common_no_data_icon).setContent(R.string.wealth_order_list_empty);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a record logs a click and opens the detail route, passing the record id as a
        // string.
        mAdapter.setOnExchangeRecordItemClickListener(new CurrencyExchangeAdapterNew.OnExchangeRecordItemClickListener() {
            @Override
            protected void onItemClick(final ExchangeRecord itemBean) {
                LbTrackerManager.trackClick("30022",4);
                ServiceRouter.INSTANCE.build("/fortune/currency_exchange/detail").withString("id", String.valueOf(itemBean.getId())).navigation();
            }
        });
        refreshLayout.setEnableOverScrollBounce(false);
        // Load more runs only on an explicit pull, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is incremented before the request and is rolled back when the request
            // fails.
            page++;
            loadData(false);
        });
        // Retrying from the error view shows progress and reloads from the first page.
        dataErrorView.setOnErrorClickListener(() -> {
            showProgress();
            loadData(true);
        });

        // Unsold data arrives in one response, so load more is turned off.
        if(mUnsold) {
            refreshLayout.setEnableLoadMore(false);
        }
        filterView.setRv(mRecyclerView, mAdapter);
        filterView.setStyle("exchange");
        // All three lists are rebuilt on every choice, so unpicked items drop out; an empty or
        // null group list sets every filter to null. Either way, loading restarts at page 1.
        filterView.setChooseCallback(new Function1<List<CommonFilterGroup>, Unit>() {
            @Override
            public Unit invoke(List<CommonFilterGroup> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    targetCurrencys = new ArrayList<>();
                    sourceCurrencys = new ArrayList<>();
                    states = new ArrayList<>();
                    for (CommonFilterGroup filterGroup : list) {
                        if ("source_currencys".equals(filterGroup.getKey())) {
                            List<FilterItem> strings = filterGroup.getIndicators();
                            if (!CollectionUtils.isEmpty(strings)) {
                                for (FilterItem filterItem : strings) {
                                    // Only items whose picked flag is non-null and true are kept;
                                    // the null check comes before the Boolean is unboxed.
                                    if (filterItem != null
                                            && filterItem.isPicked() != null
                                            && filterItem.isPicked()) {
                                        sourceCurrencys.add(filterItem.getId());
                                    }
                                }
                            }
                        }
                        if ("target_currencys".equals(filterGroup.getKey())) {
                            List<FilterItem> strings = filterGroup.getIndicators();
                            if (!CollectionUtils.isEmpty(strings)) {
                                for (FilterItem filterItem : strings) {
                                    if (filterItem != null
                                            && filterItem.isPicked() != null
                                            && filterItem.isPicked()) {
                                        targetCurrencys.add(filterItem.getId());
                                    }
                                }
                            }
                        }
                        if ("status".equals(filterGroup.getKey())) {
                            List<FilterItem> strings = filterGroup.getIndicators();
                            if (!CollectionUtils.isEmpty(strings)) {
                                for (FilterItem filterItem : strings) {
                                    if (filterItem != null
                                            && filterItem.isPicked() != null
                                            && filterItem.isPicked()) {
                                        // Status ids arrive as strings and are converted to
                                        // integers with NumberUtils2.toInt before they are joined.
                                        states.add(NumberUtils2.toInt(filterItem.getId()));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    targetCurrencys = null;
                    sourceCurrencys = null;
                    states = null;
                }
                page = 1;
                loadData(true);
                return null;
            }
        });
        // Stores the picked range and reloads; loadData(true) resets the page to 1 in history
        // mode.
        filterView.setTimePickerCallback((label, startTime, endTime, index) -> {
            start = startTime;
            // A positive end is moved 1000 later, so 5000 becomes 6000; an end of 0 or less is
            // stored as 0.
            if (endTime > 0) {
                end = endTime + 1000;
            } else {
                end = 0;
            }
            loadData(true);
        });
        // Asks the wealth service to load the currencies supported for "exchange", passing no
        // callback.
        ServiceRouter.INSTANCE.wealthService().loadCurrencySupport("exchange", null);
    }

    /**
     * Reloads from the first page on every resume, such as when returning from the detail screen.
     * When a trade service exists, the load waits for its verification dialog to succeed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TradeService tradeService = ServiceRouter.INSTANCE.tradeService();
        if (tradeService != null) {
            tradeService.showTradeDialog(((FragmentActivity) AppContextHolder.getTopActivity()).getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
                @Override
                public void onSuccess() {
                    showProgress();
                    loadData(true);
                }
            }, true);
        } else {
            showProgress();
            loadData(true);
        }
    }
}
