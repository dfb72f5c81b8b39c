/*
 * Shows a paged, filterable list of withdrawal records fetched from WealthApi, with
 * pull-to-refresh and load-more handled by a SmartRefreshLayout. initViews wires the refresh,
 * retry, item-click, filter-dialog and time-picker callbacks, and each of them ends in loadData.
 * onResume triggers the load; when the user is logged in and a TradeService exists, the trade
 * verification dialog must succeed first. The page number, time range and selected currencies and
 * states are shared fields that getDepositWithDrawRecords reads when it builds each request.
 * requestFilterData fills the currency and state options that initChoiceGroup later turns into
 * dialog groups.
 */
package com.melritec.wealth.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.widget.DataEmptyView2;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.manager.AppContext;
import com.melritec.common.router.RouterPath;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.uiLib.dialog.ChoiceDialog;
import com.melritec.common.uiLib.dialog.ChoiceGroup;
import com.melritec.common.uiLib.dialog.ChoiceItem;
import com.melritec.common.uiLib.dialog.ChoiceListener;
import com.melritec.common.utils.DateFormatUtils;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DateUtils;
import com.melritec.wealth.R;
import com.melritec.wealth.R2;
import com.melritec.wealth.activity.TokenInvalidWatcherBaseActivity;
import com.melritec.wealth.mvp.model.entity.DepositWithDrawRecord;
import com.melritec.wealth.mvp.model.entity.KeyValue;
import com.melritec.wealth.mvp.model.entity.WithdrawCurrencyState;
import com.melritec.wealth.mvp.ui.adapter.WithdrawListAdapterNew;
import com.melritec.wealth.mvp.widget.RecordsFilterView;
import com.melritec.wealth.service.ExchangeRecordHelper;

import api.WealthApi;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appcontext.AppContextHolder;

import callback.RequestCallback;
import callback.RequestCallback2;

/**
 * Registered under this router path so URL and router navigation can open it; the static
 * startActivity below is a direct entry point that adds the trade verification step.
 */
