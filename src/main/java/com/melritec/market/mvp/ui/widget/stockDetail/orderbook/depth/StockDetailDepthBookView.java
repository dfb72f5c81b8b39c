/*
 * Shows a stock's market-depth panel: a depth chart, a buy/sell percentage bar and a tabbed order
 * book. The data comes from a REST fetch started by setCounterId and from pushed updates received
 * through the quote subscription. Both sources go through updateOrderBook. It lazily creates the
 * DepthData and DepthLevelData holders and toggles the empty state. It then parses on a background
 * thread under depthLock and refreshes the views on the UI thread while holding the same lock. The
 * selected grade is persisted in AppPreferences and pushed into both holders and the order book.
 * The host must call bindWs and unBindWS to start and stop streaming, and EventBus registration
 * follows window attach and detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.base.FixedIds;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi;
import com.melritec.market.config.MarketConfigManager;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.mvp.ui.activity.DepthOrderDetailActivity;
import com.melritec.market.mvp.ui.adapter.KTimelinePopAdapter;
import com.melritec.market.mvp.ui.widget.BuySellPercentView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.DealOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.DepthOrderBookView;
import com.melritec.market.util.LifecycleUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import com.melritec.common.kotlin.extends_.DimenUtils;
import event.TabChangeEvent;
import prefs.AppPreferences;
import callback.RequestCallback;
import app.stockdetail.IStockDetailView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.OrderBookResponseOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockDetailDepthBookView extends ConstraintLayout implements QuoteSubscriber2<OrderBookResponseOuterClass.OrderBookResponse>, Handler.Callback {
    @BindView(10402)
    LinearLayout llDepthGroupTitle;
    @BindView(12441)
    TextView tvDepthGrade;
    @BindView(9710)
    ImageView imgDepthTip;
    @BindView(12446)
    TextView tvDepthTitle;
    @BindView(13896)
    BuySellPercentView buySellPercentView;
    @BindView(12440)
    TextView tvDepthBuyPercent;
    @BindView(12445)
    TextView tvDepthSellPercent;
    @BindView(8940)
    StockDetailDepthPathView depthPathView;
    @BindView(12480)
    TextView tvEmptyView;
    @BindView(8942)
    TabPageIndicator tabPageIndicator;
    @BindView(8943)
    DepthOrderBookView depthOrderBook;
    @BindView(9957)
    View depthMore;
    @BindView(9360)
    Group groupEmpty;
    @BindView(13782)
    View vSpace;

    private String counterId;
    /**
     * Number of price levels shown. It is 10 until applyGrade reads the stored value.
     */
    private int depthGrade = 10;
    private final List<PopupListItemBean> gradeItems = new ArrayList<>();
    private final List<PopupListItemBean> detailItems = new ArrayList<>();
    private RelativePopupWindow popupWindow;
    private DepthLevelData depthLevelData;
    private DepthData depthData;
    /**
     * Guards the background parse of depthData and depthLevelData against the UI-thread reads in
     * refreshViews and the grade updates in applyGrade.
     */
    private final Object depthLock = new Object();
    /**
     * Stays null until setPrice runs. refreshViews passes it to the chart only once it is set.
     */
    private Integer precision = null;
    private final AccountService accountService = ServiceRouter.instance.accountService();
    private String subMarket;
    private boolean isVaMarket;
    private final Context context;

    public StockDetailDepthBookView(Context context) {
        this(context, null);
    }

    public StockDetailDepthBookView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public StockDetailDepthBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is attached to this view before binding, because the bound views only exist
        // after inflation.
        LayoutInflater.from(context).inflate(R.layout.market_stock_detail_depth_book_view, this, true);
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        TextViewUtils.applyTitleStyle(tvDepthTitle);
        tvDepthGrade.setOnClickListener(this::onGradeClick);
        imgDepthTip.setOnClickListener(this::onTipClick);
        tvDepthTitle.setOnClickListener(this::onTitleClick);
        tabPageIndicator.setPagerAdapter(new String[]{context.getString(R.string.market_depth_level),
                context.getString(R.string.market_depth_level_details)});
        tabPageIndicator.setOnTabChangeListener(new TabPageIndicator.TabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                // Tab index 0 maps to adapter type 1, and any other index maps to type 2.
                depthOrderBook.setAdapterType(index == 0 ? 1 : 2, isVaMarket);
                IStockDetailView detailView = getIStockDetailInterface();
                if (detailView != null) {
                    if (index == 0) {
                        NewsTrackReporter.INSTANCE.trackDepthLevel(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
                    } else {
                        NewsTrackReporter.INSTANCE.trackDepthDetails(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
                    }
                }
            }
        });
        buySellPercentView.setPercentChangeCallBack(new BuySellPercentView.PercentChangeCallback() {
            @Override
            public void onPercentChanged(String buyPercent, String sellPercent) {
                tvDepthBuyPercent.setText(buyPercent);
                tvDepthSellPercent.setText(sellPercent);
            }
        });
        depthMore.setOnClickListener(v -> onMoreClick(context, v));
        // Runs before any data has arrived, so only the stored grade is shown and applied to the
        // order book; the data holders are still null at this point.
        applyGrade();
        depthPathView.setOnTouchDownCallback(new StockDetailDepthPathView.TouchDownCallback() {
            @Override
            public void onTouchDown() {
                IStockDetailView detailView = getIStockDetailInterface();
                if (detailView != null) {
                    NewsTrackReporter.INSTANCE.trackDepthLevel(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
                }
            }
        });
    }

    /**
     * Re-reads the persisted grade, defaulting to 10. It applies the grade to both holders under
     * the lock, recomputes them, and then redraws with isRefresh true.
     */
    private void applyGrade() {
        depthGrade = AppPreferences.getInt("depth_order_book_grade", 10);
        tvDepthGrade.setText(depthGrade + "");
        depthOrderBook.setGrade(depthGrade);
        synchronized (depthLock) {
            if (depthData != null) {
                depthData.setGrade(depthGrade);
                depthData.refresh();
            }
            if (depthLevelData != null) {
                depthLevelData.setGrade(depthGrade);
                depthLevelData.refresh();
            }
        }
        refreshViews(true);
    }

    /**
     * Holds depthLock while the chart, the percentage bar and the order book read the parsed data,
     * so a background parse cannot change it partway through a refresh.
     */
    private void refreshViews(boolean isRefresh) {
        synchronized (depthLock) {
            if (depthPathView != null) {
                if (precision != null) {
                    depthPathView.updateAmountPrecision(precision);
                }
                depthPathView.setOrderDepthDataParse(depthLevelData, isRefresh);
            }
            depthPathView.setVAHK(isVaMarket);
            updateBuySellPercent();
            if (depthOrderBook != null) {
                depthOrderBook.refreshAdapter(isRefresh, isVaMarket);
            }
        }
    }

    private void showGradePopup() {
        // Items are loaded lazily when setSubMarket ran before a counterId existed; the list can
        // still stay empty afterwards.
        if (gradeItems.size() == 0) {
            loadGradeItems(subMarket);
        }
        for (int i = 0, size = gradeItems.size(); i < size; i++) {
            PopupListItemBean item = gradeItems.get(i);
            // Marks only the option equal to the current grade as selected.
            item.setSelect(depthGrade == item.getValue());
        }
        View v = LayoutInflater.from(context).inflate(R.layout.market_view_popup_list, null);
        // A new focusable popup, 84 dp wide, is built on every open.
        popupWindow = new RelativePopupWindow(v, DimenUtils.dpToPx(84), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rv = v.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        KTimelinePopAdapter adapter = new KTimelinePopAdapter(R.layout.market_us_stock_choose_item, gradeItems);
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new RecyclerItemClickListener(context, rv, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupWindow.dismiss();
                int grade = gradeItems.get(position).getValue();
                // The grade must be saved before applyGrade runs, because applyGrade reads it back
                // from preferences.
                AppPreferences.putInt("depth_order_book_grade", grade);
                applyGrade();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        popupWindow.showOnAnchor(tvDepthGrade, 2, 4, DensityUtils.dpToPx(10), 0, true);
    }

    private boolean getDepthChartShow() {
        return AppPreferences.getBoolean("depth_chart_show", true);
    }

    public void setCounterId(String counterId) {
        // TextUtils.equals treats two nulls as equal, so repeating the same counter does not
        // refetch data.
        if (TextUtils.equals(counterId, this.counterId)) {
            return;
        }
        this.counterId = counterId;
        isVaMarket = QuoteUtils.isVariantStyle(counterId);
        getDepthData();
        // Variant-style markets hide the more link, the tip icon, the bottom space and the tabs,
        // and they use their own title.
        if (isVaMarket) {
            depthMore.setVisibility(GONE);
            imgDepthTip.setVisibility(GONE);
            hideBottomSpace();
            tabPageIndicator.setVisibility(View.GONE);
            tvDepthTitle.setText(R.string.market_stock_detail_book_depth_title_va);
        }
        tvDepthBuyPercent.setTextColor(accountService.getRiseColorSpecial(isVaMarket));
        tvDepthSellPercent.setTextColor(accountService.getFallColorSpecial(isVaMarket));
    }

    public void getDepthData() {
        // Without a LifecycleOwner found from this view, nothing is fetched. The request is tied
        // to that lifecycle, and a failure leaves the current display unchanged.
        LifecycleOwner lifecycleOwner = LifecycleUtils.findLifecycleOwner(this);
        if (lifecycleOwner == null) {
            return;
        }
        MarketApi.INSTANCE.getOrderBook(counterId, 2).bindLifecycle(lifecycleOwner).enqueue(new RequestCallback<OrderBookResponseOuterClass.OrderBookResponse>() {
            @Override
            public void onReqSuccess(OrderBookResponseOuterClass.OrderBookResponse response) {
                // The REST result passes isRefresh true, while pushed updates pass false.
                updateOrderBook(response, true);
            }

            @Override
            public void onReqFailed(int errorCode, String message) {

            }
        });
    }

    private void updateOrderBook(OrderBookResponseOuterClass.OrderBookResponse response, boolean isRefresh) {
        // The holders are created from the first response's counterId and given the current grade;
        // DepthData is handed to the order book only once.
        if (depthData == null) {
            depthData = DepthData.create(response.getCounterId());
            depthData.setGrade(depthGrade);
            depthOrderBook.setOrderDepthDataParse(depthData);
        }
        if (depthLevelData == null) {
            depthLevelData = DepthLevelData.createLevels(response.getCounterId());
            depthLevelData.setGrade(depthGrade);
        }
        // The book counts as empty only when both asks and bids have no orders. The empty text is
        // chosen from the trade status when the host activity provides it.
        if (response.getAsks().getOrdersList().size() == 0 && response.getBids().getOrdersList().size() == 0) {
            tvEmptyView.setVisibility(VISIBLE);
            groupEmpty.setVisibility(GONE);
            if (getIStockDetailInterface() != null && getIStockDetailInterface().getIBaseSecurityInfoProvide() != null) {
                setEmptyText(getIStockDetailInterface().getIBaseSecurityInfoProvide().getTradeStatus());
            }
        } else {
            tvEmptyView.setVisibility(GONE);
            groupEmpty.setVisibility(VISIBLE);
            if (isVaMarket) {
                depthMore.setVisibility(GONE);
                tabPageIndicator.setVisibility(GONE);
            }
        }
        // Visibility changes happen on the calling thread, and only the parse is moved to the
        // background.
        ThreadUtils.background.execute(() -> dispatchOrderBook(response, isRefresh));
    }

    // parses the order book off the main thread, then refreshes the views on the main thread
    private void dispatchOrderBook(OrderBookResponseOuterClass.OrderBookResponse response, boolean isRefresh) {
        synchronized (depthLock) {
            // Both holders are parsed under one lock, so refreshViews never sees one of them
            // updated and the other stale.
            depthData.parse(response);
            depthLevelData.parse(response);
        }
        ThreadUtils.runOnUiThread(() -> refreshDepthViews(isRefresh));
    }

    private void refreshDepthViews(boolean isRefresh) {
        refreshViews(isRefresh);
    }

    private IStockDetailView getIStockDetailInterface() {
        // Works only when the view's own context implements IStockDetailView. Otherwise this
        // returns null, and every tracking call guarded by it is skipped.
        if (getContext() instanceof IStockDetailView) {
            return (IStockDetailView) getContext();
        }
        return null;
    }

    private void openOrderBookIntro() {
        UrlRouter.open(getContext(), ConfigManager2.getInstance().getUrl("Introduction_Of_OrderBook"));
        IStockDetailView detailView = getIStockDetailInterface();
        if (detailView != null) {
            NewsTrackReporter.INSTANCE.trackIntroClick(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
        }
    }

    private void loadGradeItems(String subMarket) {
        // Returns without clearing the list when the counter or the sub-market is missing.
        if (StringUtils.isBlank(counterId) || TextUtils.isEmpty(subMarket)) {
            return;
        }
        gradeItems.clear();
        int maxGrade = MarketConfig4.Companion.getInstance().getMaxGrade(subMarket);
        List<Integer> gradeRange = MarketConfigManager.getInstance().getGradeList(subMarket);
        if (!CollectionUtils.isEmpty(gradeRange)) {
            for (int j = 0, size = gradeRange.size(); j < size; j++) {
                Integer grade = gradeRange.get(j);
                // Keeps configured grades up to the sub-market maximum. For example, [5, 10, 20,
                // 40] with a maximum of 20 gives 5, 10 and 20.
                if (maxGrade >= grade) {
                    gradeItems.add(new PopupListItemBean(String.valueOf(grade), grade, false));
                }
            }
        }

        // The grade selector is hidden when there is at most one option to choose from.
        tvDepthGrade.setVisibility(gradeItems.size() <= 1 ? GONE : VISIBLE);
    }

    public void hideBottomSpace() {
        vSpace.setVisibility(GONE);
    }

    private void updateBuySellPercent() {
        // Skipped before the first response creates depthData.
        if (depthData == null) {
            return;
        }
        long bigBuyCount = depthData.buyVolume;
        long bigSellCount = depthData.sellVolume;
        if (buySellPercentView == null) {
            return;
        }
        buySellPercentView.refreshBuySellColor(isVaMarket);
        buySellPercentView.setBuySellPercent(bigBuyCount, bigSellCount);
    }


    @SensorsDataInstrumented
    private void onGradeClick(View v) {
        showGradePopup();
        IStockDetailView detailView = getIStockDetailInterface();
        if (detailView != null) {
            NewsTrackReporter.INSTANCE.trackGradeClick(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTipClick(View v) {
        openOrderBookIntro();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTitleClick(View v) {
        // For variant-style markets a title click is only tracked and does not open the intro.
        if (isVaMarket) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        openOrderBookIntro();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onMoreClick(Context context, View v) {
        // Passes the currently selected tab, so the detail screen opens on the same one.
        DepthOrderDetailActivity.Companion.start(context, counterId, tabPageIndicator.getSelectedTabIndex());
        IStockDetailView detailView = getIStockDetailInterface();
        if (detailView != null) {
            NewsTrackReporter.INSTANCE.trackMoreClick(detailView.getStockDetail().getStock_name(), detailView.getCounterId(), String.valueOf(detailView.getTpl()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(@NonNull TabChangeEvent event) {
        int changeToPage = event.getPosition();
        tabPageIndicator.setCurrentItem(changeToPage);
        depthOrderBook.setAdapterType(changeToPage == 0 ? 1 : 2, isVaMarket);
    }

    @Override
    public boolean accept(int code) {
        // Only pushes carrying code 109 are delivered to this subscriber.
        return code == 109;
    }

    @Override
    public Context getSubscriberContext() {
        return getContext();
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void onReceiveData(OrderBookResponseOuterClass.OrderBookResponse data) {
        if (data != null) {
            // Null pushes are ignored. Others update the book without the refresh flag.
            updateOrderBook(data, false);
        }
    }

    @Override
    public void onUnSubscribe() {

    }

    public void bindWs() {
        // Does nothing until setCounterId has set a counter, so it must be called after
        // setCounterId.
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        QuoteDataCenter.getInstance().subscribeDepth(counterId, this);
    }

    public void unBindWS() {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        // Both order-book subscriptions (brief book and total view) for this counter are released together.
        QuoteDataCenter.getInstance().unsubscribeDepth(counterId, this);
    }


    public void setPriceClickListener(DealOrderBookView.PriceClickListener priceClickListener) {
        if (depthOrderBook != null) {
            depthOrderBook.setPriceClickListener(priceClickListener);
        }
    }


    private Handler handler = new Handler(this);

    private void scheduleRefresh() {
        // Drops any pending message and then posts one after 100 ms, so a burst of calls collapses
        // into a single message.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 100);
    }


    public void setEmptyText(int tradeStatus) {
        // Status 204 selects the market-break message; any other status selects the generic empty
        // message.
        if (tradeStatus == 204) {
            tvEmptyView.setText(R.string.market_depth_order_empty_market_break);
        } else {
            tvEmptyView.setText(R.string.market_depth_order_empty);
        }
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with unregistration on detach, so events reach only an attached
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setPrice(String price, int precision, DecimalFormat amountFormat) {
        this.depthPathView.setLastDoneFormat(amountFormat);
        depthOrderBook.setAmountPrecision(precision);
        depthOrderBook.setComparePrice(price);
        // Stored so that later refreshViews calls re-apply it to the chart.
        this.precision = precision;
        if (depthPathView != null) {
            depthPathView.notifyAmountPrecision(precision);
        }
    }

    public void setSubMarket(String subMarket) {
        // Grade options are rebuilt only when the sub-market actually changes.
        if (!TextUtils.equals(subMarket, this.subMarket)) {
            this.subMarket = subMarket;
            loadGradeItems(subMarket);
        }
    }

    public void clearMarket() {
        getDepthData();
    }

    public void setBboBidAskPrice(String bboBidPrice, String bboAskPrice) {
        // Skips the adapter refresh when neither best bid nor best ask has changed.
        if (TextUtils.equals(bboBidPrice, depthOrderBook.getBboBid()) && TextUtils.equals(bboAskPrice, depthOrderBook.getBboAsk())) {
            return;
        }
        depthOrderBook.setBboBid(bboBidPrice);
        depthOrderBook.setBboAsk(bboAskPrice);
        depthOrderBook.refreshAdapter(false, isVaMarket);
    }

    public void onVisibleToUser() {
        // Redraws from the data already parsed, without fetching again.
        refreshViews(true);
    }


    public void onMarketStatusChange() {
        // Refetches the full book over REST.
        getDepthData();
    }
}
