/*
 * Lets the user pick one stock and hands it back to the caller as the "stock" extra with
 * RESULT_OK. With an empty search box the screen shows three sections: the stock passed in by the
 * caller, up to ten recently chosen stocks kept per member in DataCache as JSON, and the followed
 * stocks from FollowService. Typing hides these sections and queries SearchApi through
 * FilterHandler. Further pages are fetched with the last result's code and score as a cursor, and
 * a response is dropped if the box text has changed since the request. Every pick goes through
 * finishWithStock, which moves the stock to the front of the recent list, saves it and finishes.
 */
package com.melritec.libcomment.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import java.io.Serializable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.FollowService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.utils.ActivityHelper;
import com.melritec.common.utils.EditTextUtils;
import com.melritec.common.DataCache;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.adapter.ChooseLatestStockAdapter;
import com.melritec.libcomment.adapter.ChooseStockAdapter;
import com.melritec.search.export.api.SearchApi;
import com.melritec.search.export.entity.SearchStock;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.scwang.smart.refresh.layout.api.RefreshLayout;


import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import callback.RequestCallback;

/**
 * @Description 添加股票
 */
@SuppressLint("NonConstantResourceId")
@Route(group = "community", path = "/community/comment/stock_choose")
public class StockChooseActivity extends FBaseTrackActivity<BasePresenter<?>> {

    /**
     * Request code that every startActivityForResult overload uses, so callers match it in
     * onActivityResult.
     */
    public static final int REQUEST_STOCK = 0xff;
    /**
     * Read only when a non-empty title is also passed. It shows the right cancel button instead of
     * the left one.
     */
    public static final String SHOW_RIGHT_CANCEL_BTN = "showRightCancelBtn";
    public static final String TITLE = "title";

    private static final String POPUP_STYLE_KEY = "is_popup_style";
    /**
     * Prefix of the DataCache key for the recent list. buildLatestKey appends the member id, so
     * each member has a separate history.
     */
    private static final String LATEST_KEY_PREFIX = "stock_choose_latest_key_1.0.0";