@Route(path = "/fortune/withdraw/record_list")
public class WithdrawRecordsActivity extends TokenInvalidWatcherBaseActivity {
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.market_rv_deposit_withdraw_records)
    RecyclerView mRecordsRv;
    @BindView(R2.id.market_withdraw_list_empty)
    DataEmptyView2 emptyView;
    @BindView(R2.id.wealth_refreshLayout_withdraw_record)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.market_withdraw_list_error)
    DataErrorView dataErrorView;
    @BindView(R2.id.filter_view)
    RecordsFilterView filterView;
    /**
     * Page number sent with each request, starting at 1. A load-more increments it first, a
     * refresh resets it to 1, and a failed load-more decrements it so the same page is asked for
     * again.
     */
    private int page = 1;
    /**
     * Indexed by type: this array gives the title, and the second array gives the value passed to
     * getDepositWithDrawRecords, so type must be a valid index into both.
     */
    private String[] mTypeArray;
    private String[] mTypeArrayEn;
    private WithdrawListAdapterNew mAdapter;
    /**
     * Records gathered across pages: cleared on refresh, extended with only new ids on load-more,
     * then handed whole to the adapter.
     */
    private List<DepositWithDrawRecord> mList = new ArrayList<>();
    /**
     * Time filter bounds as given by the time picker; both start at 0, and end is set back to 0
     * when the picker gives no end time.
     */
    private long start;
    private long end;
    /**
     * Selected filter values, rebuilt from the dialog groups on every choice change and joined
     * into request parameters.
     */
    private List<String> currencys = new ArrayList<>();
    private List<Integer> states = new ArrayList<>();
    /**
     * Built by initChoiceGroup and then replaced by the groups the dialog returns, so earlier
     * selections reappear the next time the dialog opens.
     */
    private List<ChoiceGroup> choiceGroups = new ArrayList<>();
    /**
     * Filter options filled by requestFilterData; currencyChoices falls back to two defaults if it
     * is still empty when the dialog is first built.
     */
    private List<String> currencyChoices = new ArrayList<>();
    private List<KeyValue> stateChoices = new ArrayList<>();
    /**
     * After a non-empty result it is passed to scrollToDetailTime and then cleared, so each value
     * set here is used for at most one scroll.
     */
    private String detailTime;
    @Autowired(name = "type")
    protected int type;

    @Override
    public String getPageId() {
        return "30017";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wealth_activity_deposit_withdraw_records;
    }

    @Override
    protected void initParams() {
        // These arrays must be loaded before initViews reads mTypeArray for the title.
        mTypeArray = getResources().getStringArray(R.array.wealth_deposit_with_draw);
        mTypeArrayEn = getResources().getStringArray(R.array.wealth_deposit_with_draw_en);
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        customTitleBar.getTitleBarTitle().setText(mTypeArray[type]);
        mRecordsRv.setLayoutManager(new LinearLayoutManager(this));
        mRecordsRv.setHasFixedSize(true);
        mAdapter = new WithdrawListAdapterNew(this);
        emptyView.setImageView(R.mipmap.common_no_data_icon).setContent(R.string.wealth_order_list_empty);
        mRecordsRv.setAdapter(mAdapter);
        // The footer is collapsed and auto-load-more is off, so further pages load only through
        // the load-more listener below.
        refreshLayout.setFooterHeight(0);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData(true);
        });
        // page is raised before the request; onReqFailed lowers it again if this load-more fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadData(false);
        });
        dataErrorView.setOnErrorClickListener(() -> {
            showProgress();
            loadData(true);
        });
        // Opens the detail page by record id unless the record's link is disabled; null is
        // returned as the callback's result.
        mAdapter.setWithDrawOnItemClick(record -> {
            if (record != null && !record.isDisable_link()) {
                UrlRouter.open(RouterPath.toUrl("/fortune/withdraw/detail") + "?id=" + record.getId());
                LbTrackerManager.trackClick("30017", 4);
            }
            return null;
        });
        filterView.setRv(mRecordsRv, mAdapter);
        filterView.setStyle("withdraw");
        filterView.setFilterClickListener(view -> {
            initChoiceGroup();
            final ChoiceDialog dialog = new ChoiceDialog(getString(R.string.common_filter_select), choiceGroups);
            dialog.setChoiceListener(new ChoiceListener() {
                @Override
                public void onChoiceChange(@NonNull List<ChoiceGroup> groups) {
                    choiceGroups = groups;
                    states.clear();
                    currencys.clear();
                    // Counts selected items across all groups for the filter badge; for example,
                    // one currency and two states selected give 3.
                    int count = 0;
                    for (ChoiceGroup choiceGroup : groups) {
                        if (!CollectionUtils.isEmpty(choiceGroup.getItems())) {
                            for (ChoiceItem item : choiceGroup.getItems()) {
                                if (item.isSelected()) {
                                    count++;
                                }
                            }
                        }
                    }
                    filterView.setPickCount(count);
                    for (ChoiceGroup choiceGroup : groups) {
                        if ("states".equals(choiceGroup.getKey())) {
                            if (!CollectionUtils.isEmpty(choiceGroup.getItems())) {
                                for (ChoiceItem item : choiceGroup.getItems()) {
                                    if (item.isSelected()) {
                                        // State values arrive as strings and are parsed to ints
                                        // here, while currencies are kept as strings.
                                        states.add(NumberUtils2.parseInt(item.getValue()));
                                    }
                                }
                            }
                        } else if ("currencys".equals(choiceGroup.getKey())) {
                            if (!CollectionUtils.isEmpty(choiceGroup.getItems())) {
                                for (ChoiceItem item : choiceGroup.getItems()) {
                                    if (item.isSelected()) {
                                        currencys.add(item.getValue());
                                    }
                                }
                            }
                        }
                    }
                    loadData(true);
                }

                @Override
                public void onChoiceSubmit(@NonNull List<ChoiceGroup> groups) {
                }
            });
            dialog.setSubmitText(getString(R.string.common_ok)).show(WithdrawRecordsActivity.this);
        });
        filterView.setTimePickerCallback((position, startTime, endTime, tagId) -> {
            start = startTime;
            // A positive end is extended by 1000 ms, so an end of 5000 becomes 6000; a
            // non-positive end clears the upper bound to 0.
            if (endTime > 0) {
                end = endTime + 1000;
            } else {
                end = 0;
            }
            loadData(true);
        });
        // Options are fetched once here. If they have not arrived when the dialog is first built,
        // initChoiceGroup uses its defaults, and the groups are not rebuilt afterwards.
        requestFilterData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Logged-out users load straight away; otherwise, if a TradeService
        // exists, the load starts only in its onSuccess.
        if (!ServiceRouter.INSTANCE.accountService().isLoggedIn()) {
            loadData(true);
            showProgress();
            return;
        }
        TradeService service = ServiceRouter.INSTANCE.tradeService();
        if (service != null) {
            service.showTradeDialog(getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
                @Override
                public void onSuccess() {
                    loadData(true);
                    showProgress();
                }
            }, true);
        } else {
            loadData(true);
            showProgress();
        }
    }

    /**
     * Fetches the current page and merges it into mList: a refresh replaces the list, and a
     * load-more appends only records whose id is not yet present. No-more-data is flagged whenever
     * a page brings nothing new, and the empty view and the list swap visibility based on the
     * merged result.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        getDepositWithDrawRecords(mTypeArrayEn[type]).bindLifecycle(this).enqueue(new RequestCallback<FPageResult<DepositWithDrawRecord>>() {
            @Override
            public void onReqSuccess(FPageResult<DepositWithDrawRecord> result) {
                dismissProgress();
                dataErrorView.setVisibility(View.GONE);
                // Reset first so the branches below can set it again for this page.
                refreshLayout.setNoMoreData(false);
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    mList.clear();
                    if (!CollectionUtils.isEmpty(result.list)) {
                        mList.addAll(result.list);
                    }
                    // An empty first page leaves nothing more to load.
                    if (CollectionUtils.isEmpty(result.list)) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    if (CollectionUtils.isEmpty(result.list)) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        // The id set covers existing records and this page as it is read, which
                        // drops duplicates from overlapping pages and within the page itself; for
                        // example, ids {a,b} and a page [b,c,c] add only c, so loadNum is 1.
                        Set<String> ids = new HashSet<>();
                        for (DepositWithDrawRecord order : mList) {
                            ids.add(order.getId());
                        }
                        int loadNum = 0;
                        for (DepositWithDrawRecord order : result.list) {
                            if (ids.contains(order.getId())) {
                                continue;
                            } else {
                                ids.add(order.getId());
                            }
                            loadNum++;
                            mList.add(order);
                        }
                        // A page made only of duplicates is treated as the end of the list.
                        if (loadNum == 0) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                }
                if (CollectionUtils.isEmpty(mList)) {
                    emptyView.setImageView(R.mipmap.common_no_data_icon).setContent(R.string.wealth_order_list_empty);
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.getLayout().setVisibility(View.GONE);
                } else {
                    handleRecordResult(mList);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                    ExchangeRecordHelper.Companion.scrollToDetailTime(detailTime, mAdapter, mRecordsRv);
                    detailTime = "";
                }
                filterView.checkUpdateIndex(CollectionUtils.isEmpty(mList));
            }

            @Override
            public void onReqFailed(int errorCode, String reason) {
                // A failed refresh shows the error view, whose click retries with a refresh; a
                // failed load-more steps page back so the next load-more asks for the same page.
                dismissProgress();
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    dataErrorView.show();
                } else {
                    refreshLayout.finishLoadMore();
                    page--;
                }
                refreshLayout.setFooterHeight(0);
                filterView.checkUpdateIndex(isRefresh);
            }
        });
    }

    private NetworkRequest<FPageResult<DepositWithDrawRecord>> getDepositWithDrawRecords(String type) {
        String channel = ServiceRouter.INSTANCE.accountService().getCurrentChannel();
        // Builds the request from the shared fields: the account channel, page, a fixed size of
        // 20, the formatted start and end, and the selected currencies and states joined by
        // ExchangeRecordHelper.
        return WealthApi.INSTANCE.fetchWithdrawRecords(channel, page, 20, DateUtils.formatDate(start), DateUtils.formatDate(end),
                ExchangeRecordHelper.Companion.joinValues(currencys), ExchangeRecordHelper.Companion.joinValues(states)).bindLifecycle(this);
    }

    /**
     * static 启动方法
     */
    public static void startActivity(Activity activity) {
        // Logged-out users open the screen directly. Otherwise, the verification dialog is shown
        // on the top activity, which is cast to FragmentActivity, and the screen opens only on
        // success; if there is no TradeService or no top activity, it opens directly.
        if (!ServiceRouter.INSTANCE.accountService().isLoggedIn()) {
            activity.startActivity(new Intent(activity, WithdrawRecordsActivity.class));
            return;
        }
        TradeService tradeService = ServiceRouter.INSTANCE.tradeService();
        Activity act = AppContextHolder.getTopActivity();
        if (tradeService != null && act != null) {
            tradeService.showTradeDialog(((FragmentActivity) act).getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(activity, WithdrawRecordsActivity.class);
                    activity.startActivity(intent);
                }
            }, true);
        } else {
            activity.startActivity(new Intent(activity, WithdrawRecordsActivity.class));
        }
    }


    private void handleRecordResult(List<DepositWithDrawRecord> records) {
        // Passes the whole list through DateFormatUtils.formatItems with a time-style resource
        // before the adapter replaces its data.
        records = DateFormatUtils.formatItems(records, R.string.core_time_style7);
        mAdapter.setData(records);
    }

    private void requestFilterData() {
        AccountService service = ServiceRouter.INSTANCE.accountService();
        // The cache key joins channel and account id, so channel X with account 7 gives X_7, and
        // each account has its own options.
        String key = service.getCurrentChannel() + "_" + service.getAccountId();
        ApiRequestHelper.load(2, WealthApi.INSTANCE.getFilterCacheKey(key), new RequestCallback2<WithdrawCurrencyState>() {
            @Override
            public void onReqSuccess(boolean isFromCache, WithdrawCurrencyState result) {
                // Each non-empty list replaces the stored choices. Empty lists, null results and
                // failures leave the previous choices as they were.
                if (result != null) {
                    if (!CollectionUtils.isEmpty(result.getCurrencys())) {
                        currencyChoices.clear();
                        currencyChoices.addAll(result.getCurrencys());
                    }
                    if (!CollectionUtils.isEmpty(result.getStates())) {
                        stateChoices.clear();
                        stateChoices.addAll(result.getStates());
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String reason) {

            }
        });
    }


    private void initChoiceGroup() {
        // Groups are built only while choiceGroups is empty. A currency group is always added, and
        // a state group only when state options exist; the keys "currencys" and "states" must
        // match those checked in onChoiceChange.
        if (choiceGroups.isEmpty()) {
            List<ChoiceItem> items = new ArrayList<>();
            if (currencyChoices.isEmpty()) {
                currencyChoices.add("HKD");
                currencyChoices.add("USD");
            }
            for (String currency : currencyChoices) {
                items.add(new ChoiceItem(currency, AppContext.getInstance().getCurrencyName(currency), false));
            }
            ChoiceGroup currencyGroup = new ChoiceGroup("currencys", getString(R.string.wealth_currency), items, true, 3);
            choiceGroups.add(currencyGroup);

            List<ChoiceItem> stateItems = new ArrayList<>();
            for (KeyValue state : stateChoices) {
                stateItems.add(new ChoiceItem(state.getKey(), state.getName(), false));
            }
            if (!stateItems.isEmpty()) {
                ChoiceGroup stateGroup = new ChoiceGroup("states", getString(R.string.common_filter_status), stateItems, true, 3);
                choiceGroups.add(stateGroup);
            }
        }
    }
}
