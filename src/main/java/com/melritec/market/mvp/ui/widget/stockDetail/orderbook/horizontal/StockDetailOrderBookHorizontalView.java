/*
 * Shows a horizontal order book card on the stock detail screen and decides when that card is
 * hidden. The constructor registers the view as a stock data watcher, and the detail, warrant and
 * market-clear callbacks either rerun loadData or update the inner DealOrderBookHorizontalView
 * directly. loadData reads the saved kline level and picks warrant or stock depths. It hands them
 * to refreshOrderBook, which runs refreshShow and then setData, and it then fetches the market
 * guide. Every setVisibility call on this view passes through the override, which forces GONE
 * while quoteLevel is nonzero. EventBus registration lasts from bindWs to unbindWs, so
 * UserBehaviorEvent can change the level only in that span.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.android.mdmarket.export.entity.MarketGuideTypeV2;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.CapitalFlowRestriction;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.SubMarketConfig;
import com.melritec.market.mvp.manager.MarketGuideV2Manager;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;

import services.ServiceHolder;

import event.UserBehaviorEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.quote.gateway.MarketClearOuterClass;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class StockDetailOrderBookHorizontalView extends BaseStockDetailConstraintView {
    private final Context context;
    @BindView(R2.id.deal_orderbook_horizontal_view)
    DealOrderBookHorizontalView dealOrderBookView;
    private MarketGuideTypeV2 marketGuide;
    /**
     * Kline level read in loadData or taken from UserBehaviorEvent; any nonzero value keeps the
     * card hidden through setVisibility.
     */
    private int quoteLevel;
    private MarketConfigureService marketConfigureService = (MarketConfigureService) ServiceHolder.INSTANCE.market().configure().get();

    private int amountPrecision;//行情的数据精度


    public StockDetailOrderBookHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registers before inflation, so watcher callbacks such as onStockDetailInitiated can
        // reach loadData once data arrives.
        iStockDetailInterface.addStockDataWatcher(this);
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_order_book_horizontal, this, true);
        // Binding fills dealOrderBookView; the returned unbinder is stored in the inherited field
        // for later release.
        unbinder = ButterKnife.bind(this, this);
    }

    public DealOrderBookHorizontalView getDealOrderBookView() {
        return dealOrderBookView;
    }


    /**
     * Every read of the params sets an 8dp bottom margin on the same object when the parent is a
     * ConstraintLayout, so a margin set elsewhere is overwritten.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams p = super.getLayoutParams();
        if (p instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) p).bottomMargin = DensityUtils.dp2px(8f);
        }
        return p;
    }

    @Override
    public void refreshData() {
    }

    /**
     * The counterId argument is replaced by the interface's current id, so callers passing
     * getCounterId() or anything else get the same result.
     */
    @Override
    public void loadData(String counterId) {
        if (iBaseSecurityInfoProvide == null || iStockDetailInterface == null) {
            return;
        }
        counterId = iStockDetailInterface.getCounterId();
        quoteLevel = KlineTypeStore.getKlineType(counterId);
        amountPrecision = iBaseSecurityInfoProvide.getAmountPrecision();
        // An unsupported level falls back to 0, the only value under which setVisibility lets the
        // card show.
        if (!MarketConfig.getInstance().isKlineTypeSupported(counterId, quoteLevel)) {
            quoteLevel = 0;
        }
        if (QuoteUtils.isWarrant(counterId)) {
            WarrantDetail warrantDetail = iStockDetailInterface.getWarrantDetail();
            refreshOrderBook(counterId, warrantDetail.getBid_depths(), warrantDetail.getAsk_depths(), warrantDetail.getBid_brokers(), warrantDetail.getAsk_brokers(), iBaseSecurityInfoProvide.getSubMarket(), warrantDetail.getTicker_size());
        } else {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            if (stockDetail != null) {
                refreshOrderBook(counterId, stockDetail.getBid_depths(), stockDetail.getAsk_depths(), stockDetail.getBid_brokers(), stockDetail.getAsk_brokers(), iBaseSecurityInfoProvide.getSubMarket(), "");
            }

        }
        // Runs after the order book refresh, so a guide with an open-account config can still hide
        // the card.
        loadMarketGuide(counterId);
    }

    /**
     * Besides the base teardown, this unregisters from EventBus and releases the inner view's
     * socket binding.
     */
    @Override
    public void unbindWs() {
        super.unbindWs();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dealOrderBookView != null) {
            dealOrderBookView.unBindWS();
        }

    }

    /**
     * Releases only the inner view and leaves the EventBus registration in place.
     */
    public void unBindWS() {
        if (dealOrderBookView != null) {
            dealOrderBookView.unBindWS();
        }
    }

    @Override
    public void onVisibleToUser() {
        dealOrderBookView.updateData();
    }

    /**
     * EventBus throws if a subscriber registers twice, so repeated bindWs calls are guarded.
     */
    @Override
    public void bindWs() {
        super.bindWs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null detail keeps the previously cached stockDetail, which refreshOrderBook later passes
     * to refreshShow.
     */
    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        if (stockDetail != null) {
            this.stockDetail = stockDetail;
        }
        loadData(getCounterId());
    }

    /**
     * Passes null for both depth lists instead of cached depths, and takes last done and ticker
     * size from the cleared detail.
     */
    @Override
    public void onQuoteClear(StockDetail stockDetail, OSLQuoteDetail.QuoteDetail quoteDetail) {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        super.onQuoteClear(stockDetail, quoteDetail);
        dealOrderBookView.setData(iStockDetailInterface.getCounterId(),
                quoteDetail.getTradeStatus(), getOrderBookPrice(),
                stockDetail.getLast_done(), null, null, getLifecycleOwner(), iBaseSecurityInfoProvide.getSubMarket(),
                amountPrecision, stockDetail.getTicker_size());
    }

    /**
     * Only stocks are handled; the reference price is reset from getOrderBookPrice together with
     * the latest last done.
     */
    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear marketClear) {
        if (iStockDetailInterface == null) {
            return;
        }
        String counterId = iStockDetailInterface.getCounterId();
        if (QuoteUtils.isStock(counterId) && dealOrderBookView != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            if (stockDetail != null) {
                dealOrderBookView.setStandardPrice(getOrderBookPrice(), stockDetail.getLast_done());
            }
        }
    }


    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        loadData(getCounterId());
    }

    /**
     * Example: with quoteLevel 2, a VISIBLE request still ends as GONE; with quoteLevel 0 the
     * requested value is applied.
     */
    @Override
    public void setVisibility(int visibility) {
        if(quoteLevel != 0) {
            super.setVisibility(GONE);
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * Unsupported counters are hidden without new data, but the click listener is attached in both
     * branches.
     */
    private void refreshOrderBook(String counterId, List<StockBidAskDepths> buy, List<StockBidAskDepths> sell, List<StockBrokerInfo> buyBrokers, List<StockBrokerInfo> sellBrokers, String subMarket, String ticker_size) {
        if (QuoteUtils.isOrderBookCardUnsupported(counterId)) {
            setVisibility(GONE);
        } else {
            // Uses the cached this.stockDetail, not the interface's current detail.
            refreshShow(iStockDetailInterface.getCounterId(), iBaseSecurityInfoProvide.getTradeStatus(), stockDetail);
            dealOrderBookView.setData(counterId, iBaseSecurityInfoProvide.getTradeStatus(),
                    getOrderBookPrice(),
                    iBaseSecurityInfoProvide.getLastDone(), buy, sell, getLifecycleOwner(), subMarket, amountPrecision, ticker_size);
        }
        dealOrderBookView.setOnOrderBookItemClickListener(this::onOrderBookItemClick);
    }

    /**
     * Checks run in order: an open-account guide config, sub market USAB, capital flow restriction
     * or an unsupported card, and for the four security types a trading-hours-only sub market
     * outside trading hours all hide the card. Other types leave visibility unchanged. With no
     * detail, upgrade stays -1 and privilege stays empty, so the NLS branch is skipped.
     */
    public void refreshShow(String counterId, int tradeStatus, StockDetail detail) {
        int upgrade = -1;
        String privilege = "";
        if (detail != null) {
            upgrade = detail.getUpgrade();
            if (!CollectionUtils.isEmpty(detail.getAvailable_levels())) {
                privilege = detail.getAvailable_levels().get(0);
            }
        }
        if (marketGuide != null && marketGuide.getOpenAccountGuideConfig() != null) {
            setVisibility(GONE);
            return;
        }
        if (detail != null && TextUtils.equals(detail.sub_market, "USAB")) {
            setVisibility(GONE);
            return;
        }
        QuoteUtils.getCode(counterId);
        // The restriction check reads the interface's stock detail, not the detail parameter.
        boolean isFlowDisable = CapitalFlowRestriction.getInstance().isRestricted(counterId, iStockDetailInterface.getStockDetail());
        if (QuoteUtils.isOrderBookCardUnsupported(counterId) || isFlowDisable) {
            setVisibility(GONE);
        } else if (QuoteUtils.isStock(counterId) || QuoteUtils.isEtf(counterId) || QuoteUtils.isFund(counterId) || QuoteUtils.isWarrant(counterId)) {
            if (SubMarketConfig.Companion.getInstance().isTradingHoursOnly(iBaseSecurityInfoProvide.getSubMarket()) && !QuoteUtils.isTrading(tradeStatus)) {
                setVisibility(GONE);
                return;
            }
            // The inner view is shown first; the US branch below may hide it again.
            dealOrderBookView.setVisibility(VISIBLE);
            if (QuoteUtils.isUsStock(counterId)) {
                // Privilege is the first available level. Example: levels ["NLS"] with upgrade 3
                // and the guide not closed shows both views, while upgrade 1 hides both.
                if (privilege.equalsIgnoreCase("NLS")) {
                    if (3 == upgrade && !MarketConfig3.isOpenAccountGuideClosed()) {
                        setVisibility(VISIBLE);
                        dealOrderBookView.setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                        dealOrderBookView.setVisibility(GONE);
                    }
                } else {
                    setVisibility(VISIBLE);
                    dealOrderBookView.setVisibility(VISIBLE);
                }
            } else {
                setVisibility(VISIBLE);
                dealOrderBookView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Casts the tapped adapter item to a depth row and forwards its price to the host only when
     * non-empty; any exception from the lookup or cast is caught and the tap is ignored.
     */
    private void onOrderBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            StockBidAskDepths item = (StockBidAskDepths) adapter.getData().get(position);
            if (item != null && !StringUtils.isEmpty(item.getPrice())) {
                iStockDetailInterface.clickPrice(item.getPrice(), this);
            }
        } catch (Exception e) {

        }
    }


    /**
     * A cached guide is reapplied without a request. Otherwise the request is tied to the
     * lifecycle owner, and a null result leaves marketGuide null, so the next loadData requests
     * again.
     */
    private void loadMarketGuide(String counterId) {
        if (TextUtils.isEmpty(counterId)) return;
        if (marketGuide != null) {
            saveMarketGuide(marketGuide);
        } else {
            MarketGuideV2Manager.INSTANCE.requestGuide(getLifecycleOwner(),
                    counterId, "", "",
                    new Function1<MarketGuideTypeV2, Unit>() {
                        @Override
                        public Unit invoke(@Nullable MarketGuideTypeV2 typeV2) {
                            saveMarketGuide(typeV2);
                            // A Java implementation of a Kotlin Function1 returning Unit; null is
                            // returned in place of Unit.INSTANCE.
                            return null;
                        }
                    });
        }
    }

    private void saveMarketGuide(MarketGuideTypeV2 guideV2) {
        marketGuide = guideV2;
        // Only hides; a guide without the config does not make the card visible again.
        if ((guideV2 == null ? null : guideV2.getOpenAccountGuideConfig()) != null) {
            setVisibility(GONE);
        }
    }

    /**
     * Runs on the main thread. quoteLevel is updated before refreshShow, so its setVisibility
     * calls already honour the new level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        if (iBaseSecurityInfoProvide != null) {
            dealOrderBookView.refreshDepthList(iBaseSecurityInfoProvide.getSubMarket());
            quoteLevel = event.getKlineType();
            if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
                return;
            }
            refreshShow(iStockDetailInterface.getCounterId(),
                    iBaseSecurityInfoProvide.getTradeStatus(), iStockDetailInterface.getStockDetail());

        }
    }

    public void setSizeChangeCallBack(DealOrderBookHorizontalView.SizeChangeListener listener) {
        dealOrderBookView.setSizeChangeCallBack(listener);
    }

    /**
     * Reference price for colouring depth rows, chosen by QuoteUtils from trade status plus
     * previous close, last done and the pretrade values; both setData and setStandardPrice use it.
     */
    private String getOrderBookPrice() {
        return QuoteUtils.getComparePrice(iBaseSecurityInfoProvide.getTradeStatus(),
                iBaseSecurityInfoProvide.getPreClose(),
                iBaseSecurityInfoProvide.getLastDone(),
                iBaseSecurityInfoProvide.getPretradeLastDone(),
                iBaseSecurityInfoProvide.getPretradeClose());
    }
}
