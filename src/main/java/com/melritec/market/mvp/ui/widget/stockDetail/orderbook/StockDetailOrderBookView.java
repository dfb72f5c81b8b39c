/*
 * Renders the order book card on a stock detail page. The card holds a DealOrderBookView for
 * bid/ask levels and broker queues, a depth book inflated from a ViewStub when the sub-market has
 * depth permission, and guide cards for opening an account or getting depth.
 * onStockDetailInitiated and onWarrantDetailInitiated both call loadData. loadData picks the
 * warrant, overnight or regular depth lists, passes them to bindOrderBookData, and then loads the
 * guide config that applyGuide turns into card text and visibility. Websocket callbacks (quote
 * clear, market clear, market time, auth) reset or reprice both books, and price taps from either
 * book go to iStockDetailInterface.clickPrice.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import guideevent.DepthGuideEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.android.mdmarket.export.entity.MarketConfigure;
import com.melritec.android.mdmarket.export.entity.MarketGuideTypeV2;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.mvp.manager.MarketGuideV2Manager;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth.StockDetailDepthBookView;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import auth.AuthEvent;

import event.UserBehaviorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.quote.gateway.MarketClearOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import ui.ViewHelper;

import app.stockdetail.IStockDetailView;

public class StockDetailOrderBookView extends BaseStockDetailView {

    /**
     * Guide card height in dp; applyGuide converts it to pixels.
     */
    private static final int guideCardHeight = 80;

    /**
     * Context passed to the constructor, used for string lookups in getCloseStr and the
     * close-confirmation dialog.
     */
    private final Context context;

    @BindView(R2.id.root_card_view)
    View rootCardView;

    @BindView(R2.id.open_account_info)
    View openAccountInfo;

    @BindView(R2.id.bbo_open_account_view)
    Group bboOpenAccountView;

    @BindView(R2.id.bbo_open_account_info_tv)
    TextView bboOpenAccountInfoTv;

    @BindView(R2.id.tv_guide_title)
    TextView tvGuideTitle;

    @BindView(R2.id.tv_guide_desc)
    TextView tvGuideDesc;

    @BindView(R2.id.dealOrderBookView)
    DealOrderBookView dealOrderBookView;

    /**
     * Fragment manager for the close-confirmation dialog, set by setFragmentManager or taken from
     * iStockDetailInterface in loadData; while null, closeOpenAccountInfoClick shows nothing.
     */
    private FragmentManager fragmentManager2;
    @BindView(R2.id.vs_depth_book_view)
    ViewStub vsDepthBookView;

    /**
     * Null until showDepthBookView inflates vsDepthBookView, which only happens when the
     * sub-market has depth permission, so callers check for null before using it.
     */
    StockDetailDepthBookView depthBookView;

    @BindView(R2.id.vs_depth_guide)
    ViewStub vsDepthGuide;

    /**
     * Root of the depth guide card; it and the three views below are assigned together by
     * initDepthGuideView and stay null until a depth guide config first arrives.
     */
    View rootDepthCardView;

    TextView tvDepthGuideSubTitle;

    TextView tvDepthGuideJump;

    TextView tvDepthGuideTitle;

    ImageView ivDepthGuideClose;

    /**
     * Guide last passed to applyGuide; once non-null, loadGuide reapplies it instead of requesting
     * it again.
     */
    private MarketGuideTypeV2 guideType;

    /**
     * Set after the first depth book exposure report so trackStockExposure reports at most once
     * per view instance.
     */
    private boolean hasTracked = false;

    public StockDetailOrderBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1));
        // Inflates into this view before ButterKnife.bind, because the bound fields only exist
        // after inflation.
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_order_book, this, true);
        setOrientation(VERTICAL);
        unbinder = ButterKnife.bind(this, this);
        float radius = DensityUtils.dp2px(context.getResources().getDimension(R.dimen.button_radius_m_1));
        @ColorRes int color = R.color.common_color_new_brand;
        // The eight values are x/y radius pairs for the four corners, giving the button an even
        // rounded brand-colored background; initDepthGuideView builds the same shape for the depth
        // guide button.
        Drawable drawableButton = DrawableUtils.INSTANCE.createDrawable(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        bboOpenAccountInfoTv.setBackground(drawableButton);
        dealOrderBookView.setOnPriceClickListener(this::onDealPriceClick);
        // Passes the deal book's current ask and bid to the depth book, but only while the depth
        // book is inflated and not GONE.
        dealOrderBookView.setOrderBookPriceChangeBack(new DealOrderBookView.PriceChangeListener() {
            @Override
            public void onPriceChanged(String ask, String bid) {
                if (depthBookView != null && depthBookView.getVisibility() != GONE) {
                    depthBookView.setBboBidAskPrice(ask, bid);
                }
            }
        });

        if (depthBookView != null) {
            depthBookView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the close-dialog message: the guide's localized close_map text, or the string
     * resource when no guide is loaded or the lookup throws (for example a null config from
     * getOpenAccountGuideConfig).
     */
    private String getCloseStr() {
        if (guideType == null) {
            return context.getString(R.string.market_bbo_open_account_dialog_info);
        }
        try {
            return MarketConfigure.getLanguageByMap(getOpenAccountGuideConfig().close_map);
        } catch (Exception e) {
            return context.getString(R.string.market_bbo_open_account_dialog_info);
        }
    }

    /**
     * Turns a missing guide or a throwing lookup into null, so callers need only a null check.
     */
    private MarketConfigure.GuideConfig getOpenAccountGuideConfig() {
        if (guideType == null) {
            return null;
        }
        try {
            return guideType.getOpenAccountGuideConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reference price the books compare levels against, computed by QuoteUtils from trade status,
     * pre-close, last done, post-trade close and pre-trade close; it is recomputed on each call so
     * it follows the provider's current values.
     */
    private String getOrderBookPrice() {
        return QuoteUtils.calcComparePrice(iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getPreClose(),
                iBaseSecurityInfoProvide.getLastDone(), iBaseSecurityInfoProvide.getPostTradeClose(), iBaseSecurityInfoProvide.getPretradeClose());
    }

    /**
     * Stores the guide, then shows the open-account card only when a config exists and the user
     * has not closed it. The depth guide is considered only when the open-account card is not
     * visible, so both cards never show at once.
     */
    private void applyGuide(MarketGuideTypeV2 data) {
        guideType = data;
        MarketConfigure.GuideConfig guideConfig = getOpenAccountGuideConfig();
        if (guideConfig != null) {
            tvGuideDesc.setText(MarketConfigure.getLanguageByMap(guideConfig.desc_map));
            bboOpenAccountInfoTv.setText(MarketConfigure.getLanguageByMap(guideConfig.button_map));
            tvGuideTitle.setText(MarketConfigure.getLanguageByMap(guideConfig.title_map));
            bboOpenAccountView.setVisibility(MarketConfig3.isOpenAccountGuideClosed() ? GONE : VISIBLE);
            // Only the open-account branch sets this height; when no config exists the group is
            // simply hidden.
            ViewGroup.LayoutParams layoutParams = openAccountInfo.getLayoutParams();
            // Fixes the guide card height at 80 dp, converted to pixels, whenever an open-account
            // guide config exists.
            layoutParams.height = DensityUtils.dp2px(guideCardHeight);
            openAccountInfo.setLayoutParams(layoutParams);
        } else {
            bboOpenAccountView.setVisibility(GONE);
        }
        if (bboOpenAccountView.getVisibility() == VISIBLE) {
            rootCardView.setPadding(0, 0, 0, 0);
        }
        if (bboOpenAccountView.getVisibility() == VISIBLE) {
            if (rootDepthCardView != null) {
                rootDepthCardView.setVisibility(GONE);
            }
        } else {
            // A null guide or a guide without a depth config leaves the depth card untouched, so
            // it keeps whatever visibility it had before.
            MarketConfigure.GuideConfig depthGuideConfig = guideType == null ? null : guideType.getDepthGuideConfig();
            if (depthGuideConfig != null) {
                // Inflates the depth guide stub on first use; later calls reuse the same views and
                // only rewrite text and listeners.
                initDepthGuideView();
                tvDepthGuideSubTitle.setText(MarketConfigure.getLanguageByMap(depthGuideConfig.desc_map));
                tvDepthGuideJump.setText(MarketConfigure.getLanguageByMap(depthGuideConfig.button_map));
                tvDepthGuideTitle.setText(MarketConfigure.getLanguageByMap(depthGuideConfig.title_map));
                // Each applyGuide call replaces this listener, so the button opens the guide_url
                // of the latest depth config.
                tvDepthGuideJump.setOnClickListener(v -> {
                    if (depthGuideConfig != null) {
                        UrlRouter.open(depthGuideConfig.guide_url);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                ivDepthGuideClose.setOnClickListener(this::onDepthGuideCloseClick);
                // Hidden when the user has closed the depth guide or already has depth permission
                // for the sub-market; for example, a user with permission never sees it even if it
                // was never closed.
                rootDepthCardView.setVisibility(MarketConfig3.isDepthGuideClosed() ||
                        MarketConfig4.Companion.getInstance().hasDepthPermission(iBaseSecurityInfoProvide.getSubMarket()) ? GONE : VISIBLE);
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and later calls only make
     * it visible again; the price click listener is attached once at inflation.
     */
    private void showDepthBookView() {
        if (depthBookView == null) {
            depthBookView = (StockDetailDepthBookView) vsDepthBookView.inflate();
            depthBookView.setPriceClickListener(this::onDepthPriceClick);
        }
        depthBookView.setVisibility(VISIBLE);
    }

    /**
     * The rootDepthCardView null check guards against a second inflate of vsDepthGuide and against
     * rebuilding the button background and bold title.
     */
    private void initDepthGuideView() {
        if (rootDepthCardView == null) {
            rootDepthCardView = vsDepthGuide.inflate();
            tvDepthGuideSubTitle = rootDepthCardView.findViewById(R.id.tv_depth_guide_sub_title);
            tvDepthGuideJump = rootDepthCardView.findViewById(R.id.tv_depth_guide_jump);
            tvDepthGuideTitle = rootDepthCardView.findViewById(R.id.tv_depth_guide_title);
            ivDepthGuideClose = rootDepthCardView.findViewById(R.id.iv_close_depth_guide);
            float radius = DensityUtils.dp2px(getContext().getResources().getDimension(R.dimen.button_radius_m_1));
            @ColorRes int color = R.color.common_color_new_brand;
            Drawable drawableButton = DrawableUtils.INSTANCE.createDrawable(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            tvDepthGuideJump.setBackground(drawableButton);
            ViewHelper.makeBold(tvDepthGuideTitle);
        }
    }

    /**
     * Saves the closed flag so later applyGuide and refreshShow calls keep the open-account card
     * hidden, and hides the whole root card right away.
     */
    @SensorsDataInstrumented
    private void onOpenAccountConfirm(CommonDialog dialog, View v) {
        dialog.dismiss();
        MarketConfig3.setOpenAccountGuideClosed(true);
        rootCardView.setVisibility(GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Registers only when not already registered, because EventBus throws on a second registration
     * of the same subscriber.
     */
    @Override
    public void bindWs() {
        super.bindWs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Saves the closed flag so applyGuide keeps the depth guide hidden, then hides the card now.
     */
    @SensorsDataInstrumented
    private void onDepthGuideCloseClick(View v) {
        MarketConfig3.setDepthGuideClosed(true);
        rootDepthCardView.setVisibility(GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDepthPriceClick(String price) {
        iStockDetailInterface.clickPrice(price, this);
    }

    private void onDealPriceClick(String price) {
        iStockDetailInterface.clickPrice(price, this);
    }

    /**
     * Reads the tapped level from the adapter data and ignores levels with an empty price; a
     * failed cast or out-of-range position is swallowed, so such a tap does nothing.
     */
    private void onOrderBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            StockBidAskDepths value = (StockBidAskDepths) adapter.getData().get(position);
            if (value != null && !StringUtils.isEmpty(value.getPrice())) {
                iStockDetailInterface.clickPrice(value.getPrice(), this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty counter id loads nothing. A cached guide is reapplied at once. Otherwise the guide
     * is requested for the counter id and its derived market, tied to the lifecycle owner, and the
     * result, even null, goes to applyGuide.
     */
    private void loadGuide(String counterId) {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        if (guideType != null) {
            applyGuide(guideType);
            return;
        }
        MarketGuideV2Manager.INSTANCE.requestGuide(getLifecycleOwner(), counterId, QuoteUtils.getMarket(counterId), "", new Function1<MarketGuideTypeV2, Unit>() {
            @Override
            public Unit invoke(@Nullable MarketGuideTypeV2 s) {
                applyGuide(s);
                return null;
            }
        });
    }

    /**
     * Hides this whole view when the counter has no depth support. Otherwise refreshShow decides
     * which cards show, the depth book is repriced if present, and the deal book gets the lists.
     * The item click listener is set in both branches.
     */
    private void bindOrderBookData(String counterID, List<StockBidAskDepths> bidDepths, List<StockBidAskDepths> askDepths,
                                   List<StockBrokerInfo> bidBrokers, List<StockBrokerInfo> askBrokers, String tickerSize) {
        if (!QuoteUtils.isDepthSupported(counterID)) {
            setVisibility(GONE);
        } else {
            // Uses the interface's counter id and the stockDetail field kept by
            // onStockDetailInitiated, not the counterID argument.
            refreshShow(iStockDetailInterface.getCounterId(), stockDetail);
            if (depthBookView != null) {
                depthBookView.setPrice(getOrderBookPrice(), iBaseSecurityInfoProvide.getAmountPrecision(), iStockDetailInterface.lastDoneDecimalFormat());
            }
            dealOrderBookView.setData(counterID, iBaseSecurityInfoProvide.getTradeStatus(), getOrderBookPrice(),
                    iBaseSecurityInfoProvide.getLastDone(), bidDepths, askDepths, bidBrokers, askBrokers,
                    getLifecycleOwner(), iBaseSecurityInfoProvide.getSubMarket(),
                    iBaseSecurityInfoProvide.getAmountPrecision(), tickerSize);
        }
        dealOrderBookView.setOnOrderBookItemClickListener(this::onOrderBookItemClick);
    }

    /**
     * Reapplies the background after a skin change, as the constructor did.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1));
    }

    @OnClick(R2.id.bbo_open_account_info_tv)
    public void openAccountClick() {
        MarketConfigure.GuideConfig guideConfig = getOpenAccountGuideConfig();
        if (guideConfig != null) {
            UrlRouter.open(guideConfig.guide_url);
            trackEvent(MarketConfigure.getLanguageByMap(guideConfig.button_map), iStockDetailInterface.getCounterId());
        }
    }

    public DealOrderBookView getDealOrderBookView() {
        return dealOrderBookView;
    }

    /**
     * Returns the whole view, so the entire order book is hidden from share captures.
     */
    @Override
    public List<View> getShareHideViews() {
        List<View> views = new ArrayList<>();
        views.add(this);
        return views;
    }

    /**
     * Does nothing until both providers are present. The counter id is read from
     * iStockDetailInterface, and depth permission for the sub-market decides whether the depth
     * book is shown, priced, socket-bound and reported, or hidden.
     */
    @Override
    public void loadData(String counterID) {
        if (iBaseSecurityInfoProvide != null && iStockDetailInterface != null) {
            fragmentManager2 = iStockDetailInterface.getFragmentManger();
            if (iBaseSecurityInfoProvide == null) {
                dealOrderBookView.setData(iStockDetailInterface.getCounterId(), -1, "", "", null, null,
                        null, null, getLifecycleOwner(), iBaseSecurityInfoProvide.getSubMarket(),
                        iBaseSecurityInfoProvide.getAmountPrecision(), "");
                return;
            }
            String counterId = iStockDetailInterface.getCounterId();
            if (MarketConfig4.Companion.getInstance().hasDepthPermission(iBaseSecurityInfoProvide.getSubMarket())) {
                showDepthBookView();
                depthBookView.setCounterId(counterId);
                depthBookView.setPrice(getOrderBookPrice(), iBaseSecurityInfoProvide.getAmountPrecision(), iStockDetailInterface.lastDoneDecimalFormat());
                depthBookView.setSubMarket(iBaseSecurityInfoProvide.getSubMarket());
                depthBookView.bindWs();
                trackStockExposure();
            } else if (depthBookView != null) {
                depthBookView.setVisibility(GONE);
            }
            // Warrants take their lists from WarrantDetail; for stocks, the overnight bid/ask
            // lists are used when the parsed trade status counts as overnight, and the regular
            // lists otherwise.
            if (QuoteUtils.isWarrant(counterId)) {
                WarrantDetail warrantDetail = iStockDetailInterface.getWarrantDetail();
                bindOrderBookData(counterId, warrantDetail.getBid_depths(), warrantDetail.getAsk_depths(),
                        warrantDetail.getBid_brokers(), warrantDetail.getAsk_brokers(), warrantDetail.getTicker_size());
            } else {
                StockDetail stockDetail = iStockDetailInterface.getStockDetail();
                // With no stock detail no order book data is bound, but the guide below still
                // loads.
                if (stockDetail != null) {
                    if (QuoteUtils.isOvernight(NumberUtils2.toInt(stockDetail.getTrade_status()))) {
                        bindOrderBookData(counterId, stockDetail.overnight_bid_depths, stockDetail.overnight_ask_depths,
                                stockDetail.getBid_brokers(), stockDetail.getAsk_brokers(), stockDetail.getTicker_size());
                    } else {
                        bindOrderBookData(counterId, stockDetail.getBid_depths(), stockDetail.getAsk_depths(),
                                stockDetail.getBid_brokers(), stockDetail.getAsk_brokers(), stockDetail.getTicker_size());
                    }
                }
            }
            loadGuide(counterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDepthGuideEvent(DepthGuideEvent event) {

    }

    /**
     * Skips everything until both providers are set. It gives the deal book new empty lists, not
     * nulls, and keeps trade status, reference price, last done and tick size, so the book shows
     * empty levels at current prices.
     */
    @Override
    public void onQuoteClear(StockDetail stockDetail, OSLQuoteDetail.QuoteDetail quoteDetail) {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) return;
        super.onQuoteClear(stockDetail, quoteDetail);
        dealOrderBookView.setData(iStockDetailInterface.getCounterId(), quoteDetail.getTradeStatus(),
                getOrderBookPrice(), stockDetail.getLast_done(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                getLifecycleOwner(), iBaseSecurityInfoProvide.getSubMarket(),
                iBaseSecurityInfoProvide.getAmountPrecision(), stockDetail.getTicker_size());
        if (depthBookView != null) {
            depthBookView.setPrice(getOrderBookPrice(), iBaseSecurityInfoProvide.getAmountPrecision(), iStockDetailInterface.lastDoneDecimalFormat());
            // Lets the depth book react to the new trade status after it has been repriced.
            depthBookView.onMarketStatusChange();
        }
    }

    /**
     * The depth book's empty text follows the trade status. The stockDetail field is only
     * overwritten with non-null values, so a null detail keeps the previous one while loadData
     * still runs.
     */
    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        if (stockDetail != null && depthBookView != null) {
            depthBookView.setEmptyText(NumberUtils2.toInt(stockDetail.getTrade_status()));
            depthBookView.onMarketStatusChange();
        }
        if (stockDetail != null) {
            this.stockDetail = stockDetail;
        }
        loadData(getCounterID());
    }

    /**
     * Any user behavior event makes the deal book refresh its depth list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        dealOrderBookView.refreshDepthList();
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        if (depthBookView != null) {
            depthBookView.onVisibleToUser();
        }
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        loadData(getCounterID());
    }

    /**
     * After websocket auth succeeds, rebinds the depth book's socket if it has been inflated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSAuthSuccess(AuthEvent event) {
        if (depthBookView != null) {
            depthBookView.bindWs();
        }
    }

    /**
     * The depth book is always cleared. The deal book is cleared and both books repriced only when
     * QuoteUtils says this counter needs clearing on market clear and a stock detail exists.
     */
    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear response) {
        if (depthBookView != null) {
            depthBookView.clearMarket();
        }

        if (iStockDetailInterface != null && QuoteUtils.needClearOnMarketClear(iStockDetailInterface.getCounterId())) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            if (stockDetail != null) {
                if (dealOrderBookView != null) {
                    dealOrderBookView.setStandardPrice(getOrderBookPrice(), stockDetail.getLast_done());
                    dealOrderBookView.clear();
                }
                if (depthBookView != null) {
                    depthBookView.setPrice(getOrderBookPrice(), iBaseSecurityInfoProvide.getAmountPrecision(), iStockDetailInterface.lastDoneDecimalFormat());
                }
            }
        }
    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime time) {
        super.onWsMarketTime(time);
        // Tells the depth book about a status change only when the pushed trade status differs
        // from the provider's current one.
        if (time.getTradeStatus() != iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus() && depthBookView != null) {
            depthBookView.onMarketStatusChange();
        }


    }

    @Override
    public void refreshData() {

    }

    /**
     * bboType is the first available level, or "" when there are none; upgrade stays -1 without a
     * detail. Without a sub-market it returns early and leaves every card's visibility as it was.
     */
    public void refreshShow(String counterId, StockDetail stockDetail) {
        String bboType = "";
        int upgrade = -1;
        if (stockDetail != null) {
            upgrade = stockDetail.getUpgrade();
            bboType = CollectionUtils.isEmpty(stockDetail.getAvailable_levels()) ? "" : stockDetail.getAvailable_levels().get(0);
        }
        if (TextUtils.isEmpty(iBaseSecurityInfoProvide.getSubMarket())) {
            return;
        }
        // A missing broker config counts as having both broker support and queue access, so the
        // card is shown by default.
        ChartViewIdManager.BrokerConfig brokerConfig = MarketConfig4.Companion.getInstance().getBrokerConfig(iBaseSecurityInfoProvide.getSubMarket());
        //没有深度的配置 默认当成是有获取到经纪商队列权限的
        boolean hasHasAccess = true;
        boolean hasBroker = true;
        if (brokerConfig != null) {
            hasBroker = brokerConfig.getHasBroker();
            hasHasAccess = MarketConfig4.Companion.getInstance().hasBrokerQueuePermission(iBaseSecurityInfoProvide.getSubMarket());
        }
        // Example: a market with broker config where hasBroker is false and the user lacks queue
        // permission hides the card, while having either one keeps it visible.
        if (!QuoteUtils.isDepthSupported(counterId) || QuoteUtils.isOrderBookCardUnsupported(counterId)) {
            rootCardView.setVisibility(GONE);
        } else if (!hasBroker && !hasHasAccess) {
            //当前不在经济商队列的交易所 且 用户没有权限获取到经纪商队列不显示卖出卖出详情列表
            rootCardView.setVisibility(GONE);
        } else {
            rootCardView.setVisibility(VISIBLE);
            dealOrderBookView.setVisibility(VISIBLE);
            // Among BBO markets, the open-account card shows only for level "NLS" with upgrade 3
            // and the guide not closed; "NLS" with any other upgrade leaves its visibility
            // unchanged.
            if (!QuoteUtils.isBboMarket(counterId)) {
                bboOpenAccountView.setVisibility(GONE);
            } else if (!bboType.equalsIgnoreCase("NLS")) {
                bboOpenAccountView.setVisibility(GONE);
            } else if (3 == upgrade && !MarketConfig3.isOpenAccountGuideClosed()) {
                bboOpenAccountView.setVisibility(VISIBLE);
            }
        }
    }

    public void setFragmentManager(FragmentManager fm) {
        fragmentManager2 = fm;
    }

    /**
     * Sends an app_guide event with fixed guide type and position labels, the button text and the
     * related counter id.
     */
    public void trackEvent(String callToActionText, String relateCounterId) {
        Map<String, Object> map = new HashMap<>();
        map.put("guide_type", "行情升级引导");
        map.put("guide_position", "行情盘口");
        map.put("guide_button", callToActionText);
        map.put("guide_related_id", relateCounterId);
        PageViewTracker.trackEvent("app_guide", map);
    }

    /**
     * Skips without setting hasTracked while the stock detail is null, so a later loadData can
     * retry; when the interface itself is null, the flag is set without reporting.
     */
    private void trackStockExposure() {
        if (!hasTracked) {
            IStockDetailView iSotckDetailInterface = getIStockDetailInterface();
            if (iSotckDetailInterface != null && iSotckDetailInterface.getStockDetail() == null) {
                return;
            }
            if (iSotckDetailInterface != null) {
                NewsTrackReporter.INSTANCE.trackDepthBookExposure(iSotckDetailInterface.getStockDetail().getStock_name(),
                    iSotckDetailInterface.getCounterId(), String.valueOf(iSotckDetailInterface.getTpl()));
            }
            hasTracked = true;
        }
    }

    /**
     * Unregisters from EventBus and unbinds both books' sockets, whereas unBindWS below only
     * unbinds the deal book.
     */
    @Override
    public void unbindWs() {
        super.unbindWs();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (depthBookView != null) {
            depthBookView.unBindWS();
        }
        if (dealOrderBookView != null) {
            dealOrderBookView.unBindWS();
        }
    }

    public void unBindWS() {
        if (dealOrderBookView != null) {
            dealOrderBookView.unBindWS();
        }
    }

    /**
     * Opens only when a fragment manager is set; the dialog cannot be cancelled, so the user must
     * choose cancel or confirm, and only confirm saves the closed state.
     */
    @OnClick(R2.id.open_account_info_close_layout)
    public void closeOpenAccountInfoClick() {
        if (fragmentManager2 != null) {
            CommonDialog dialog = CommonDialog.newInstance(context.getString(R.string.comm_tips_title), getCloseStr());
            dialog.setCancelable(false);
            dialog.setDismissLeftBtn(R.string.comm_cancel);
            dialog.setRightBtn(context.getString(R.string.comm_affirm), v -> onOpenAccountConfirm(dialog, v));
            dialog.show(fragmentManager2);
        }
    }
}
