/*
 * Shows a live two-sided order book for one counter: bid and ask price levels, broker queues
 * beside them, a buy/sell ratio bar and popups that pick how many levels and broker rows to show.
 * setData seeds the bid and ask lists, settles the market-specific behaviour and subscribes to
 * depth and broker pushes. Depth pushes are filtered by counter and quote source, posted through
 * ThreadUtils and merged by one of three market-dependent paths. After each merge, the ratio bar,
 * the registered price listeners, the activity's StockActionViewModel maps and the best bid/offer
 * callback are refreshed from the first entry of each list. Detaching from the window drops the
 * subscriptions.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melritec.android.mdmarket.export.viewmodel.StockActionViewModel;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.config.MarketConfigManager;
import com.melritec.market.mvp.ui.adapter.PopupListAdapter;
import com.melritec.market.mvp.ui.adapter.PopupListNewAdapter;
import com.melritec.market.mvp.ui.widget.BuySellPercentView;
import com.melritec.market.mvp.ui.widget.StockBrokerOrderView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.melritec.android.mdmarket.export.inter.IDealOrderBaseProxy;

import prefs.AppPreferences;

import event.UserBehaviorEvent;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import lb.quote.gateway.BrokerListOuterClass;
import lb.quote.gateway.DepthOuterClass;
import lb.quote.gateway.QuoteDepthOuterClass;

import org.greenrobot.eventbus.EventBus;

import skin.SkinObservable;
import skin.SkinObserver;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Serves both a trading layout and a quote layout, switched by the is_deal styleable attribute. In
 * the trading layout the chosen level count lives only in memory and broker queues are hidden. In
 * the quote layout the level count is persisted per market in AppPreferences and announced on
 * EventBus.
 */
public class DealOrderBookView extends ConstraintLayout implements IDealOrderBaseProxy {
    public static final String TAG = "DealOrderBookView";
    /**
     * Side codes passed as the position argument of formatDepthPrice, findNearestDepth and
     * applyDepthIncremental; any value other than BID_VALUE is handled as the ask side in the tick
     * helpers.
     */
    public static final int ASK_VALUE = 1;
    public static final int BID_VALUE = 2;
    private static final int defaultType = 1;
    /**
     * Sixteen dp converted to pixels once, when the class loads; used for the title padding and
     * side margins in the trading layout.
     */
    private static final int titlePadding = DensityUtils.dp2px(16);
    /**
     * Options of the level-count popup, rebuilt in place by updateGradeItems; the field is final,
     * so the instance handed to the popup adapter is never replaced.
     */
    private final List<PopupListItemBean> gradeItems = new ArrayList<>();
    /**
     * Current bid levels, index 0 being the best level that the ratio bar, the price listeners and
     * updateBboPrice read. Entries may be null after refreshDepthList pads the list. The same
     * instance is put into StockActionViewModel and given to BidAskDepthProvider, so every
     * in-place change is visible through those references too.
     */
    private final List<StockBidAskDepths> bidDepths = new ArrayList<>();
    /**
     * Ask-side counterpart of bidDepths, with the same rules: index 0 is the best ask, entries may
     * be null, and the instance is shared with the view model map and the ask BidAskDepthProvider.
     */
    private final List<StockBidAskDepths> askDepths = new ArrayList<>();
    /**
     * Formatter from NumberFormatUtils with argument 3, used by formatDepthPrice to turn computed
     * tick prices back into strings.
     */
    private final DecimalFormat priceFormat = NumberFormatUtils.getDecimalFormat(3);
    /**
     * A HashSet, so registering the same listener twice keeps one entry and the order in which
     * listeners are called is not defined.
     */
    private final Set<OrderBookPriceListener> dealOrderBookListeners = new HashSet<>();
    /**
     * Options of the broker-row popup, rebuilt in place by updateBrokerGradeItems from the
     * market's broker grade config.
     */
    private final List<PopupListItemBean> brokerGradeItems = new ArrayList<>();
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Clears both cached backgrounds before rebuilding them, because updateBidAskBackgrounds only
     * creates a drawable while its field is null; without the reset a skin switch would keep the
     * old colours.
     */
    private final SkinObserver skinObserver = new SkinObserver() {
        @Override
        public void updateSkin(SkinObservable observable, Object o) {
            bidBackground = null;
            askBackground = null;
            updateBidAskBackgrounds();
        }
    };
    /**
     * Handles broker pushes with command code 105 only. A push for any counter other than the
     * current counterId is ignored, so data for a counter left behind after setData switched
     * counters cannot overwrite the view. Unlike depth pushes, these are applied directly, without
     * ThreadUtils.post.
     */
    private final QuoteSubscriber2<BrokerListOuterClass.BrokerList> brokerListSubscriber = new QuoteSubscriber2<BrokerListOuterClass.BrokerList>() {
        @Override
        public boolean accept(int cmdCode) {
            return cmdCode == 105;
        }

        @Override
        public void onReceiveData(BrokerListOuterClass.BrokerList brokerList) {
            if (brokerList != null) {
                if (!TextUtils.isEmpty(counterId) && counterId.equals(brokerList.getCounterId())) {
                    lastBrokerList = brokerList;
                    updateBrokerOrders(lastBrokerList);
                }
            }
        }

        @Override
        public void onSubscribe() {

        }

        @Override
        public void onUnSubscribe() {

        }

        @Nullable
        @Override
        public Context getSubscriberContext() {
            return getContext();
        }
    };
    /**
     * Handles depth pushes with command code 104. A push passes three filters in order: it must
     * match counterId, it must not be an empty push for a counter that QuoteUtils says to skip,
     * and its source must fit the subscribed quote source.
     */
    private final QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth> quoteDepthSubscriber = new QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
        @Override
        public boolean accept(int cmdCode) {
            return cmdCode == 104;
        }

