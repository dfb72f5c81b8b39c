/*
 * Shows a paged, sortable list of stocks for one of three list kinds: index constituents, a
 * category, or an industry. The kind is chosen by an intent extra that one of the static starters
 * sets. initParams reads the extras, then initViews wires the title bar, row clicks, scroll and
 * sort controls and registers for quote callbacks; its closing refreshSortArrows call issues the
 * first request. requestStockPage sends the matching API call for listType. A successful response
 * is converted to Stock rows and passed to appendStocks, which merges them into the shared stocks
 * list and then requests quotes. requestOffset is shared by all of these paths, and any response
 * whose offset is no longer current is dropped.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.ConceptRankStockModel;
import com.melritec.market.mvp.model.entity.re.ReConstituents;
import com.melritec.market.mvp.model.entity.re.ReStockRankListStocks;
import com.melritec.market.mvp.ui.adapter.StockAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.support.content.res.SkinCompatResources;
import callback.RequestCallback;

@Route(path = "/market/stock/list")
public class StockListActivity extends FBaseTrackActivity implements QuoteChangeListener {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.rv_rank)
    RecyclerView rankRv;
    @BindView(R2.id.tv_last_price_sort)
    TextView lastPriceSortTv;
    @BindView(R2.id.tv_rate_sort)
    TextView rateSortTv;
    /**
     * Intent extra keys written by the three static starters and read back in initParams; the
     * list-type value decides which of the other keys are meaningful.
     */
    private static final String PARAM_CATEGORY_ID = "param_category_id";
    private static final String PARAM_COUNTER_ID = "param_counter_id";
    private static final String PARAM_INDUSTRY_ID = "param_industry_id";
    private static final String PARAM_MARKET = "param_market";
    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_LIST_TYPE = "param_list_type";   // 100-指数成分股 101相关字股列表 102. 行业相关字股列表
    private static final int LIST_TYPE_INDEX = 100;
    private static final int LIST_TYPE_CATEGORY = 101;
    private static final int LIST_TYPE_INDUSTRY = 102;
    /**
     * Page size sent with every list request, so each load-more or scroll refresh fetches at most
     * 50 rows from its offset.
     */
    public static final int PER_PAGE = 50;
    /**
     * Backing list handed to StockAdapter at construction; appendStocks changes it in place and
     * then notifies the adapter, and it is never reassigned.
     */
    private final List<Stock> stocks = new ArrayList<>();
    /**
     * Stays -1 when the launching intent lacks the list-type extra, in which case requestStockPage
     * falls to its default branch and sends nothing.
     */
    private int listType = -1;
    private StockAdapter stockAdapter;
    /**
     * Offset of the latest request. appendStocks ignores any response whose offset no longer
     * matches, so a newer sort, scroll or load-more supersedes older requests still in flight.
     * Setting it to -1 lets the next offset-0 request pass the duplicate check.
     */
    private int requestOffset;
    /**
     * Row count from the last successful response; a load-more request stops once its offset
     * reaches this value.
     */
    private int total;
    private int sortMode = 0;  // 0-rate_down 1-rate_asc 2-last_done_down 3-last_done_asc
    private int categoryId;
    private String counterId;
    private String title;
    private String industryId;
    private String market;
    private View footerView;
    /**
     * Set by appendStocks when a row's counter id passes QuoteUtils.isBmpMarket but has no
     * realtime quote; refreshFooter reads it.
     */
    private boolean showFooter;

    /**
     * Only the category id and list type are passed, so title stays null and initViews leaves the
     * title bar text as it is.
     */
    public static void startActivityCategory(Context context, int cateId) {
        Intent intent = new Intent(context, StockListActivity.class);
        intent.putExtra(PARAM_CATEGORY_ID, cateId);
        intent.putExtra(PARAM_LIST_TYPE, LIST_TYPE_CATEGORY);
        context.startActivity(intent);
    }

    public static void startActivityIndex(Context context, String counterId, String title) {
        Intent intent = new Intent(context, StockListActivity.class);
        intent.putExtra(PARAM_COUNTER_ID, counterId);
        intent.putExtra(PARAM_LIST_TYPE, LIST_TYPE_INDEX);
        intent.putExtra(PARAM_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * stockId travels under the counter-id key; for industry lists requestStockPage sends market
     * and industryId only, so the counter id is stored but not sent.
     */
    public static void startActivityIndustry(Context context, String industryId, String market, String title, String stockId) {
        Intent intent = new Intent(context, StockListActivity.class);
        intent.putExtra(PARAM_INDUSTRY_ID, industryId);
        intent.putExtra(PARAM_MARKET, market);
        intent.putExtra(PARAM_LIST_TYPE, LIST_TYPE_INDUSTRY);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_COUNTER_ID, stockId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_stock_list;
    }

    /**
     * Only the extras that belong to the received list type are read; for example, categoryId
     * falls back to -1 when its extra is missing. Industry lists also start page tracking here,
     * which onDestroy ends with trackPageEnd.
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra(PARAM_LIST_TYPE, -1);
            if (listType == LIST_TYPE_CATEGORY) {    // 相关字股排序页
                categoryId = intent.getIntExtra(PARAM_CATEGORY_ID, -1);
            } else if (listType == LIST_TYPE_INDEX) {  // 指数
                counterId = intent.getStringExtra(PARAM_COUNTER_ID);
                title = intent.getStringExtra(PARAM_TITLE);
            } else if (listType == LIST_TYPE_INDUSTRY) {    // 同行 行业列表
                industryId = intent.getStringExtra(PARAM_INDUSTRY_ID);
                market = intent.getStringExtra(PARAM_MARKET);
                title = intent.getStringExtra(PARAM_TITLE);
                counterId = intent.getStringExtra(PARAM_COUNTER_ID);
            }
            if (listType == LIST_TYPE_INDUSTRY) {
                LbTrackerManager.trackPageStart("80004");
            }
        }
    }

    @Override
    protected void initViews() {
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.mipmap.icon_stock_pk_list_title);

        customTitleBar.getTitleBarRightBtn().setPaddingRelative(0, 0, DensityUtils.dp2px(12.0F), 0);
        customTitleBar.getTitleBarSharePriceNotification().setVisibility(View.VISIBLE);
        customTitleBar.getTitleBarSharePriceNotification().setImageDrawable(drawable);
        // Passes the first three loaded counter ids to the comparison screen and does nothing
        // while the list is empty.
        customTitleBar.getTitleBarSharePriceNotification().setOnClickListener(v -> {
            if (stocks != null && !stocks.isEmpty()) {
                FinancialIndustryComparisonNewActivity.startActivityIndustry(this, getTopThreeCounterIds());
            }
        });
        footerView = View.inflate(this, R.layout.common_view_bmp_tips_footer, null);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        // Reloads the first page with isCurRefresh true, so appendStocks overwrites rows 0 to 49
        // in place instead of clearing; rows already loaded further down stay.
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            showProgress();
            requestOffset = -1;
            requestStockPage(0, true, false);
            if (listType == LIST_TYPE_CATEGORY) {
                LbTrackerManager.trackClick("20006", 1);
            }
        });
        if (!StringUtils.isEmpty(title)) {
            customTitleBar.getTitleBarTitle().setText(title);
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rankRv.setLayoutManager(layoutManager);
        stockAdapter = new StockAdapter(stocks);
        rankRv.addOnItemTouchListener(new RecyclerItemClickListener(this, rankRv, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<Stock> items = stockAdapter.getData();
                if (position >= 0 && position < items.size()) {
                    Stock stockP = items.get(position);
                    if (stockP != null) {
                        String counterId = stockP.getCounter_id();
                        if (QuoteUtils.isValidCounterId(counterId)) {
                            // Every non-null row's id goes into counterIds, valid or not, so the
                            // detail screen can page through the whole loaded list. If the same id
                            // appears twice, clickIndex ends on the last match. Example: rows [A,
                            // null, B, C] with C clicked at position 3 give counterIds [A, B, C]
                            // and clickIndex 2.
                            ArrayList<String> counterIds = new ArrayList<String>();
                            int clickIndex = 0;
                            int currIndex = 0;
                            // index among non-null items of the clicked stock
                            for (Stock stock : items) {
                                if (stock != null) {
                                    counterIds.add(stock.getCounter_id());
                                    if (counterId.equals(stock.getCounter_id())) {
                                        clickIndex = currIndex++;
                                    } else {
                                        currIndex++;
                                    }
                                }
                            }
                            ServiceRouter.INSTANCE.stockDetail(clickIndex, counterIds).navigation();
                            if (listType == LIST_TYPE_CATEGORY) {
                                Map<String, String> map = new HashMap<>();
                                map.put("stock_order", String.valueOf(clickIndex));
                                LbTrackerManager.trackClickWithParams("20006", 3,
                                        counterId, map);
                            } else if (listType == LIST_TYPE_INDUSTRY) {
                                LbTrackerManager.trackClickWithValue("80004", 2, counterId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        rankRv.setAdapter(stockAdapter);
        rankRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a page is fetched starting 10 rows above the first visible
                // row, clamped at 0: first visible 25 gives offset 15, first visible 8 gives 0.
                // isCurRefresh true makes appendStocks overwrite those rows with fresh data. This
                // also replaces requestOffset, so a load-more still in flight is discarded when it
                // returns.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int start = layoutManager.findFirstVisibleItemPosition();
                    if (start > 10) {
                        start = start - 10;
                    } else {
                        start = 0;
                    }
                    requestStockPage(start, true, false);
                    if (listType == LIST_TYPE_INDUSTRY) {
                        LbTrackerManager.trackScroll("80004", 3);
                    }
                }
            }
        });

        // Pull-to-refresh and automatic load-more are off, so later pages are fetched only when
        // the user drags past the end, through loadMoreStocks.
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreStocks(refreshLayout));
        lastPriceSortTv.setOnClickListener(v -> {
            // The price control toggles sortMode between 2 and 3, and from either rate mode it
            // starts at 2; refreshSortArrows then reloads from offset 0.
            sortMode = sortMode == 2 ? 3 : 2;
            refreshSortArrows();
            if (listType == LIST_TYPE_CATEGORY) {
                Map<String, String> map = new HashMap<>();
                map.put("order_type", sortMode == 2 ? "降序" : "升序");
                LbTrackerManager.trackClickWithParams("20006", 2,
                        "最新价", map);
            }
        });
        rateSortTv.setOnClickListener(v -> {
            // The rate control toggles sortMode between 0 and 1, and from either price mode it
            // goes back to 0.
            sortMode = sortMode == 0 ? 1 : 0;
            refreshSortArrows();
            if (listType == LIST_TYPE_CATEGORY) {
                Map<String, String> map = new HashMap<>();
                map.put("order_type", sortMode == 0 ? "降序" : "升序");
                LbTrackerManager.trackClickWithParams("20006", 2,
                        "涨跌幅", map);
            }
        });
        // The listener is removed again in both finish and onDestroy.
        QuoteDataCenter.getInstance().addQuoteChangeListener(this);
        // Besides drawing arrows for the initial sortMode 0, this call sends the first page
        // request, so it has to run after the adapter, footer and listeners are set up.
        refreshSortArrows();
    }

    /**
     * Merges one page into stocks; empty pages and stale offsets return early and leave the list
     * and footer untouched. With both flags false the list is cleared and refilled, as after a
     * sort. With isLoadMore the rows are appended. With isCurRefresh alone nothing is added, and
     * the loop below overwrites existing rows. Example: with 120 rows loaded, a refresh at offset
     * 35 that returns 50 rows replaces rows 35 to 84.
     */
    private void appendStocks(List<Stock> stocks, int offSet, boolean isCurRefresh, boolean isLoadMore) {
        if (CollectionUtils.isEmpty(stocks)) {
            return;
        }
        if (this.requestOffset != offSet) {
            return;
        }
        if (!isCurRefresh && !isLoadMore) {
            this.stocks.clear();
        }
        if (!isCurRefresh || isLoadMore) {
            this.stocks.addAll(stocks);
        }
        // Each row is written back at offSet plus its position in the page, but only while inside
        // the current size, so refresh rows past the end are dropped. After a load-more at offset
        // 100 with 20 rows, addAll makes the size 120, and slots 100 to 119 receive the same
        // objects again.
        int i = offSet;
        int size = this.stocks.size();
        List<StockQuoteParam> params = new ArrayList<>();
        for (Stock stock : stocks) {
            QuoteUtils.initStock(stock);
            String counterId = stock.getCounter_id();
            if (!TextUtils.isEmpty(counterId)) {
                StockQuoteParam param = new StockQuoteParam();
                param.setCounter_id(counterId);
                param.setLast_line_no(0);
                param.setIndex(0);
                params.add(param);
            }
            if (QuoteUtils.isBmpMarket(counterId) && !QuoteUtils.hasRealtimeQuote(counterId)) {
                showFooter = true;
            }
            if (i < size) {
                this.stocks.set(i, stock);
            }
            i = i + 1;
        }
        refreshFooter();
        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }
        // Quotes are requested only for rows with a non-empty counter id; onQuoteListChanged is
        // the callback, so the list is redrawn when the quotes arrive.
        QuoteDataCenter.getInstance().requestQuotes(params, this::onQuoteListChanged);
    }

    /**
     * Always returns a length-3 array; with fewer than three rows the trailing slots stay null, so
     * two rows give [id0, id1, null].
     */
    private String[] getTopThreeCounterIds() {
        int len = 3;
        String[] arrays = new String[len];
        if (stocks != null) {
            int realLen = stocks.size();
            if (realLen <= len) {
                len = realLen;
            }
            for (int i = 0; i < len; i++) {
                arrays[i] = stocks.get(i).getCounter_id();
            }
        }
        return arrays;
    }

    /**
     * A request at the current offset without isCurRefresh only ends the load-more spinner, so
     * repeated drags at an unchanged size don't refetch. Otherwise requestOffset is updated before
     * the total check. Example: with total 120, a load-more at offset 100 fetches, while one at
     * 120 stops. The bmp-user flag is sent as "1" or "0" on every branch.
     */
    private void requestStockPage(int offSet, boolean isCurRefresh, boolean isLoadMore) {
        if (offSet == this.requestOffset && !isCurRefresh) {
            smartRefreshLayout.finishLoadMore();
            return;
        } else {
            this.requestOffset = offSet;
            if (isLoadMore) {
                if (offSet >= total) {
                    smartRefreshLayout.finishLoadMore();
                    return;
                }
            }
        }
        LogUtils.debug("&offset=" + " isCurRefresh：" + isCurRefresh + " isLoadMore ：" + isLoadMore);

        switch (listType) {
            case LIST_TYPE_INDEX:
                MarketApi2.INSTANCE.getIndexConstituents(counterId, offSet, PER_PAGE, sortMode,
                        ConfigManager.getInstance().isBmpUser() ? "1" : "0", "")
                        .bindLifecycle(this)
                        .enqueue(new RequestCallback<ReConstituents>() {
                            @Override
                            public void onReqSuccess(ReConstituents response) {
                                dismissProgress();
                                smartRefreshLayout.finishLoadMore();
                                // Index rows are converted to Stock objects carrying only counter
                                // id and name. total is updated only when the page is non-empty,
                                // because the empty case returns first.
                                List<Stock> stocks = new ArrayList<>();
                                List<ConceptRankStockModel> stocks1 = response.getStocks();
                                if (CollectionUtils.isEmpty(stocks1)) {
                                    return;
                                }
                                for (ConceptRankStockModel stockModel : stocks1) {
                                    Stock stock = new Stock();
                                    stock.setCounter_id(stockModel.getCounter_id());
                                    stock.setName(stockModel.getName());
                                    stocks.add(stock);
                                }
                                total = response.getTotal();
                                appendStocks(stocks, offSet, isCurRefresh, isLoadMore);
                            }

                            @Override
                            public void onReqFailed(int errorCode, String errorMsg) {
                                dismissProgress();
                                // Failures only clear the progress and load-more indicators;
                                // requestOffset keeps the failed offset, so a load-more at that
                                // same offset is later treated as a duplicate.
                                smartRefreshLayout.finishLoadMore();
                            }
                        });
                break;
            case LIST_TYPE_CATEGORY:
                MarketApi2.INSTANCE.getCategoryStocks(offSet, PER_PAGE, categoryId, sortMode,
                        ConfigManager.getInstance().isBmpUser() ? "1" : "0")
                        .bindLifecycle(this)
                        .enqueue(new RequestCallback<ReStockRankListStocks>() {
                            @Override
                            public void onReqSuccess(ReStockRankListStocks response) {
                                dismissProgress();
                                smartRefreshLayout.finishLoadMore();
                                if (response == null) {
                                    return;
                                }
                                // Unlike the index and industry branches, total is set before
                                // appendStocks checks for an empty list, so an empty category page
                                // still updates it.
                                total = response.getTotal();
                                List<Stock> stocks = response.getStocks();
                                appendStocks(stocks, offSet, isCurRefresh, isLoadMore);
                            }

                            @Override
                            public void onReqFailed(int errorCode, String errorMsg) {
                                dismissProgress();
                                smartRefreshLayout.finishLoadMore();
                            }
                        });
                break;
            case LIST_TYPE_INDUSTRY:
                MarketApi2.INSTANCE.getIndustryStocks(market, industryId, offSet, PER_PAGE, sortMode,
                        ConfigManager.getInstance().isBmpUser() ? "1" : "0")
                        .bindLifecycle(this)
                        .enqueue(new RequestCallback<ReConstituents>() {
                            @Override
                            public void onReqSuccess(ReConstituents response) {
                                dismissProgress();
                                smartRefreshLayout.finishLoadMore();
                                // Same conversion as the index branch: only counter id and name
                                // are copied, and total changes only for a non-empty page.
                                List<Stock> stocks = new ArrayList<>();
                                List<ConceptRankStockModel> stocks1 = response.getStocks();
                                if (CollectionUtils.isEmpty(stocks1)) {
                                    return;
                                }
                                for (ConceptRankStockModel stockModel : stocks1) {
                                    Stock stock = new Stock();
                                    stock.setCounter_id(stockModel.getCounter_id());
                                    stock.setName(stockModel.getName());
                                    stocks.add(stock);
                                }
                                total = response.getTotal();
                                appendStocks(stocks, offSet, isCurRefresh, isLoadMore);
                            }

                            @Override
                            public void onReqFailed(int errorCode, String errorMsg) {
                                dismissProgress();
                                smartRefreshLayout.finishLoadMore();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * The next offset is the adapter's current row count, so each load-more asks for the rows
     * right after the last loaded one; isLoadMore true enables the total check.
     */
    private void loadMoreStocks(RefreshLayout refreshLayout) {
        requestStockPage(stockAdapter.getData().size(), false, true);
    }

    /**
     * The footer is shown only for bmp users with showFooter set. Removing it before adding keeps
     * it from being attached twice when several pages set the flag.
     */
    private void refreshFooter() {
        if (stockAdapter == null) {
            return;
        }
        if (footerView != null && ConfigManager.getInstance().isBmpUser()) {
            if (showFooter) {
                stockAdapter.removeFooterView(footerView);
                stockAdapter.addFooterView(footerView);
            } else {
                stockAdapter.removeFooterView(footerView);
            }
        } else {
            stockAdapter.removeFooterView(footerView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this);
        // Ends the page tracking that initParams started for industry lists.
        if (listType == LIST_TYPE_INDUSTRY) {
            LbTrackerManager.trackPageEnd("80004");
        }

    }

    @Override
    public String getPageId() {
        // Index lists report no page id.
        if (listType == LIST_TYPE_CATEGORY) {
            return "20006";
        } else if (listType == LIST_TYPE_INDUSTRY) {
            return "80004";
        }
        return null;
    }

    /**
     * Every call, including the one in initViews, sets requestOffset to -1 and reloads from offset
     * 0 with both flags false, so appendStocks clears the list and rebuilds it in the new order.
     * The -1 keeps the duplicate check in requestStockPage from swallowing this request when the
     * previous one was also at offset 0. Unknown modes show both arrows as neutral.
     */
    private void refreshSortArrows() {
        switch (sortMode) {
            case 0:    // rate down
                lastPriceSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_fall, 0);
                break;
            case 1:
                lastPriceSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_rise, 0);
                break;
            case 2:
                lastPriceSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_fall, 0);
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                break;
            case 3:
                lastPriceSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_rise, 0);
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                break;
            default:
                lastPriceSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0);
                break;
        }
        showProgress();
        requestOffset = -1;
        requestStockPage(0, false, false);
    }

    @Override
    public void finish() {
        super.finish();
        // The listener is removed here as well as in onDestroy, so quote callbacks stop as soon as
        // the screen is finishing.
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this);
    }

    @Override
    public void onBmpMarketClear() {
        // Re-fetches the window at requestOffset as an in-place refresh, so the rows already shown
        // are overwritten and none are appended.
        requestStockPage(requestOffset, true, false);
    }

    /**
     * Called both as the requestQuotes callback and through the listener interface; it redraws the
     * whole list.
     */
    @Override
    public void onQuoteListChanged() {
        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Per-counter quote changes are not handled; list-wide updates come through
     * onQuoteListChanged.
     */
    @Override
    public void onQuoteDataChanged(String counterId) {

    }

    @Override
    public Set<String> getSubQuoteList() {
        // Returns a new empty set on each call; this activity requests its quotes through
        // requestQuotes in appendStocks.
        return new HashSet<>();
    }

    @Override
    public String getControlValue() {
        // Returns null for this listener.
        return null;
    }

}