    /**
     * Tag for listMode. resetSearch sets it, and focusing the search box switches it to
     * MODE_SEARCH.
     */
    private static final int MODE_NORMAL = 0x0b;
    private static final int MSG_FILTER = 1;
    /**
     * Zero delay still posts the filter message to the queue, so the search runs after the current
     * text-change callback returns.
     */
    private static final long DELAY_MS = 0;
    private static final int MODE_SEARCH = 0x0c;

    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.tv_current_stock)
    TextView tvCurrentStock;
    @BindView(R2.id.ll_current_stock)
    ViewGroup llCurrentStock;
    @BindView(R2.id.marketIvMarketItemType)
    TextView marketIvMarketItemType;
    @BindView(R2.id.marketIvLiteType)
    TextView marketIvLiteType;
    @BindView(R2.id.marketTvStockItemCounterId)
    TextView marketTvStockItemCounterId;
    @BindView(R2.id.marketTvStockItemName)
    AppCompatTextView marketTvStockItemName;
    @BindView(R2.id.tv_stock_latest)
    TextView tvStockLatest;
    @BindView(R2.id.latest_rv)
    RecyclerView latestRv;
    @BindView(R2.id.tv_all_follows)
    TextView tvAllFollows;
    @BindView(R2.id.rank_rv)
    RecyclerView rankRv;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.scroller_layout)
    ConsecutiveScrollerLayout scrollerLayout;
    @BindView(R2.id.searchEditText)
    EditText searchEditText;
    @BindView(R2.id.clearIv)
    ImageView clearIv;
    @BindView(R2.id.dataErrorView)
    DataErrorView dataErrorView;

    private boolean showRightCancel;
    private boolean popupStyle = false;
    /**
     * Stock passed in by the caller. bindCurrentStock overwrites its code and market from its
     * counter id, and tapping its row returns this same object.
     */
    private BaseStock currentStock;
    private int listMode = MODE_NORMAL;

    private String title;
    private ChooseStockAdapter stockAdapter;
    private ChooseLatestStockAdapter latestAdapter;
    private DataEmptyView emptyView;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Newest first and capped at ten by addLatestStock. latestAdapter is built on this same list,
     * so changes need only a notify.
     */
    private final List<BaseStock> latestStocks = new ArrayList<>();
    private final List<BaseStock> followStocks = new ArrayList<>();
    /**
     * Reassigned to a new list by resetSearch, while stockAdapter was constructed with the first
     * instance.
     */
    private List<BaseStock> searchResults = new ArrayList<>();
    /**
     * Kept so a new search can cancel the previous request before it sends its own.
     */
    private NetworkRequest<SearchStock> searchCall;
    protected final CompositeDisposable lifecycleDisposable = new CompositeDisposable();
    private FilterHandler filterHandler;

    /**
     * Posts searches on the thread that created it, here the main thread in initViews. It holds
     * the activity weakly, so a queued message does not keep a destroyed screen alive.
     */
    private static class FilterHandler extends Handler {
        final WeakReference<StockChooseActivity> activityRef;

        FilterHandler(final StockChooseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FILTER) {
                final StockChooseActivity activity = activityRef.get();
                if (activity != null) {
                    // Reads the box text when the message runs rather than when it was posted, so
                    // only the latest text is searched.
                    activity.filterData(activity.searchEditText.getText().toString(), false);
                }
            }
        }
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String getPageId() {
        // Also passed as the page id of the tracking event sent in finishWithStock.
        return "20031";
    }

    /**
     * The optional current stock travels as a Serializable extra under "stock", the same key that
     * initParams reads and the result uses.
     */
    public static void startActivityForResult(final Fragment fragment, final BaseStock baseStock) {
        final Intent intent = new Intent(fragment.getActivity(), StockChooseActivity.class);
        if (baseStock != null) {
            intent.putExtra("stock", (Serializable) baseStock);
        }
        fragment.startActivityForResult(intent, REQUEST_STOCK);
    }

    public static void startActivityForResult(final FBaseActivity activity, final String title, final boolean showRightCancel) {
        final Intent intent = new Intent(activity, StockChooseActivity.class);
        // The cancel flag is stored only together with a title. With an empty title,
        // showRightCancel is ignored and the left button is shown.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE, title);
            intent.putExtra(SHOW_RIGHT_CANCEL_BTN, showRightCancel);
        }
        activity.startActivityForResult(intent, REQUEST_STOCK);
    }

    public static void startActivityForResult(final FBaseActivity activity, final BaseStock baseStock) {
        final Intent intent = new Intent(activity, StockChooseActivity.class);
        if (baseStock != null) {
            intent.putExtra("stock", (Serializable) baseStock);
        }
        activity.startActivityForResult(intent, REQUEST_STOCK);
    }

    /**
     * If the fragment has no host activity, nothing is launched. In popup style the caller's entry
     * animation slides this screen up from the bottom, and finish plays the matching exit.
     */
    public static void startActivityForResult(final Fragment fragment, final boolean is_popup_style) {
        final Activity rootActivity = fragment.getActivity();
        if (rootActivity != null) {
            final Intent intent = new Intent(rootActivity, StockChooseActivity.class);
            intent.putExtra(POPUP_STYLE_KEY, is_popup_style);
            fragment.startActivityForResult(intent, REQUEST_STOCK);
            if (is_popup_style) {
                rootActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_silent_from_bottom);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_choose;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Runs before the base class's onCreate, which this class leaves to build the layout and
        // call initParams and initViews.
        ActivityHelper.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Null when no stock was passed, in which case resetSearch hides the current-stock
            // section.
            currentStock = (BaseStock) intent.getSerializableExtra("stock");
            title = intent.getStringExtra(TITLE);
            showRightCancel = intent.getBooleanExtra(SHOW_RIGHT_CANCEL_BTN, false);
            popupStyle = intent.getBooleanExtra(POPUP_STYLE_KEY, false);
        }
    }

    @Override
    protected void initViews() {
        // Swipe-back is disabled in popup style, which leaves through its bottom slide instead.
        setSwipeBackEnable(!popupStyle);
        initTitleBar();
        // Must exist before the text watcher below fires.
        filterHandler = new FilterHandler(this);
        // Created before loadFollowStocks and resetSearch, which both replace its data.
        stockAdapter = new ChooseStockAdapter(searchResults, getContext());
        stockAdapter.setOnItemClickListener(this::onStockItemClick);
        llCurrentStock.setOnClickListener(v -> {
            finishWithStock(this.currentStock);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // resetSearch and applySearchResult toggle this view, so it must be set on the adapter
        // before they run.
        emptyView = new DataEmptyView(getContext());
        emptyView.setVisibility(View.GONE);
        stockAdapter.setEmptyView(emptyView);
        scrollerLayout.setOnVerticalScrollChangeListener(this::onScrollChanged);
        latestAdapter = new ChooseLatestStockAdapter(latestStocks, this::onLatestStockRemoved);
        // The adapter and holder are not used here. onLatestStockClick indexes latestStocks
        // directly, which works because latestAdapter shows that same list.
        latestAdapter.setOnItemClickListener((adapter, view, position) -> onLatestStockClick(adapter, null, position));
        latestRv.setAdapter(latestAdapter);
        rankRv.setAdapter(stockAdapter);
        loadLatestStocks();
        loadFollowStocks();
        // Paging stays off until the box holds text. afterTextChanged turns it on and off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        rankRv.setOnScrollChangeListener(this::onRankScrolled);
        searchEditText.setOnFocusChangeListener(this::onSearchFocusChanged);
        clearIv.setOnClickListener(this::onClearClick);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Emptying the box restores the default sections and the follow list. Any other
                // text hides them and enables paging.
                if (TextUtils.isEmpty(s.toString())) {
                    updateLatestVisibility();
                    resetSearch();
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    tvAllFollows.setVisibility(View.GONE);
                    clearIv.setVisibility(View.VISIBLE);
                    tvCurrentStock.setVisibility(View.GONE);
                    llCurrentStock.setVisibility(View.GONE);
                    tvStockLatest.setVisibility(View.GONE);
                    latestRv.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(true);
                }
                // Removing a pending message before posting collapses several edits into a single
                // search of the latest text.
                if (filterHandler.hasMessages(MSG_FILTER)) {
                    filterHandler.removeMessages(MSG_FILTER);
                }
                filterHandler.sendEmptyMessageDelayed(MSG_FILTER, DELAY_MS);
            }
        });
        // The half-second delay gives the view time to attach before the keyboard is requested.
        searchEditText.postDelayed(this::showSoftKeyboard, 500);
        // With a null keyword filterData returns at its first check, so no request is sent here.
        filterData(null, false);
        dataErrorView.setOnErrorClickListener(this::researchCurrentQuery);
        // Sets the initial default state, including binding the current stock.
        resetSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleDisposable.dispose();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is overridden only in popup style, after super.finish, so it replaces
        // the default transition.
        if (!popupStyle) {
            return;
        }
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom);
    }

    /**
     * 关注列表初始化
     */
    private void loadFollowStocks() {
        // With no FollowService, followStocks stays empty and the list shows nothing.
        final FollowService followService = ServiceRouter.INSTANCE.followService();
        if (followService != null) {
            final List<BaseStock> list = followService.getFollowedStocks();
            // Items are added to the existing list rather than replacing it, so this should run
            // only once per screen.
            followStocks.addAll(list);
            stockAdapter.replaceData(followStocks);
            refreshStockAdapter(followStocks);
        }
    }

    /**
     * 最近浏览初始化
     */
    private void loadLatestStocks() {
        // The cache is read at once (the app keeps it in memory). The recent section's visibility is updated even when
        // nothing is cached.
        String json = DataCache.get(buildLatestKey(), String.class);
        {
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken keeps the generic element type so Gson can build a List of
                // BaseStock. A null or empty parse leaves the history empty.
                final List<BaseStock> list = JsonUtils.fromJson(json, new com.google.gson.reflect.TypeToken<List<BaseStock>>() { }.getType());
                if (list != null && !list.isEmpty()) {
                    latestStocks.addAll(list);
                }
                if (latestAdapter != null) {
                    latestAdapter.notifyDataSetChanged();
                }
            }
            updateLatestVisibility();
        }
    }

    /**
     * Retry action of the error view. It searches the current box text again, and with an empty
     * box filterData returns without a request.
     */
    private void researchCurrentQuery() {
        if (searchEditText.getText() != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            filterData(searchEditText.getText().toString(), false);
        } else {
            filterData(null, false);
        }
    }

    /**
     * Items are read from the adapter's data, which is either the follow list or search results,
     * depending on state.
     */
    private void onStockItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        final BaseStock item = (BaseStock) adapter.getData().get(position);
        finishWithStock(item);
    }

    /**
     * 绑定当前股票
     */
    private void bindCurrentStock() {
        if (currentStock == null) {
            return;
        }
        // Code and market are derived from the counter id each time the stock is bound, replacing
        // any values the caller set.
        currentStock.setCode(QuoteUtils.getCode(currentStock.getCounter_id()));
        currentStock.setMarket(QuoteUtils.getMarket(currentStock.getCounter_id()));
        final String stockName = currentStock.getName();
        if (!TextUtils.isEmpty(stockName)) {
            marketTvStockItemName.setText(stockName);
        } else {
            marketTvStockItemName.setText("");
        }
        final String counterId = currentStock.getCounter_id();
        final String stockCounterId = currentStock.getCode();
        if (!TextUtils.isEmpty(stockCounterId)) {
            marketTvStockItemCounterId.setText(stockCounterId);
        } else {
            marketTvStockItemCounterId.setText("");
        }
        QuoteUtils.setMarketTag(marketIvMarketItemType, currentStock.getMarket());
        QuoteUtils.setLiteLabelStyle(marketIvLiteType, "Lite");
        // The Lite label is shown only when QuoteUtils reports the counter id as a Lite stock.
        marketIvLiteType.setVisibility(!QuoteUtils.isLiteStock(counterId) ? View.GONE : View.VISIBLE);
    }

    /**
     * isLoadMore is unboxed, so callers must pass a non-null value. First-page calls send an empty
     * cursor. Load-more calls send the last result's code and score, for example code "X" with
     * score 12.5 as "X" and "12.5".
     */
    public void filterData(final String keyword, final Boolean isLoadMore) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only one search is in flight at a time. A newer keyword cancels the older request.
        if (null != searchCall && searchCall.isExecuted()) {
            searchCall.cancel();
        }
        String lastId = "";
        String lastScore = "";
        if (isLoadMore && !searchResults.isEmpty()) {
            // Results always come from Stock arrays in applySearchResult, which makes this cast
            // hold.
            final Stock lastStock = (Stock) searchResults.get(searchResults.size() - 1);
            lastId = lastStock.getCode();
            lastScore = lastStock.getScore().toString();
        }
        String accountId = (ServiceRouter.INSTANCE.accountService()).getAccountId();
        searchCall = SearchApi.get().searchStock(
                keyword,
                "post_topic",
                accountId,
                lastId,
                lastScore,
                1,
                1,
                null,
                null,
                null
        ).bindLifecycle(this).enqueue(new RequestCallback<SearchStock>() {
            @Override
            public void onReqSuccess(final SearchStock data) {
                if (data == null) {
                    return;
                }
                dataErrorView.setVisibility(View.GONE);
                final Stock[] stocks = data.getProduct_list();
                applySearchResult(stocks, keyword, isLoadMore);
            }

            @Override
            public void onReqFailed(final int loadCode, final String reason) {
                LogUtils.log("code-->" + loadCode + "  message-->" + reason);
                // A failed page ends the paging spinner as failed and keeps the shown results. A
                // failed first search shows the error view, whose click calls
                // researchCurrentQuery.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    dataErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on every successful response and merges or replaces results.
     */
    private void applySearchResult(final Stock[] stocks, final String keyword, final Boolean isLoadMore) {
        final String text = searchEditText.getText().toString();
        // Drops stale responses. If the box now reads "abc" but the response is for "ab", nothing
        // changes. The comparison ignores case.
        if (!TextUtils.isEmpty(text) && text.equalsIgnoreCase(keyword)) {
            if (isLoadMore) {
                // An empty page marks the list as complete, so the footer stops asking for more.
                if (CollectionUtils.isEmptyArray(stocks)) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            } else {
                // A fresh search allows paging again. An empty first page clears earlier results,
                // shows the empty view and an empty list, and returns.
                refreshLayout.setNoMoreData(false);
                if (CollectionUtils.isEmptyArray(stocks)) {
                    searchResults.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.market_search_result_empty);
                    stockAdapter.replaceData(new ArrayList<>());
                    return;
                }
                // A non-empty first page replaces earlier results instead of appending to them.
                searchResults.clear();
            }
            // The adapter uses the keyword for the rows it shows next.
            stockAdapter.setKeyword(keyword);
            if (stocks != null) {
                searchResults.addAll(Arrays.asList(stocks));
            }
            stockAdapter.replaceData(searchResults);
        }
    }

    /**
     * 搜索结果加载
     */
    private void onLoadMore(final RefreshLayout e) {
        // Called by the refresh layout's footer, which is only enabled while the box has text.
        filterData(searchEditText.getText().toString(), true);
    }

    private void onSearchFocusChanged(final View v, final boolean hasFocus) {
        if (hasFocus) {
            listMode = MODE_SEARCH;
            // Focusing the box with text still in it shows the last search results again instead
            // of the follows.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                stockAdapter.replaceData(searchResults);
            }
        }
    }

    @SensorsDataInstrumented
    private void onClearClick(final View v) {
        // Clearing the text also fires the watcher, which already calls resetSearch. The explicit
        // call then runs it again.
        searchEditText.setText("");
        resetSearch();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void resetSearch() {
        clearIv.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        dataErrorView.setVisibility(View.GONE);
        searchEditText.clearFocus();
        tvAllFollows.setVisibility(View.VISIBLE);
        // A new list is used so later appends do not touch the data that earlier searches passed
        // to the adapter.
        searchResults = new ArrayList<>();
        stockAdapter.setKeyword("");
        stockAdapter.replaceData(followStocks);
        KeyboardUtils.hideKeyboard(getContext(), searchEditText);
        listMode = MODE_NORMAL;
        // The current-stock section appears only in the default state, and is rebound each time it
        // is shown.
        if (currentStock != null) {
            tvCurrentStock.setVisibility(View.VISIBLE);
            llCurrentStock.setVisibility(View.VISIBLE);
            bindCurrentStock();
        } else {
            tvCurrentStock.setVisibility(View.GONE);
            llCurrentStock.setVisibility(View.GONE);
        }
    }

    /**
     * Returns Unit because ChooseLatestStockAdapter takes this method as a Kotlin function.
     */
    private Unit onLatestStockRemoved(final BaseStock baseStock) {
        removeLatestStock(baseStock);
        return Unit.INSTANCE;
    }

    /**
     * 滚动时收起键盘
     */
    private void onScrollChanged(final View v, final int scrollY, final int oldScrollY, final int scrollState) {
        KeyboardUtils.hideKeyboard(getContext(), searchEditText);
    }

    private void onRankScrolled(final View v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // Scrolls of under 10 pixels are ignored, and the keyboard is hidden only when it is
        // actually showing.
        if (Math.abs(scrollY - oldScrollY) < 10) {
            return;
        }
        if (!com.melritec.common.utils.KeyboardUtils.isSoftInputVisible(this)) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
    }

    @SensorsDataInstrumented
    private void onCancelClick(final View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLatestStockClick(final Object o, final RecyclerView.ViewHolder holder, final int position) {
        finishWithStock(latestStocks.get(position));
    }

    private void showSoftKeyboard() {
        EditTextUtils.showSoftInput(searchEditText);
    }

    /**
     * A null pick is ignored. Otherwise the stock is stored in history before the result is set,
     * so the next visit lists it first.
     */
    private void finishWithStock(final BaseStock item) {
        if (item == null) {
            return;
        }
        addLatestStock(item);
        final Intent intent = new Intent();
        intent.putExtra("stock", (Serializable) item);
        setResult(RESULT_OK, intent);
        finish();
        final String counterId = item.getCounter_id();
        // Tracking runs after finish(), which only schedules the close, so the event still fires.
        LbTrackerManager.trackEvent(getPageId(), 1, counterId);
    }

    private void updateLatestVisibility() {
        if (latestStocks.isEmpty()) {
            tvStockLatest.setVisibility(View.GONE);
            latestRv.setVisibility(View.GONE);
        } else {
            tvStockLatest.setVisibility(View.VISIBLE);
            latestRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without an AccountService, the key is the prefix alone.
     */
    private String buildLatestKey() {
        return LATEST_KEY_PREFIX + (accountService != null ? accountService.getMemberId() : "");
    }

    /**
     * Saves the whole list as JSON after each add or removal, so the cache always matches what is
     * shown.
     */
    private void saveLatestStocks() {
        DataCache.put(buildLatestKey(), JsonUtils.toJson(latestStocks));
    }

    /**
     * Notifies only when the list has items. An empty follow list skips the refresh.
     */
    private void refreshStockAdapter(final List<BaseStock> followStocks) {
        if (CollectionUtils.isEmpty(followStocks)) {
            return;
        }
        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }
    }

    private void addLatestStock(final BaseStock item) {
        // Duplicates are matched by counter id. If stock A already sits at position 4, it is
        // removed and put back at 0, and the size stays the same.
        final BaseStock stockPage = findLatestStock(item);
        if (stockPage != null) {
            latestStocks.remove(stockPage);
        }
        latestStocks.add(0, item);
        // Adding an eleventh stock drops the oldest one at the end, so the list keeps at most ten.
        if (latestStocks.size() > 10) {
            latestStocks.remove(latestStocks.size() - 1);
        }
        saveLatestStocks();
        if (latestAdapter != null) {
            latestAdapter.notifyDataSetChanged();
        }
    }

    private BaseStock findLatestStock(final BaseStock baseStock) {
        for (BaseStock temp : latestStocks) {
            if (temp.getCounter_id().equals(baseStock.getCounter_id())) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Removal relies on BaseStock equality, so only an element equal to the one the adapter handed
     * back is dropped.
     */
    private void removeLatestStock(final BaseStock item) {
        latestStocks.remove(item);
        saveLatestStocks();
        if (latestAdapter != null) {
            latestAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBar() {
        // Exactly one of the two title-bar buttons is visible. The right one, used as cancel,
        // finishes without setting a result.
        customTitleBar.getTitleBarLeftBtn().setVisibility(showRightCancel ? View.GONE : View.VISIBLE);
        customTitleBar.getTitleBarRightBtn().setVisibility(showRightCancel ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            customTitleBar.getTitleBarTitle().setText(title);
        }
        customTitleBar.getTitleBarRightBtn().setOnClickListener(this::onCancelClick);
    }

}