        @Override
        public void onReceiveData(QuoteDepthOuterClass.QuoteDepth o) {
            if (o != null) {
                if (!TextUtils.isEmpty(counterId) && counterId.equals(o.getCounterId())) {
                    // skip pushes that carry no depth levels for these counters
                    if (QuoteUtils.shouldSkipEmptyDepth(counterId) && CollectionUtils.isEmpty(o.getAskDepthsList())
                            && CollectionUtils.isEmpty(o.getBidDepthsList())) {
                        return;
                    }

                    // Drops pushes whose quote source does not fit the source this view was set up
                    // with; see isDepthAllowed for the four combinations.
                    if (!isDepthAllowed(o.getQuoteSrc(), quoteSource)) {
                        return;
                    }
                    // Only the merge itself runs in the posted task; all filtering above happens
                    // on the thread that delivered the push.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            updateDepth(o);
                        }
                    });
                }
            }
        }

        @Override
        public Context getSubscriberContext() {
            return getContext();
        }
    };
    @BindView(R2.id.viewBuySellPercent)
    BuySellPercentView viewBuySellPercent;
    @BindView(R2.id.ivDepthSource)
    ImageView img_depth_source;
    @BindView(R2.id.tvBuyPercent)
    TextView tvBuyPercent;
    @BindView(R2.id.tvSellPercent)
    TextView tvSellPercent;
    @BindView(R2.id.title_buy_order_book_tv)
    TextView titleBuyOrderBookTv;
    @BindView(R2.id.title_sell_order_book_tv)
    TextView titleSellOrderBookTv;
    @BindView(R2.id.buyOrderBook)
    OrderBookView buyOrderBook;
    @BindView(R2.id.sale_order_book)
    OrderBookView saleOrderBook;
    @BindView(R2.id.ll_stock_broker2)
    LinearLayout stockBrokerViewTitle;
    @BindView(R2.id.ask_broker_order)
    StockBrokerOrderView askBrokerOrder;
    @BindView(R2.id.bid_broker_order)
    StockBrokerOrderView bidBrokerOrder;
    @BindView(R2.id.title_agent_buy_order_book_tv)
    TextView titleAgentBuyOrderBookTv;
    @BindView(R2.id.title_agent_sell_order_book_tv)
    TextView titleAgentSellOrderBookTv;
    TradeService mTradeService = ServiceRouter.INSTANCE.tradeService();
    @BindView(R2.id.tv_grade)
    TextView gradeTv;
    @BindView(R2.id.tv_stock_agent_grade)
    TextView stockAgentGradeTv;
    @BindView(R2.id.group_order_book)
    Group groupOrderBook;
    private QuoteDepthOuterClass.QuoteDepth lastDepth;
    private BrokerListOuterClass.BrokerList lastBrokerList;
    private RelativePopupWindow gradePopupWindow;
    private RelativePopupWindow stockAgentGradePopupWindow;
    /**
     * Read once from the is_deal attribute and never changed afterwards. It selects the title
     * styles, hides the depth source icon and broker views, and routes level-count choices to
     * mOnOrderBookDepthClickListener instead of preferences and EventBus.
     */
    private boolean dealMode = false;
    /**
     * Set in setData from QuoteUtils.isVirtualAsset for the counter's market. It picks the
     * colours, the preference key for the level count and the level-wise merge path.
     */
    private boolean isOslMarket;
    /**
     * Lazily created by updateBidAskBackgrounds and reset to null on skin or configuration changes
     * so that the next call rebuilds it with current colours.
     */
    private Drawable bidBackground;
    private Drawable askBackground;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    /**
     * Index into gradeItems, not a level count; getGradeValue turns it into the count. With
     * options for 1, 5 and 10 levels, index 1 means five levels are shown.
     */
    private int depthTypeIndex = 0;
    private int depthCount;
    private String counterId;
    private String market;
    /**
     * Level-count index used in place of the persisted one while dealMode is on; set by the popup
     * and by setDepthTypeIndexDeal.
     */
    private int dealDepthTypeIndex = 0;
    private PriceChangeListener priceChangeListener;
    private String standardPrice;
    /**
     * Index into brokerGradeItems, loaded from the "depth_broker_type" preference and updated by
     * the broker popup; it is copied into the UserBehaviorEvent posted by the level-count popup.
     */
    private int depthBrokerType;
    /**
     * Quote source given to setData; isDepthAllowed compares each push's source with it, and the
     * value 101 makes setData discard the initial level lists.
     */
    private int quoteSource;
    private LifecycleOwner lifecycleOwner;
    private Context context;
    private ShareViewModel shareViewModel;
    public OrderBookDepthClickListener mOnOrderBookDepthClickListener;
    private String currencyCode;
    private String exchangeCode;
    private PriceClickListener priceClickListener;
    private final StockActionViewModel stockActionViewModel;

    /**
     * Order matters here: the layout is inflated before ButterKnife.bind, and binding must happen
     * before initViewModels and updateTitleStyles because both touch bound views. The context must
     * be a FragmentActivity, since it is cast both to Activity and to FragmentActivity to obtain
     * view models.
     */
    public DealOrderBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.currentTimeMillis();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_deal_order_book, this, true);
        ButterKnife.bind(this, this);

        // The attribute defaults to false, so a layout without is_deal gets the quote layout; the
        // TypedArray is recycled as soon as the flag is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealOrderBookView);
        dealMode = typedArray.getBoolean(R.styleable.DealOrderBookView_is_deal, false);
        typedArray.recycle();

        initViewModels();
        updateTitleStyles();
        // Scoped to the hosting activity, so other views of the same activity see the depth lists
        // this view publishes under each counter id.
        stockActionViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(StockActionViewModel.class);
        // Both broker queues forward a tapped price to priceClickListener, which may be set later
        // by setOnPriceClickListener and is therefore checked on every tap; null is returned as
        // the Kotlin Unit result.
        bidBrokerOrder.setPriceClickCallBack(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String price) {
                if (priceClickListener != null) {
                    priceClickListener.onPriceClick(price);
                }
                return null;
            }
        });

        askBrokerOrder.setPriceClickCallBack(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String price) {
                if (priceClickListener != null) {
                    priceClickListener.onPriceClick(price);
                }
                return null;
            }
        });
        // The depth source icon is never shown in the trading layout; elsewhere it follows the
        // "Quotes_page_store" switch of ConfigManager2.
        if (dealMode) {
            img_depth_source.setVisibility(View.GONE);
        } else {
            img_depth_source.setVisibility(ConfigManager2.getInstance().isEnabled("Quotes_page_store") ? View.VISIBLE : View.GONE);
        }
        // Tapping the icon opens a common URL through UrlRouter and then reports the click to the
        // analytics helper.
        img_depth_source.setOnClickListener(v -> {
            String url = CommonConst.CommonUrls.url;
            UrlRouter.INSTANCE.open(getContext(), url);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        gradeTv.setOnClickListener(this::onGradeClick);
        stockAgentGradeTv.setOnClickListener(this::onStockAgentGradeClick);
    }

    /**
     * Returns the price one tick away from anchor: the bid side adds the tick offset, the ask side
     * subtracts it. When the tick reported for the lower result is larger than the anchor's tick,
     * that larger tick is subtracted instead so the step lands on the lower band's grid. Example:
     * anchor 1.00 with offset 0.01 gives 0.99; if the offset reported for 0.99 were 0.05, the
     * result would be 1.00 minus 0.05, formatted to three decimals.
     */
    private String formatDepthPrice(String anchor, int position) {
        MarketConfigManager configService = MarketConfigManager.getInstance();
        float offset = configService.getTickOffset(currencyCode, anchor, exchangeCode, position == BID_VALUE);
        if (position == BID_VALUE) {
            return priceFormat.format(NumberUtils.add(anchor, String.valueOf(offset)));
        }
        double sub = NumberUtils.subtract(anchor, String.valueOf(offset));
        double subOffset = MarketConfigManager.getInstance().getTickOffset(currencyCode, String.valueOf(sub), exchangeCode, position == BID_VALUE);
        if (subOffset > offset) {
            //offset value of sub and result value of sub are inconsistent
            return priceFormat.format(NumberUtils.subtract(anchor, String.valueOf(subOffset)));
        }
        return priceFormat.format(sub);
    }

    /**
     * Looks up the stored level whose price string equals price, ignoring case; the comparison is
     * textual, so "10.0" and "10.00" do not match. The tick entry replaces that level only when
     * its price matches and it is newer, or when no stored level matched; equal sequences keep the
     * stored level. Returns null when neither matches.
     */
    private StockBidAskDepths findDepthByPrice(String price, StockBidAskDepths stockTickDepth, List<StockBidAskDepths> depths) {
        StockBidAskDepths oldDepth = null;
        for (StockBidAskDepths item : depths) {
            if (item != null) {
                if (price.equalsIgnoreCase(item.getPrice())) {
                    oldDepth = item;
                    break;
                }
            }
        }
        if (stockTickDepth != null) {
            if (price.equalsIgnoreCase(stockTickDepth.getPrice())) {
                if (oldDepth == null) {
                    return stockTickDepth;
                } else {
                    if (stockTickDepth.getSequence() > oldDepth.getSequence()) {
                        return stockTickDepth;
                    }
                }
            }
        }
        return oldDepth;
    }


    /**
     * Returns the level count of the option at index, or 0 when the index is out of range or
     * gradeItems is still empty, for example before updateGradeItems has run with a counter id.
     */
    private int getGradeValue(List<PopupListItemBean> data, int index) {
        PopupListItemBean item = ListUtils.safeGet(data, index);
        if (item != null) {
            return item.getValue();
        }
        return 0;
    }

    /**
     * Starts from the tick entry and scans the stored levels; a level replaces the result when it
     * is newer than the tick and priced better on that side, higher for bids and lower for asks.
     * Each candidate is compared with the tick's price, not with the current result, so the last
     * qualifying entry in list order wins. Example: bid tick 10.0 at sequence 5, stored [10.2 seq
     * 6, 10.1 seq 7] gives 10.1. The tick must not be null.
     */
    private StockBidAskDepths findNearestDepth(int position, StockBidAskDepths stockTickDepth, List<StockBidAskDepths> depths) {
        StockBidAskDepths result = stockTickDepth;
        long stockTickSequence = stockTickDepth.getSequence();
        for (StockBidAskDepths depth : depths) {
            if (depth != null) {
                if (stockTickSequence < depth.getSequence()) {
                    double source = NumberUtils2.parseDouble(stockTickDepth.getPrice());
                    double target = NumberUtils2.parseDouble(depth.getPrice());
                    if (position == BID_VALUE ? target > source : target < source) {
                        result = depth;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Needs a counter id, since the market decides the options. A maximum of 0 or less yields a
     * single one-level option; otherwise the configured grades not above the maximum are kept in
     * config order. Example: maximum 10 with config [1, 5, 10, 20] gives options 1, 5 and 10. The
     * label is hidden when there is at most one option, and syncGradeSelection then marks the
     * option to select.
     */
    private void updateGradeItems() {
        if (StringUtils.isEmpty(counterId)) {
            return;
        }
        int maxGrade = MarketConfig4.getInstance().getMaxGrade(market);
        gradeItems.clear();
        if (maxGrade <= 0) {
            PopupListItemBean gradeItem = new PopupListItemBean(context.getString(R.string.market_grade_s, 1), 1, false);
            gradeItems.add(gradeItem);
        } else {
            List<Integer> configs = MarketConfigManager.getInstance().getGradeList(market);
            if (!CollectionUtils.isEmpty(configs)) {
                for (Integer grade : configs) {
                    if (maxGrade >= grade) {
                        PopupListItemBean gradeItem = new PopupListItemBean(context.getString(R.string.market_grade_s, grade), grade, false);
                        gradeItems.add(gradeItem);
                    }
                }
            }
        }
        gradeTv.setVisibility(gradeItems.size() <= 1 ? View.GONE : View.VISIBLE);
        syncGradeSelection();
    }

    private void initViewModels() {
        // The ShareViewModel comes from ModelManager's provider for the activity, so its
        // gradeLiveData is shared with everything else in that activity that uses the same
        // provider.
        shareViewModel = ModelManager.getInstance().getProvider((Activity) getContext()).get(ShareViewModel.class);

        // 设置买卖百分比回调
        viewBuySellPercent.setPercentChangeCallBack(new BuySellPercentView.PercentChangeCallback() {
            @Override
            public void onPercentChanged(String buyPercent, String sellPercent) {
                tvBuyPercent.setText(buyPercent);
                tvSellPercent.setText(sellPercent);
            }
        });
    }

    /**
     * Loads the broker-row options and the saved selection index. The observer is removed before
     * being observed again because LiveData rejects one observer registered with two different
     * lifecycle owners, which would happen when setData arrives with a new owner. Nothing is
     * observed until setData has supplied a lifecycle owner.
     */
    private void updateBrokerGradeItems() {
        if (StringUtils.isEmpty(counterId)) {
            return;
        }
        depthBrokerType = AppPreferences.getInt("depth_broker_type");
        List<Integer> configs = MarketConfigManager.getInstance().getBrokerGradeList(market);
        brokerGradeItems.clear();
        for (Integer grade : configs) {
            PopupListItemBean gradeItem = new PopupListItemBean(context.getString(R.string.market_grade_s, grade), grade, false);
            brokerGradeItems.add(gradeItem);
        }
        if (lifecycleOwner != null) {
            shareViewModel.gradeLiveData.removeObserver(gradeChangeObserver);
            shareViewModel.gradeLiveData.observe(lifecycleOwner, gradeChangeObserver);
        }
        syncBrokerGradeSelection();
    }

    /**
     * The LiveData value is an index into brokerGradeItems. An index outside the list falls back
     * to the first option, so with three options the value 7 selects option 0. All options are
     * cleared first so exactly one ends up selected, and its value sets the row count of both
     * broker queues.
     */
    private final Observer<Integer> gradeChangeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer value) {
            if (value != null) {
                for (PopupListItemBean itemBean : brokerGradeItems) {
                    itemBean.setSelect(false);
                }
                PopupListItemBean item = ListUtils.safeGet(brokerGradeItems, value);
                if (item == null) {
                    item = ListUtils.safeGet(brokerGradeItems, 0);
                }
                if (item != null) {
                    item.setSelect(true);
                    stockAgentGradeTv.setText(item.getDisplayStr());
                    setBrokerOrderHeight(item);
                }
            }
        }
    };

    /**
     * The trading layout uses the regular typeface, 16 dp side spacing and a tag background on the
     * level label. The quote layout uses the bold typeface and the skin's level-one text colour.
     * Typefaces are created once and cached in fields. The only shown caller is the constructor,
     * so the layout-param margins are edited before the first layout pass.
     */
    private void updateTitleStyles() {
        if (dealMode) {
            if (regularTypeface == null) {
                regularTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            titleBuyOrderBookTv.setTypeface(regularTypeface);
            titleSellOrderBookTv.setTypeface(regularTypeface);
            titleAgentBuyOrderBookTv.setTypeface(regularTypeface);
            titleAgentSellOrderBookTv.setTypeface(regularTypeface);
            titleBuyOrderBookTv.setPadding(titlePadding, 0, 0, 0);
            gradeTv.setBackground(SkinCompatResources.getDrawable(context, R.drawable.common_tag_bg_color_r6));
            ((MarginLayoutParams) buyOrderBook.getLayoutParams()).leftMargin = titlePadding;
            ((MarginLayoutParams) saleOrderBook.getLayoutParams()).rightMargin = titlePadding;

            ((MarginLayoutParams) gradeTv.getLayoutParams()).rightMargin = titlePadding;
            viewBuySellPercent.setPadding(titlePadding, 0, titlePadding, 0);
            ((MarginLayoutParams) tvBuyPercent.getLayoutParams()).leftMargin = DensityUtils.dp2px(4);
        } else {
            if (boldTypeface == null) {
                boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }
            titleBuyOrderBookTv.setTextColor(SkinCompatResources.getColor(context, R.color.market_deal_level1));
            titleSellOrderBookTv.setTextColor(SkinCompatResources.getColor(context, R.color.market_deal_level1));
            titleAgentBuyOrderBookTv.setTextColor(SkinCompatResources.getColor(context, R.color.market_deal_level1));
            titleAgentSellOrderBookTv.setTextColor(SkinCompatResources.getColor(context, R.color.market_deal_level1));
            titleBuyOrderBookTv.setTypeface(boldTypeface);
            titleSellOrderBookTv.setTypeface(boldTypeface);
            titleAgentBuyOrderBookTv.setTypeface(boldTypeface);
            titleAgentSellOrderBookTv.setTypeface(boldTypeface);
        }
    }

    /**
     * 更新深度
     */
    private void applyDepthUpdate(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        // Level-wise merge: every pushed level is matched by price level to a stored entry, whose
        // count, price, volume and sequence are overwritten. A pushed level with no stored
        // counterpart is dropped, because the lists are never grown here.
        List<DepthOuterClass.Depth> askDepthsList = quoteDepth.getAskDepthsList();
        List<DepthOuterClass.Depth> bidDepthsList = quoteDepth.getBidDepthsList();

        if (!CollectionUtils.isEmpty(askDepthsList)) {

            for (DepthOuterClass.Depth item : askDepthsList) {
                int priceLevel = item.getPriceLevel();
                // A null slot, left by refreshDepthList padding, is treated as a fresh entry for
                // level i, and it is stored back only if it matches the pushed level.
                for (int i = 0; i <= askDepths.size() - 1; i++) {
                    StockBidAskDepths depthsBean = askDepths.get(i);
                    if (depthsBean == null) {
                        depthsBean = new StockBidAskDepths();
                        depthsBean.setSequence(0);
                        depthsBean.setPrice_level(i);
                    }
                    if (priceLevel == depthsBean.getPrice_level()) {
                        //当新span下发后，有触发旧的pushSequence下发进来，此时我们应该过滤掉
                        if (depthsBean.getSequence() > quoteDepth.getSequence()) {
                            // An older push for any level returns from the whole method, so the
                            // remaining levels, the bid side and the redraw below are skipped.
                            // Example: a stored ask at sequence 50 and a push at 48 leave the book
                            // as it was.
                            return;
                        }
                        depthsBean.setCount(item.getCount());
                        depthsBean.setPrice(item.getPrice());
                        depthsBean.setVolume(item.getVolume());
                        depthsBean.setSequence(quoteDepth.getSequence());
                        askDepths.set(i, depthsBean);
                        break;
                    }
                }
            }
        }
        if (!CollectionUtils.isEmpty(bidDepthsList)) {
            for (DepthOuterClass.Depth item : bidDepthsList) {
                int priceLevel = item.getPriceLevel();
                for (int i = 0; i <= bidDepths.size() - 1; i++) {
                    StockBidAskDepths depthsBean = bidDepths.get(i);
                    if (depthsBean == null) {
                        depthsBean = new StockBidAskDepths();
                        depthsBean.setSequence(0);
                        depthsBean.setPrice_level(i);
                    }
                    if (priceLevel == depthsBean.getPrice_level()) {
                        //当新span下发后，有触发旧的pushSequence下发进来，此时我们应该过滤掉
                        if (depthsBean.getSequence() > quoteDepth.getSequence()) {
                            return;
                        }
                        depthsBean.setCount(item.getCount());
                        depthsBean.setPrice(item.getPrice());
                        depthsBean.setVolume(item.getVolume());
                        depthsBean.setSequence(quoteDepth.getSequence());
                        bidDepths.set(i, depthsBean);
                        break;
                    }
                }
            }
        }
        // Both books are redrawn capped at the selected level count; with no grade options yet the
        // count is 0 and that is the end index passed to ListUtils.subList.
        int max = getGradeValue(gradeItems, depthTypeIndex);
        buyOrderBook.setNewData(ListUtils.subList(bidDepths, 0, max), counterId);
        saleOrderBook.setNewData(ListUtils.subList(askDepths, 0, max), counterId);


        updateBboPrice();
    }

    /**
     * Full replacement of each side that the push carries levels for; a side without levels keeps
     * its old entries. New entries get the push sequence but no price level.
     */
    private void applyFullDepth(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        if (quoteDepth == null) {
            return;
        }
        // Staleness is judged by the sequence of the first stored bid only; with no stored bids
        // the head sequence is 0, so any push is accepted.
        long headSequence = 0;
        if (bidDepths != null && bidDepths.size() > 0) {
            headSequence = bidDepths.get(0).getSequence();
        }
        long pushSequence = quoteDepth.getSequence();
        if (pushSequence < headSequence) {
            LogUtils.info(TAG, "insertHK pushSequence < currentSequence ignore");
            return;
        }
        if (!CollectionUtils.isEmpty(quoteDepth.getBidDepthsList())) {
            bidDepths.clear();
            for (DepthOuterClass.Depth l : quoteDepth.getBidDepthsList()) {
                StockBidAskDepths depth = new StockBidAskDepths();
                depth.setPrice(l.getPrice());
                depth.setVolume(l.getVolume());
                depth.setSequence(pushSequence);
                depth.setCount(l.getCount());
                bidDepths.add(depth);
            }
        }

        if (!CollectionUtils.isEmpty(quoteDepth.getAskDepthsList())) {
            askDepths.clear();
            for (DepthOuterClass.Depth l : quoteDepth.getAskDepthsList()) {
                StockBidAskDepths depth = new StockBidAskDepths();
                depth.setPrice(l.getPrice());
                depth.setVolume(l.getVolume());
                depth.setSequence(pushSequence);
                depth.setCount(l.getCount());
                askDepths.add(depth);
            }
        }
        // Each side is passed whole when it has no more entries than the selected count, otherwise
        // cut to that count; the best-price callback is left to handleDepthUpdate.
        int max = getGradeValue(gradeItems, depthTypeIndex);
        if (max >= bidDepths.size()) {
            buyOrderBook.setNewData(bidDepths, counterId);
        } else {
            buyOrderBook.setNewData(ListUtils.subList(bidDepths, 0, max), counterId);
        }
        if (max >= askDepths.size()) {
            saleOrderBook.setNewData(askDepths, counterId);
        } else {
            saleOrderBook.setNewData(ListUtils.subList(askDepths, 0, max), counterId);
        }


    }

    private void applyDepthIncremental(int position, List<StockBidAskDepths> depths, DepthOuterClass.Depth depth, long pushSequence) {
        List<StockBidAskDepths> finalDepthList = new ArrayList<>();
        if (!depth.getTopLevel()) {
            for (int i = 0; i < finalDepthList.size(); i++) {
                StockBidAskDepths oldAskDepths = finalDepthList.get(i);
                if (oldAskDepths != null) {
                    if (NumberUtils2.parseNumber(depth.getPrice()) == NumberUtils2.parseNumber(oldAskDepths.getPrice())) {
                        if (pushSequence < oldAskDepths.getSequence()) {
                            //当新span下发后，有触发旧的pushSequence下发进来，此时我们应该过滤掉
                            break;
                        }
                        oldAskDepths.setCount(depth.getCount());
                        oldAskDepths.setVolume(depth.getVolume());
                        oldAskDepths.setSequence(pushSequence);
                        break;
                    }
                }
            }


        } else {
            // Pushed top-level entry, carrying the push sequence; the stored levels around it are
            // searched for a newer and better-priced level to anchor on.
            StockBidAskDepths stockTickDepth = new StockBidAskDepths();
            stockTickDepth.setPrice(depth.getPrice());
            stockTickDepth.setVolume(depth.getVolume());
            stockTickDepth.setSequence(pushSequence);
            stockTickDepth.setCount(depth.getCount());
            StockBidAskDepths nearestDepth = findNearestDepth(position, stockTickDepth, depths);
            if (nearestDepth == null) {
                //当nearestTickDepth 不存在，我们认为周边的档位也不处理
                return;
            }
            List<StockBidAskDepths> depthList = new ArrayList<>();
            depthList.add(nearestDepth);
            String lastPrice = formatDepthPrice(nearestDepth.getPrice(), position);
            for (int i = 1; i < finalDepthList.size(); i++) {
                StockBidAskDepths stockBidAskDepth = findDepthByPrice(lastPrice, stockTickDepth, depths);
                if (stockBidAskDepth == null) {
                    stockBidAskDepth = new StockBidAskDepths();
                    stockBidAskDepth.setCount(stockTickDepth.getCount());
                    stockBidAskDepth.setPrice(lastPrice);
                    stockBidAskDepth.setVolume(-1);
                }
                depthList.add(stockBidAskDepth);
                lastPrice = formatDepthPrice(lastPrice, position);
            }
            finalDepthList.clear();
            finalDepthList.addAll(depthList);
        }
        int max = getGradeValue(gradeItems, depthTypeIndex);
        if (position == BID_VALUE) {

            bidDepths.clear();
            bidDepths.addAll(finalDepthList);
            if (max >= bidDepths.size()) {
                buyOrderBook.setNewData(bidDepths, counterId);
            } else {
                buyOrderBook.setNewData(ListUtils.subList(bidDepths, 0, max), counterId);
            }
        } else if (position == ASK_VALUE) {

            askDepths.clear();
            askDepths.addAll(finalDepthList);
            if (max >= askDepths.size()) {
                saleOrderBook.setNewData(askDepths, counterId);
            } else {
                saleOrderBook.setNewData(ListUtils.subList(askDepths, 0, max), counterId);
            }
        }
    }


    /**
     * Keeps only the first level of each side, so each list is replaced by a single entry and
     * deeper levels are discarded.
     */
    private void applyTopLevelDepth(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        StockBidAskDepths stockBidAskDepths = new StockBidAskDepths();
        StockBidAskDepths stockAskDepths = new StockBidAskDepths();
        if (!CollectionUtils.isEmpty(quoteDepth.getBidDepthsList())) {
            DepthOuterClass.Depth depth = quoteDepth.getBidDepths(0);
            if (quoteDepth.getBidDepthsCount() > 0 && depth != null) {
                //当新span下发后，有触发旧的pushSequence下发进来，此时我们应该过滤掉
                if (bidDepths.size() >= 1) {
                    StockBidAskDepths oldDepth = bidDepths.get(0);
                    if (oldDepth != null) {
                        if (oldDepth.getSequence() > quoteDepth.getSequence()) {
                            return;
                        }
                    }
                }
                stockBidAskDepths.setCount(depth.getCount());
                stockBidAskDepths.setPrice(depth.getPrice());
                stockBidAskDepths.setVolume(depth.getVolume());
                stockBidAskDepths.setSequence(quoteDepth.getSequence());
                bidDepths.clear();
                bidDepths.add(stockBidAskDepths);
                buyOrderBook.setNewData(bidDepths, counterId);
            }
        }
        if (!CollectionUtils.isEmpty(quoteDepth.getAskDepthsList())) {
            DepthOuterClass.Depth depth = quoteDepth.getAskDepths(0);
            if (quoteDepth.getAskDepthsCount() > 0 && depth != null) {
                //当新span下发后，有触发旧的pushSequence下发进来，此时我们应该过滤掉

                if (askDepths.size() >= 1) {
                    StockBidAskDepths oldDepth = askDepths.get(0);
                    if (oldDepth != null) {
                        if (oldDepth.getSequence() > quoteDepth.getSequence()) {
                            return;
                        }
                    }
                }
                stockAskDepths.setCount(depth.getCount());
                stockAskDepths.setPrice(depth.getPrice());
                stockAskDepths.setVolume(depth.getVolume());
                stockAskDepths.setSequence(quoteDepth.getSequence());
                askDepths.clear();
                askDepths.add(stockAskDepths);
                saleOrderBook.setNewData(askDepths, counterId);
            }
        }
    }

    /**
     * True only for exactly one entry at price level 1 with no brokers; updateBrokerOrders treats
     * that as an explicit empty snapshot and clears the queue.
     */
    private boolean isSingleEmptyBroker(List<BrokerListOuterClass.BrokerList.BrokerDepth> list) {
        return list != null && list.size() == 1 && list.get(0).getPriceLevel() == 1
                && list.get(0).getBrokersList().size() == 0;
    }

    /**
     * Pushes with source 21 are accepted only when the subscribed source is a span source
     * according to QuoteUtils, and pushes from every other source only when it is not. Example:
     * push 21 with a span subscription passes; push 21 with a non-span subscription is dropped.
     */
    private boolean isDepthAllowed(int pushQuoteSrc, int subQuotrSrc) {

        return (pushQuoteSrc == 21 && QuoteUtils.isSpanQuoteSrc(subQuotrSrc))
                || (pushQuoteSrc != 21 && !QuoteUtils.isSpanQuoteSrc(subQuotrSrc));
    }

    /**
     * Rebuilds the options before showing the popup, so it reflects the current counter's market
     * config and the saved selection.
     */
    @SensorsDataInstrumented
    private void onGradeClick(View view) {
        updateGradeItems();
        getGradeSelectPopupWindow().showOnAnchor(gradeTv, 2, 4, DensityUtils.dp2px(10), 0, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onStockAgentGradeClick(View view) {
        // Reloads broker options and the saved index before the popup opens; this also
        // re-registers the LiveData observer.
        updateBrokerGradeItems();
        getStockAgentGradeSelectPopupWindow().showOnAnchor(stockAgentGradeTv, 1, 4, DensityUtils.dp2px(10), 0, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends the best bid price to every registered listener, not only a new one; nothing is sent
     * when there are no listeners, no bid levels or the first slot is null.
     */
    private void notifyBidPriceListeners() {
        if (!CollectionUtils.isEmpty(dealOrderBookListeners) && !CollectionUtils.isEmpty(bidDepths)) {
            StockBidAskDepths bidInfo = bidDepths.get(0);
            if (bidInfo != null) {
                String bidPrice = bidInfo.getPrice();
                for (OrderBookPriceListener orderBookPriceListener : dealOrderBookListeners) {
                    orderBookPriceListener.onBidPrice(bidPrice);
                }
            }
        }
    }

    private void notifyAskPriceListeners() {
        if (!CollectionUtils.isEmpty(dealOrderBookListeners) && !CollectionUtils.isEmpty(askDepths)) {
            StockBidAskDepths askInfo = askDepths.get(0);
            if (askInfo != null) {
                String askPrice = askInfo.getPrice();
                for (OrderBookPriceListener orderBookPriceListener : dealOrderBookListeners) {
                    orderBookPriceListener.onAskPrice(askPrice);
                }
            }
        }
    }

    /**
     * Broker queues are filled only for counters QuoteUtils reports as HK stocks. Each side is
     * handled alone: an explicit empty snapshot clears it, a non-empty list replaces it, and an
     * empty or missing list leaves the previous queue on screen. The codes 100 for ask and 99 for
     * bid match the ones setData passes.
     */
    private void updateBrokerOrders(BrokerListOuterClass.BrokerList brokerList) {
        if (brokerList == null) {
            return;
        }
        if (QuoteUtils.isHkStock(counterId)) {

            List<BrokerListOuterClass.BrokerList.BrokerDepth> askList = brokerList.getAskBrokersList();
            List<StockBrokerInfo> askBrokers = new ArrayList<>();

            if (isSingleEmptyBroker(askList)) {
                askBrokerOrder.updateData(askBrokers, QuoteUtils.getMarket(counterId), 100);
            } else {
                if (askList != null) {
                    for (BrokerListOuterClass.BrokerList.BrokerDepth depth : askList) {
                        StockBrokerInfo info = new StockBrokerInfo(depth.getPriceLevel(), depth.getBrokersList());
                        askBrokers.add(info);
                    }
                }
                if (!CollectionUtils.isEmpty(askBrokers)) {
                    askBrokerOrder.updateData(askBrokers, QuoteUtils.getMarket(counterId), 100);
                }
            }
            List<BrokerListOuterClass.BrokerList.BrokerDepth> bidList = brokerList.getBidBrokersList();
            List<StockBrokerInfo> bidBrokers = new ArrayList<>();

            if (isSingleEmptyBroker(bidList)) {
                bidBrokerOrder.updateData(bidBrokers, QuoteUtils.getMarket(counterId), 99);
            } else {
                if (bidList != null) {
                    for (BrokerListOuterClass.BrokerList.BrokerDepth depth : bidList) {
                        StockBrokerInfo info = new StockBrokerInfo(depth.getPriceLevel(), depth.getBrokersList());
                        bidBrokers.add(info);
                    }
                }
                if (!CollectionUtils.isEmpty(bidBrokers)) {
                    bidBrokerOrder.updateData(bidBrokers, QuoteUtils.getMarket(counterId), 99);
                }
            }
        }
    }

    /**
     * The merge path follows the counter's market: HK uses full replacement, incremental or level
     * markets and virtual assets use the level-wise merge, and any other market keeps only the top
     * level. The steps after the merge run even when the merge returned early on a stale push, so
     * listeners receive the unchanged best prices again.
     */
    private void handleDepthUpdate(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        if (quoteDepth == null) {
            return;
        }
        if (isOslMarket) {
            // The on-screen check only writes a log line; the push is processed either way.
            if (!ViewVisibilityUtils.isInScreen(this)) {
                LogUtils.info("dev", "OrderBook is not in screen");
            }
        }
        // Derived from counterId the same way as the currencyCode field, shadowing it inside this
        // method.
        String currencyCode = QuoteUtils.getMarket(counterId);
        if (QuoteUtils.isHK(currencyCode)) {
            applyFullDepth(quoteDepth);
        } else if (QuoteUtils.isIncrementalDepthMarket(currencyCode) || QuoteUtils.isLevelDepthMarket(currencyCode) || isOslMarket) {
            applyDepthUpdate(quoteDepth);
        } else {
            applyTopLevelDepth(quoteDepth);
        }
        updateBuySellPercent();
        notifyBidPriceListeners();
        notifyAskPriceListeners();
        if (stockActionViewModel != null) {
            // The live list instances are put into the view model maps, keyed by counter id, so
            // readers see later in-place updates as well.
            stockActionViewModel.askDepthMap.put(counterId, askDepths);
            stockActionViewModel.bidDepthMap.put(counterId, bidDepths);
        }

        updateBboPrice();
    }


    private void updateDepth(QuoteDepthOuterClass.QuoteDepth depth) {
        // Runs inside the task posted by the depth subscriber; the push is kept as lastDepth
        // before it is merged.
        lastDepth = depth;
        handleDepthUpdate(depth);
    }

    /**
     * Bid and ask queue backgrounds swap their colours in night mode, and virtual-asset markets
     * use their own colour pair. All eight values passed to createDrawable are zero. A drawable is
     * built only while its field is null.
     */
    private void updateBidAskBackgrounds() {
        if (isOslMarket) {
            if (bidBackground == null) {
                bidBackground = DrawableUtils.INSTANCE.createDrawable(accountService.isNightMode() ? R.color.stock_red_color_vahk_010 :
                                R.color.stock_green_color_vahk_010,
                        new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
            }
            bidBrokerOrder.setBackground(bidBackground);
            if (askBackground == null) {
                askBackground = DrawableUtils.INSTANCE.createDrawable(accountService.isNightMode() ? R.color.stock_green_color_vahk_010 :
                                R.color.stock_red_color_vahk_010,
                        new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
            }

            askBrokerOrder.setBackground(askBackground);
        } else {
            if (bidBackground == null) {
                bidBackground = DrawableUtils.INSTANCE.createDrawable(accountService.isNightMode() ? R.color.market_order_book_item_bg_sell :
                                R.color.market_order_book_item_bg_buy,
                        new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
            }
            bidBrokerOrder.setBackground(bidBackground);
            if (askBackground == null) {
                askBackground = DrawableUtils.INSTANCE.createDrawable(accountService.isNightMode() ? R.color.market_order_book_item_bg_buy :
                                R.color.market_order_book_item_bg_sell,
                        new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
            }
            askBrokerOrder.setBackground(askBackground);
        }

    }

    /**
     * The ratio is fed only the first-level volumes; a missing side or a null first slot counts as
     * 0. The bar's colours are refreshed before the values are set.
     */
    private void updateBuySellPercent() {
        long bidVol = 0;
        if (!CollectionUtils.isEmpty(bidDepths)) {
            StockBidAskDepths bidInfo = bidDepths.get(0);
            if (bidInfo != null) {
                bidVol = bidInfo.getVolume();
            }
        }
        long askVol = 0;
        if (!CollectionUtils.isEmpty(askDepths)) {
            StockBidAskDepths askInfo = askDepths.get(0);
            if (askInfo != null) {
                askVol = askInfo.getVolume();
            }
        }
        viewBuySellPercent.refreshBuySellColor(isOslMarket);
        viewBuySellPercent.setBuySellPercent(bidVol, askVol);
    }

    private void updatePercentColors() {
        // Rise and fall colours come from the account service with the virtual-asset flag, so
        // those markets can use different colours than others.
        int upColor = accountService.getRiseColorSpecial(isOslMarket);
        int downColor = accountService.getFallColorSpecial(isOslMarket);
        tvBuyPercent.setTextColor(upColor);
        tvSellPercent.setTextColor(downColor);
        updateBidAskBackgrounds();
    }

    /**
     * Reloads the stored level-count index and falls back to 0 when it does not fit the current
     * options. Example: a saved index 3 with two options selects option 0. The fallback is not
     * written back to preferences. Exactly one option ends up selected.
     */
    private void syncGradeSelection() {
        depthTypeIndex = getDepthTypeIndex();
        if (depthTypeIndex >= gradeItems.size() || depthTypeIndex < 0) {
            depthTypeIndex = 0;
        }
        for (int i = 0; i < gradeItems.size(); i++) {
            gradeItems.get(i).setSelect(depthTypeIndex == i);
        }
    }

    private void syncBrokerGradeSelection() {
        // Reads the saved index into a local that shadows the field, without range checking, so an
        // index beyond the options leaves none selected.
        int depthBrokerType = AppPreferences.getInt("depth_broker_type");
        for (int i = 0; i < brokerGradeItems.size(); i++) {
            brokerGradeItems.get(i).setSelect(depthBrokerType == i);
        }
    }

    /**
     * The trading layout uses the in-memory index. Otherwise the preference key depends on the
     * counter, checked in this order: HK stock, A share, virtual asset, everything else. The first
     * three default to index 1; the common key is read with AppPreferences' own default.
     */
    private int getDepthTypeIndex() {
        if (dealMode) {
            return dealDepthTypeIndex;
        }
        if (QuoteUtils.isHkStock(counterId)) {
            return AppPreferences.getInt("depth_type_hk", 1);
        } else if (QuoteUtils.isAShare(counterId)) {
            return AppPreferences.getInt("depth_type_cn", 1);
        } else if (isOslMarket) {
            return AppPreferences.getInt("depth_type_osl", 1);
        }

        return AppPreferences.getInt("depth_type_common");
    }

    private void setBrokerOrderHeight(PopupListItemBean item) {
        askBrokerOrder.changeType(item.getValue());
        bidBrokerOrder.changeType(item.getValue());
    }

    /**
     * Nothing is persisted in the trading layout; the keys written here are the same ones
     * getDepthTypeIndex reads, in the same order of checks.
     */
    private void setDepthTypeIndex(int gradeIndex) {
        if (dealMode) {
            return;
        }
        if (QuoteUtils.isHkStock(counterId)) {
            AppPreferences.putInt("depth_type_hk", gradeIndex);
        } else if (QuoteUtils.isAShare(counterId)) {
            AppPreferences.putInt("depth_type_cn", gradeIndex);
        } else if (isOslMarket) {
            AppPreferences.putInt("depth_type_osl", gradeIndex);
        } else {
            AppPreferences.putInt("depth_type_common", gradeIndex);
        }

    }

    /**
     * 获取档位选择popup
     */
    private RelativePopupWindow getGradeSelectPopupWindow() {
        if (gradePopupWindow == null) {
            View popEditView = LayoutInflater.from(context).inflate(R.layout.market_view_popup_list, null);
            gradePopupWindow = new RelativePopupWindow(popEditView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT, true);
            gradePopupWindow.setContentView(popEditView);
            gradePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = popEditView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            PopupListNewAdapter mAdapter = new PopupListNewAdapter(R.layout.market_item_grade_end, gradeItems, Gravity.END);
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gradePopupWindow.dismiss();
                    setDepthTypeIndex(position);
                    depthTypeIndex = position;
                    dealDepthTypeIndex = position;
                    UserBehaviorEvent event = new UserBehaviorEvent();
                    event.setSelectedIndex(position);
                    event.setDepthBrokerType(depthBrokerType);
                    // Outside the trading layout the choice is announced on EventBus; inside it,
                    // the listener gets the index and the option's level count, with 1 used when
                    // the option is missing.
                    if (!dealMode) {
                        EventBus.getDefault().post(event);
                    } else {
                        if (mOnOrderBookDepthClickListener != null) {
                            PopupListItemBean item = ListUtils.safeGet(gradeItems, dealDepthTypeIndex);

                            int value = item != null ? item.getValue() : 1;
                            mOnOrderBookDepthClickListener.onDepthClick(dealDepthTypeIndex, value);
                        }
                    }
                    refreshDepthList();
                    if (QuoteUtils.useAltDepthTracking(counterId)) {
                        LbTrackerManager.trackEvent("80006", 8, gradeItems.get(position).getDisplayStr());
                    } else {
                        LbTrackerManager.trackEvent("80000", 9, gradeItems.get(position).getDisplayStr());
                    }
                    mAdapter.setSelected(position);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
        return gradePopupWindow;
    }

    private RelativePopupWindow getStockAgentGradeSelectPopupWindow() {
        // Built on first use and reused afterwards; its adapter shows brokerGradeItems. Setting
        // gradeLiveData notifies gradeChangeObserver, which relabels the popup anchor and resizes
        // both broker queues, and the index is saved under "depth_broker_type" so
        // updateBrokerGradeItems reloads it later.
        if (stockAgentGradePopupWindow == null) {
            View popEditView = LayoutInflater.from(context).inflate(R.layout.market_view_popup_list, null);
            stockAgentGradePopupWindow = new RelativePopupWindow(popEditView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT, true);
            stockAgentGradePopupWindow.setContentView(popEditView);
            stockAgentGradePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = popEditView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            PopupListAdapter mAdapter = new PopupListAdapter(R.layout.market_item_grade_end, brokerGradeItems, Gravity.END);
            recyclerView.setAdapter(mAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
                    stockAgentGradePopupWindow.dismiss();
                    depthBrokerType = position;
                    shareViewModel.gradeLiveData.setValue(position);
                    // persist the selected broker grade
                    AppPreferences.putInt("depth_broker_type", position);
                    UserBehaviorEvent event = new UserBehaviorEvent();
                    event.setSelectedIndex(depthTypeIndex);
                    event.setDepthBrokerType(position);
                    LbTrackerManager.trackEvent("80000", 48, brokerGradeItems.get(position).getDisplayStr());
                    mAdapter.setSelected(position);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
        return stockAgentGradePopupWindow;
    }

    private void updateBrokerVisibility(String market) {
        // Broker queues and their title show only outside the trading layout and only when
        // MarketConfig4 enables broker grades for the market.
        boolean brokerGradeEnabled = !dealMode && MarketConfig4.getInstance().isBrokerGradeEnabled(market);
        askBrokerOrder.setVisibility(brokerGradeEnabled ? View.VISIBLE : View.GONE);
        bidBrokerOrder.setVisibility(brokerGradeEnabled ? View.VISIBLE : View.GONE);
        stockBrokerViewTitle.setVisibility(brokerGradeEnabled ? View.VISIBLE : View.GONE);
    }

    private void updateGroupVisibility(String market) {
        // Without a group config for the market the group keeps whatever visibility it already
        // had.
        if (MarketConfig4.getInstance().getGroupConfig(market) == null) {
            return;
        }
        if (!MarketConfig4.getInstance().isGroupVisible(market)) {
            groupOrderBook.setVisibility(View.GONE);
        } else {
            groupOrderBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the lists returned by the two OrderBookView instances; bidDepths, askDepths and
     * the subscriptions stay as they are.
     */
    public void clear() {
        buyOrderBook.getStockBidAskDepths().clear();
        saleOrderBook.getStockBidAskDepths().clear();
    }

    /**
     * Best ask price, or null when there are no ask levels or the first slot is null.
     */
    public String getSellOnePrice() {
        if (!CollectionUtils.isEmpty(askDepths)) {
            StockBidAskDepths askInfo = askDepths.get(0);
            if (askInfo != null) {
                return askInfo.getPrice();
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin observer is registered only while attached. Depth and broker subscriptions are
        // not restored here; they come back only when setData is called again.
        SkinCompatManager.getInstance().addObserver(skinObserver);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change may switch night mode, so both backgrounds are dropped and
        // rebuilt with current colours.
        bidBackground = null;
        askBackground = null;
        updateBidAskBackgrounds();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the skin observer and the quote subscriptions on detach stops callbacks into a
        // view that is off screen.
        SkinCompatManager.getInstance().deleteObserver(skinObserver);
        unBindWS();
    }

    /**
     * Re-syncs the selected level count and redraws both books from bidDepths and askDepths. When
     * no options exist or the index is out of range, a one-level option is used for the label and
     * the cut.
     */
    public void refreshDepthList() {

        syncGradeSelection();

        PopupListItemBean item;
        if (CollectionUtils.isEmpty(gradeItems) || depthTypeIndex >= gradeItems.size()) {
            item = new PopupListItemBean(context.getString(R.string.market_grade1), 1, true);
        } else {
            item = gradeItems.get(depthTypeIndex);
        }
        gradeTv.setText(item.getDisplayStr());

        // Lists of at most one entry are passed whole; longer ones are cut to the selected level
        // count.
        if (bidDepths.size() > 1) {
            if (!StringUtils.isEmpty(counterId)) {
                String currencyCode = QuoteUtils.getMarket(counterId);
                // For HK incremental or level markets, the shared list itself grows with null
                // slots up to the selected count, which is why readers of these lists check
                // entries for null. Example: ten levels selected with five stored adds five nulls.
                if (QuoteUtils.isHK(currencyCode) && (QuoteUtils.isIncrementalDepthMarket(currencyCode) || QuoteUtils.isLevelDepthMarket(currencyCode))) {
                    // pad with empty levels up to the selected grade
                    int size = bidDepths.size();
                    if (size < item.getValue()) {
                        for (int i = size; i < item.getValue(); i++) {
                            bidDepths.add(null);
                        }
                    }
                }
            }
            // Type 1 marks the buy book here and type 2 the sell book below, matching the codes
            // used in setData.
            buyOrderBook.setData(ListUtils.subList(bidDepths, 0, item.getValue()), 1, counterId,
                    standardPrice, depthCount);
        } else {
            buyOrderBook.setData(bidDepths, 1, counterId, standardPrice, depthCount);
        }

        if (askDepths.size() > 1) {

            if (!StringUtils.isEmpty(counterId)) {
                String currencyCode = QuoteUtils.getMarket(counterId);
                if (QuoteUtils.isHK(currencyCode) && (QuoteUtils.isIncrementalDepthMarket(currencyCode) || QuoteUtils.isLevelDepthMarket(currencyCode))) {
                    // pad with empty levels up to the selected grade
                    int size = askDepths.size();
                    if (size < item.getValue()) {
                        for (int i = size; i < item.getValue(); i++) {
                            askDepths.add(null);
                        }
                    }
                }

            }

            saleOrderBook.setData(ListUtils.subList(askDepths, 0, item.getValue()), 2, counterId,
                    standardPrice, depthCount);
        } else {
            saleOrderBook.setData(askDepths, 2, counterId, standardPrice, depthCount);
        }
        updateBuySellPercent();
    }

    @Override
    public void registerOnDealOrderBookListener(OrderBookPriceListener orderBookPriceListener) {
        // A null listener is ignored. The current best prices are then sent at once to all
        // registered listeners, not only the new one.
        if (orderBookPriceListener != null) {
            dealOrderBookListeners.add(orderBookPriceListener);
            notifyBidPriceListeners();
            notifyAskPriceListeners();
        }
    }

    /**
     * The order of steps matters: the market fields must be set before updateGradeItems and the
     * subscriptions, the level lists must be copied before refreshDepthList and before they are
     * shared, and broker data comes after visibility. An empty counter id makes the whole call a
     * no-op, so every previous state stays.
     */
    @Override
    public void setData(@Nullable String counterId, @Nullable int quoteSource, @Nullable String standardPrice, @Nullable String extension, @Nullable List<? extends StockBidAskDepths> bidAskDepths, @Nullable List<? extends StockBidAskDepths> askList, @Nullable List<StockBrokerInfo> bidBrokers, @Nullable List<StockBrokerInfo> askBrokers, LifecycleOwner lifecycleOwner, String market, @Nullable int depthCount, String exCode) {

        if (StringUtils.isEmpty(counterId)) {
            return;
        }
        this.quoteSource = quoteSource;
        this.lifecycleOwner = lifecycleOwner;
        this.market = market;
        this.currencyCode = QuoteUtils.getMarket(counterId);
        this.exchangeCode = exCode;
        this.counterId = counterId;
        this.isOslMarket = QuoteUtils.isVirtualAsset(QuoteUtils.getMarket(counterId));
        this.standardPrice = standardPrice;
        this.depthCount = depthCount;
        if (bidAskDepths == null) {
            bidAskDepths = new ArrayList<>();
        }
        if (askList == null) {
            askList = new ArrayList<>();
        }
        // For quote source 101 the passed lists are cleared, so both books start empty and fill
        // only from pushes.
        if (quoteSource == 101) {
            bidAskDepths.clear();
            askList.clear();
        }
        buyOrderBook.setData(bidAskDepths, 1, counterId, standardPrice, depthCount);
        saleOrderBook.setData(askList, 2, counterId, standardPrice, depthCount);
        updateBuySellPercent();

        updateGradeItems();

        // The caller's entries are copied into the existing field lists instead of replacing them,
        // keeping the shared instances valid.
        bidDepths.clear();
        askDepths.clear();
        bidDepths.addAll(bidAskDepths);
        askDepths.addAll(askList);
        refreshDepthList();


        if (!TextUtils.isEmpty(counterId)) {
            // Depth and broker pushes are subscribed unless depth push is enabled in ConfigManager
            // for an HK stock whose quote source is not a realtime one; some counters and virtual
            // assets still get a depth subscription.
            if (!(ConfigManager.getInstance().isDepthPushEnabled() && QuoteUtils.isHkStock(counterId) && !QuoteUtils.isRealtimeQuoteSrc(quoteSource))) {
                QuoteDataCenter.getInstance().subscribeDepth(counterId, quoteDepthSubscriber);
                QuoteDataCenter.getInstance().subscribeBrokers(counterId, brokerListSubscriber);
            }

            if (QuoteUtils.alwaysSubscribeDepth(counterId)) {
                QuoteDataCenter.getInstance().subscribeDepth(counterId, quoteDepthSubscriber);
            } else if (isOslMarket) {
                QuoteDataCenter.getInstance().subscribeDepth(counterId, quoteDepthSubscriber);
            }
        }
        updateBrokerGradeItems();
        updateBrokerVisibility(market);
        updateGroupVisibility(market);

        // With no broker data for either side both queues are cleared. Otherwise each queue is
        // also given a compare price and a provider that reads the live level list of its side.
        if (CollectionUtils.isEmpty(bidBrokers) && CollectionUtils.isEmpty(askBrokers)) {
            bidBrokerOrder.updateData(new ArrayList<>(), currencyCode, 99);
            askBrokerOrder.updateData(new ArrayList<>(), currencyCode, 100);
        } else {
            String cCode = QuoteUtils.getMarket(counterId);
            bidBrokerOrder.updateData(bidBrokers, cCode, 99);
            askBrokerOrder.updateData(askBrokers, cCode, 100);
            bidBrokerOrder.setComparePrice(standardPrice);
            askBrokerOrder.setComparePrice(standardPrice);
            bidBrokerOrder.getBidAskDepthCallback(new BidAskDepthProvider(bidDepths, cCode, exCode));
            askBrokerOrder.getBidAskDepthCallback(new BidAskDepthProvider(askDepths, cCode, exCode));
        }

        if (stockActionViewModel != null) {
            stockActionViewModel.askDepthMap.put(counterId, askDepths);
            stockActionViewModel.bidDepthMap.put(counterId, bidDepths);
        }
        updatePercentColors();
        updateBboPrice();


    }

    /**
     * Used only while dealMode is on; it takes effect at the next refreshDepthList.
     */
    @Override
    public void setDepthTypeIndexDeal(int index) {
        dealDepthTypeIndex = index;
    }

    @Override
    public void setOnBuyBookItemClickListener(OnItemClickListener onBuyBookItemClickListener) {
        buyOrderBook.setOnItemChildClickListener(onBuyBookItemClickListener);
    }

    @Override
    public void setOnOrderBookDepthClickListener(OrderBookDepthClickListener orderBookDepthClickListener) {
        this.mOnOrderBookDepthClickListener = orderBookDepthClickListener;
    }

    /**
     * Sets one click listener on both books, replacing any side-specific listener set before.
     */
    public void setOnOrderBookItemClickListener(OnItemClickListener onItemClickListener) {
        buyOrderBook.setOnItemChildClickListener(onItemClickListener);
        saleOrderBook.setOnItemChildClickListener(onItemClickListener);
    }

    public void setOnPriceClickListener(PriceClickListener listener) {
        this.priceClickListener = listener;
    }


    @Override
    public void setOnSellBookItemClickListener(OnItemClickListener onSellBookItemClickListener) {
        saleOrderBook.setOnItemChildClickListener(onSellBookItemClickListener);
    }

    public void setOrderBookPriceChangeBack(PriceChangeListener priceChangeBack) {
        this.priceChangeListener = priceChangeBack;
    }

    @Override
    public void setStandardPrice(String standardPrice, String displayPrice) {
        // The stored standard price is also what refreshDepthList passes on the next redraw.
        this.standardPrice = standardPrice;
        buyOrderBook.setPrice(standardPrice);
        saleOrderBook.setPrice(standardPrice);
    }

    public void unBindWS() {
        // Without a counter id nothing was subscribed by setData, so there is nothing to remove.
        if (!TextUtils.isEmpty(counterId)) {
            if (quoteDepthSubscriber != null) {
                QuoteDataCenter.getInstance().unsubscribeDepth(counterId, quoteDepthSubscriber);
            }
            if (brokerListSubscriber != null) {
                QuoteDataCenter.getInstance().unsubscribeBrokers(counterId, brokerListSubscriber);
            }
        }
    }

    @Override
    public void unRegisterOnDealOrderBookListener(OrderBookPriceListener orderBookPriceListener) {
        if (orderBookPriceListener != null) {
            // A null listener is ignored; removing one that was never registered has no effect.
            dealOrderBookListeners.remove(orderBookPriceListener);
        }
    }

    /**
     * Sends the best bid and best ask together; a side with no levels or a null first slot is sent
     * as an empty string. With no listener nothing happens.
     */
    public void updateBboPrice() {
        String bidPrice = "";
        String askPrice = "";
        if (bidDepths.size() > 0
                && priceChangeListener != null
                && bidDepths.get(0) != null) {
            bidPrice = bidDepths.get(0).getPrice();
        }
        if (askDepths.size() > 0
                && priceChangeListener != null
                && askDepths.get(0) != null) {
            askPrice = askDepths.get(0).getPrice();
        }

        if (priceChangeListener != null) {
            priceChangeListener.onPriceChanged(bidPrice, askPrice);
        }
    }

    public interface PriceChangeListener {
        void onPriceChanged(String bidPrice, String askPrice);
    }

    public interface PriceClickListener {
        void onPriceClick(String price);
    }

    /**
     * Kotlin callback taking a 1-based level number, a bid flag and a price string. It holds the
     * live list given by setData, so lookups see later merges.
     */
    static class BidAskDepthProvider implements Function3<Integer, Boolean, String, StockBidAskDepths> {
        private final List<StockBidAskDepths> depths;
        private String currencyCode;
        private String spreadCode;

        public BidAskDepthProvider(List<StockBidAskDepths> depths, String currencyCode, String exchangeCode) {
            this.depths = depths;
            this.currencyCode = currencyCode;
            this.spreadCode = exchangeCode;
        }

        /**
         * Walks back from position to the nearest non-null entry, also when position is past the
         * end. Returns null for an empty list, a negative position, or when every earlier slot is
         * null.
         */
        private StockBidAskDepths getDepthAt(List<StockBidAskDepths> list, int position) {
            if (list == null || list.isEmpty() || position < 0) {
                return null;
            }
            if (position >= list.size()) {
                return getDepthAt(list, position - 1);
            }
            StockBidAskDepths depth = list.get(position);
            if (depth == null) {
                return getDepthAt(list, position - 1);
            }
            return depth;
        }

        @Override
        public StockBidAskDepths invoke(Integer integer, Boolean b, String s) {
            // Levels inside the list are returned as stored, which may be a null padding slot.
            // Example: with five levels, level 3 returns the entry at index 2.
            int position = integer - 1;
            if (CollectionUtils.isEmpty(depths)) {
                return null;
            }
            int size = depths.size();
            if (position >= 0 && position < size) {
                return depths.get(position);
            }
            // The found entry is only a presence check: at least one non-null level must exist
            // before a level past the list is synthesized.
            StockBidAskDepths sourceDepth = getDepthAt(depths, size - 1);
            if (sourceDepth == null) {
                return null;
            }
            // A synthesized level gets the requested level number and a price one tick offset from
            // s; a negative tick offset yields null instead.
            StockBidAskDepths result = new StockBidAskDepths();
            result.setPrice_level(integer);
            double offset = MarketConfigManager.getInstance().getTickOffset(currencyCode, s, spreadCode, b);
            if (offset < 0.0) {
                return null;
            }
            if (!b) {
                result.setPrice(NumberUtils.formatPrice(offset, s, 3));
            } else {
                // For bids, an empty or "--" price stays "--", and a computed "0.000" is shown as
                // "--" rather than as a zero price.
                if (TextUtils.isEmpty(s) || s.equals("--")) {
                    result.setPrice("--");
                } else {
                    String price = NumberUtils.formatPriceAsString(s, offset, 3);
                    if (price.equals("0.000")) {
                        result.setPrice("--");
                    } else {
                        result.setPrice(price);
                    }
                }

            }
            // Volume -1 and count 0 mark the level as synthesized rather than received from the
            // feed.
            result.setVolume(-1L);
            result.setCount(0);
            return result;
        }
    }

}
