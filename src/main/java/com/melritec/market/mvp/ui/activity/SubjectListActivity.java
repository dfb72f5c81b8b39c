/*
 * Shows one stock theme: a header with a cover image, name and fold-out description sits above a
 * MarketStockAdapter list of the theme's stocks, and tapping a stock opens its detail page. The
 * theme arrives either as a parcelled StockSubject or as a string id. In both cases requestSubject
 * fetches it again by id, fills the header only if no subject was passed in, and hands the stocks
 * to applyStocks. applyStocks prepares each stock, adds its counter id to subQuoteSet (returned by
 * getSubQuoteList), requests the quotes and decides whether the footer is shown. As a
 * QuoteChangeListener, the activity redraws on list changes and reapplies the last list when
 * onBmpMarketClear fires; it unregisters in both finish and onDestroy.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.textview.FoldTextView;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.entity.StockSubject;
import com.melritec.market.mvp.ui.adapter.MarketStockAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callback.RequestCallback;

/**
 * 主题列表界面
 */
@Route(path = "/discovery/topic/stock")
public class SubjectListActivity extends FBaseTrackActivity implements QuoteChangeListener {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.stock_rv)
    RecyclerView stocksRv;

    private static final String PARAM_STOCK_SUBJECT = "param_stock_subject";
    private static final String PARAM_STOCK_SUBJECT_ID = "param_stock_subject_id";
    /**
     * Ids are only ever added, so ids from earlier lists stay in the set after a refresh.
     */
    private final Set<String> subQuoteSet = new HashSet<>();
    private ImageView coverImage;
    private TextView nameView;
    private FoldTextView descView;
    private StockSubject subject;
    /**
     * The last stock list returned by the server, kept so onBmpMarketClear can apply it again. It
     * may be null when the response has no stocks, which applyStocks ignores.
     */
    private List<Stock> stockList = new ArrayList<>();
    private MarketStockAdapter stockAdapter;
    /**
     * Inflated once in initViews; updateFooter attaches or detaches it.
     */
    private View footerView;
    /**
     * Taken from the parcelled subject, otherwise parsed from the string extra; it is sent with
     * every request. A null intent leaves it at 0.
     */
    private int subjectId;
    /**
     * True when the latest list holds a stock for which isBmpMarket holds and hasRealtimeQuote
     * does not. Together with isBmpUser, it decides whether the footer is shown.
     */
    private boolean hasBmpStock;

    /**
     * With a parcelled subject, the header can be drawn before the request returns.
     */
    public static void startActivity(Context context, StockSubject subject) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        intent.putExtra(PARAM_STOCK_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String subjectId) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        intent.putExtra(PARAM_STOCK_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    /**
     * Removing the listener here stops quote callbacks as soon as closing starts. onDestroy
     * repeats the removal for destruction that doesn't go through finish().
     */
    @Override
    public void finish() {
        super.finish();
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this);
        clearState();
    }

    @Override
    protected void onDestroy() {
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this);
        super.onDestroy();
    }

    private void clearState() {
    }

    @Override
    public String getControlValue() {
        // Null until a subject is known; when launched with only an id, that is until the first
        // successful request.
        return subject != null ? String.valueOf(subject.getId()) : null;
    }

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_subject_list;
    }

    /**
     * 获取埋点页面id
     */
    @Override
    public String getPageId() {
        return "20004";
    }

    @Override
    public Set<String> getSubQuoteList() {
        return subQuoteSet;
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        subject = intent.getParcelableExtra(PARAM_STOCK_SUBJECT);
        if (subject != null) {
            subjectId = subject.getId();
        } else {
            subjectId = NumberUtils2.parseInt(intent.getStringExtra(PARAM_STOCK_SUBJECT_ID));
        }

    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        // Inflated without a parent because the adapter attaches it as a footer.
        footerView = View.inflate(this, R.layout.common_view_bmp_tips_footer, null);
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        customTitleBar.getTitleBarRightBtn().setOnClickListener((v) -> {
            requestSubject();
            LbTrackerManager.trackClick("20004", 1);
        });
        stocksRv.setLayoutManager(new LinearLayoutManager(this));
        stockAdapter = new MarketStockAdapter(new ArrayList<>());
        stockAdapter.setShowStockCode(true);
        stockAdapter.setShowMarketTag(true);
        stockAdapter.setShowTips(false);
        stocksRv.addOnItemTouchListener(new RecyclerItemClickListener(this, stocksRv, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // the first row is the header view
                position = position - 1;
                List<Stock> stocks = stockAdapter.getData();
                // The bounds reject the header (index -1) and rows past the data, such as the
                // footer. For example, the first stock row has adapter position 1 and maps to
                // index 0.
                if (position >= 0 && position < stocks.size()) {
                    Stock stock = stocks.get(position);
                    if (stock != null) {
                        String counterId = stock.getCounter_id();
                        if (QuoteUtils.isValidCounterId(counterId)) {
                            //启动行情界面
                            ArrayList<String> countIds = new ArrayList<>();
                            // Ids are collected for every stock, without the validity check, so
                            // position still points at the tapped stock inside countIds.
                            for (Stock data : stocks) {
                                countIds.add(data.getCounter_id());
                            }
                            ServiceRouter.instance.stockDetail(position, countIds).navigation();
                            Map<String, String> sparam = new HashMap<>();
                            // The tracked order is 1-based: index 0 is sent as "1".
                            sparam.put("stock_order", String.valueOf(position + 1));
                            LbTrackerManager.trackClickWithParams("20004", 4, counterId, sparam);
                        }
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // The RecyclerView's parent provides layout params, but the view is not attached there
        // because the adapter adds it as a header.
        View headView = getLayoutInflater().inflate(R.layout.market_view_subject_head, (ViewGroup) stocksRv.getParent(), false);
        coverImage = headView.findViewById(R.id.market_iv_subject_item_group_cover);
        nameView = headView.findViewById(R.id.market_tv_rank_item_group_name);
        descView = headView.findViewById(R.id.market_iv_subject_item_group_desc);

        stockAdapter.addHeaderView(headView);
        stocksRv.setAdapter(stockAdapter);
        // Fills the header now when a subject was parcelled; otherwise it stays empty until
        // requestSubject binds the server copy.
        bindHeader();
        QuoteDataCenter.getInstance().addQuoteChangeListener(this);
        // Always fetches, even with a parcelled subject, because the stock list comes only from
        // the server.
        requestSubject();
    }

    /**
     * A null or empty list leaves the adapter, footer and subscriptions untouched. Stocks without
     * a counter id are still listed but get no quote request. hasBmpStock is recomputed from each
     * non-empty list.
     */
    private void applyStocks(List<Stock> stocks) {
        if (!CollectionUtils.isEmpty(stocks)) {
            List<StockQuoteParam> quoteParams = new ArrayList<>();
            hasBmpStock = false;
            for (Stock quote : stocks) {
                // Each stock goes through initStock before its counter id is read.
                QuoteUtils.initStock(quote);
                String countId = quote.getCounter_id();
                if (!TextUtils.isEmpty(countId)) {
                    StockQuoteParam param = new StockQuoteParam();
                    param.setCounter_id(countId);
                    param.setLast_line_no(0);
                    param.setIndex(0);
                    quoteParams.add(param);
                    if (QuoteUtils.isBmpMarket(countId)
                            && !QuoteUtils.hasRealtimeQuote(countId)) {
                        hasBmpStock = true;
                    }
                    subQuoteSet.add(countId);
                }
            }
            // Runs after the loop, once hasBmpStock is final for this list.
            updateFooter();
            stockAdapter.replaceData(stocks);
            // When quotes arrive, onQuoteListChanged redraws the whole list.
            QuoteDataCenter.getInstance().requestQuotes(quoteParams, this::onQuoteListChanged);
        }
    }

    /**
     * The footer is removed before it is added, so it never appears twice. For example, two
     * refreshes in a row that both qualify still leave a single footer.
     */
    private void updateFooter() {
        if (stockAdapter == null) {
            return;
        }
        if (footerView == null
                || !ConfigManager.getInstance().isBmpUser()
                || !hasBmpStock) {
            stockAdapter.removeFooterView(footerView);
            return;
        }
        stockAdapter.removeFooterView(footerView);
        stockAdapter.addFooterView(footerView);
    }

    @Override
    public void onQuoteDataChanged(String countryId) {

    }

    @Override
    public void onQuoteListChanged() {
        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-running applyStocks recomputes hasBmpStock and the footer from the stored list. A null or
     * empty list does nothing.
     */
    @Override
    public void onBmpMarketClear() {
        applyStocks(stockList);
    }

    private void requestSubject() {
        showProgress();
        // The second argument is "1" for a BMP user and "0" otherwise; the remaining arguments are
        // fixed.
        MarketApi2.RelatedStockApi.Companion.getStockSubject(subjectId,
                ConfigManager.getInstance().isBmpUser() ? "1" : "0", 0, "")
                .bindLifecycle(this).enqueue(new RequestCallback<StockSubject>() {
            @Override
            public void onReqSuccess(StockSubject data) {
                dismissProgress();
                // A null body only hides the progress, and the current list stays as it is.
                if (data == null) {
                    return;
                }
                stockList = data.getStocks();
                // The header is bound from the response only when no subject exists yet, so a
                // parcelled subject is not replaced by the fetched one.
                if (subject == null) {
                    subject = data;
                    bindHeader();
                }
                applyStocks(stockList);
            }

            @Override
            public void onReqFailed(int code, String reason) {
                // A failed request only hides the progress; the stocks already shown remain.
                dismissProgress();
            }
        });
    }

    /**
     * Does nothing while subject is null. Each call sets the description click listener again.
     */
    private void bindHeader() {
        if (subject != null) {
            ImageLoader.loadImage(coverImage, subject.getBanner_url());
            descView.setText(subject.getDescription());
            descView.setOnClickListener(this::onDescClick);
            nameView.setText(subject.getName());
        }
    }

    @SensorsDataInstrumented
    private void onDescClick(View v) {
        // The label is chosen from the state before expand() is called: "收起文字" when the text is
        // already expanded, "展开文字" otherwise.
        LbTrackerManager.trackClickWithValue("20004", 3, descView.isExpand() ? "收起文字" : "展开文字");
        descView.expand();
    }

}
