/*
 * Shows a horizontal bid/ask order book for one stock and keeps it in step with pushed depth and
 * broker data. setData seeds the buy and sell lists, works out the maximum depth from currency
 * config, sizes the layout from a stored expand preference, and subscribes to depth and broker
 * pushes through QuoteDataCenter. A depth push is moved to the UI thread and filtered by stock
 * code and on-screen visibility. applyDepth then merges it by market, refreshes the buy/sell
 * percent bar, notifies price listeners and puts the same bidDepths/askDepths list instances into
 * the shared StockActionViewModel maps. Detaching from the window unsubscribes both feeds.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.android.mdmarket.export.viewmodel.StockActionViewModel;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.config.MarketConfigManager;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.OrderBookView;

import prefs.AppPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lb.quote.gateway.BrokerListOuterClass;
import lb.quote.gateway.DepthOuterClass;
import lb.quote.gateway.QuoteDepthOuterClass;

/**
 * Must be inflated with a FragmentActivity context, because the constructor casts getContext() to
 * obtain the activity-scoped StockActionViewModel.
 */
public class DealOrderBookHorizontalView extends ConstraintLayout {

	/**
	 * Called by notifyBidPrice and notifyAskPrice with the first-level price after each applied
	 * depth push.
	 */
	public interface PriceChangeListener {
		void onBuyPriceChanged(String price);

		void onSalePriceChanged(String price);
	}

	/**
	 * Called after the user toggles the title row, with the new expanded state.
	 */
	public interface SizeChangeListener {
		void onSizeChanged(boolean expaned);
	}

	/**
	 * Minimum gap in milliseconds between two timestamps recorded by throttleUpdate.
	 */
	private static final int MIN_REFRESH_INTERVAL = 1000;
	/**
	 * Side codes for findExtremeDepth: only BID_VALUE picks the highest price, and any other value
	 * is treated as the ask side and picks the lowest.
	 */
	public static final int ASK_VALUE = 1;// 卖价
	public static final int BID_VALUE = 2;// 买价

	private final Context context;

	@BindView(R2.id.ll_group_title)
	LinearLayout ll_group_title;
	@BindView(R2.id.img_bid_ask_arrow)
	ImageView imgBidAskArrow;
	@BindView(R2.id.buy_order_book)
	OrderBookView buyOrderBook;
	@BindView(R2.id.sale_order_book)
	OrderBookView saleOrderBook;
	@BindView(R2.id.view_buy_sell_percent)
	BuySellPercentHorView viewBuySellPercent;
	@BindView(R2.id.title_buy_sell_order_book_tv)
	TextView titleBuySellOrderBookTv;
	/**
	 * depthCount is always either 1 or maxDepthCount. loadDepthCount and setDepthTypeIndex set it,
	 * and setData derives maxDepthCount from the currency's grade config.
	 */
	private final int minDepthCount = 1;// 最小档数
	private int maxDepthCount = 1;// 最大档数
	private int depthCount = 0;// 当前档数

	private String stockCode;
	private int bookType;
	private String standardBuyPrice;
	private String standardSalePrice;
	private int precision;
	/**
	 * Index 0 holds the best level. The lists may hold null placeholders from padding, and the
	 * same instances are shared with the ViewModel maps and with subList views handed to the order
	 * books, so mutating them affects all of those.
	 */
	private final List<StockBidAskDepths> bidDepths = new ArrayList<>();
	private final List<StockBidAskDepths> askDepths = new ArrayList<>();
	private final DecimalFormat priceFormat = NumberFormatUtils.getDecimalFormat(3);
	private String sourceTag;

	/**
	 * A set, so a listener is held once and the order in which listeners are notified is
	 * unspecified.
	 */
	private final Set<PriceChangeListener> priceChangeListeners = new HashSet<>();

	/**
	 * expandable means more than one depth grade is available. expanded mirrors whether depthCount
	 * is above 1 and selects the arrow icon and heights.
	 */
	private boolean expandable;
	private boolean expanded;
	private String marketKey;
	private SizeChangeListener sizeChangeListener;
	private final StockActionViewModel stockActionViewModel;
	TradeService mTradeService = ServiceRouter.INSTANCE.tradeService();
	private boolean isDeal = false;
	/**
	 * Pixel dimensions read once in the constructor. updateToMax and updateToMin truncate them to
	 * int.
	 */
	private final float dealMaxHeight, dealMinHeight;
	private final float orderBookMaxHeight, orderBookMinHeight;

	public DealOrderBookHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DensityUtils.init(context);
		// Inflating into this view must come before ButterKnife.bind, so the bound child views
		// exist.
		LayoutInflater.from(context).inflate(R.layout.market_view_deal_order_book_horizontal, this, true);
		ButterKnife.bind(this, this);

		// The is_deal attribute defaults to false, and the TypedArray is recycled right after the
		// read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealOrderBookView);
		isDeal = typedArray.getBoolean(R.styleable.DealOrderBookView_is_deal, false);
		typedArray.recycle();
		stockActionViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(StockActionViewModel.class);

		dealMaxHeight = getResources().getDimension(R.dimen.market_deal_order_book_hor_max);
		dealMinHeight = getResources().getDimension(R.dimen.market_deal_order_book_hor_min);
		orderBookMaxHeight = getResources().getDimension(R.dimen.market_order_book_hor_max);
		orderBookMinHeight = getResources().getDimension(R.dimen.market_order_book_hor_min);
	}

	/**
	 * Expanded shows the down arrow and collapsed shows the up arrow.
	 */
	private void updateArrowIcon() {
		int arrowResId = expanded
				? R.mipmap.market_stock_order_book_down_arrow_grey
				: R.mipmap.market_stock_order_book_up_arrow_grey;
		imgBidAskArrow.setImageResource(arrowResId);
	}

	private String getPriceText(String price, int bookType) {
		return "";
	}

	/**
	 * Returns the first non-null list entry whose price string matches case-insensitively.
	 * twinDepth replaces it when its price also matches and either nothing matched or twinDepth
	 * has the larger sequence. Example: the list holds price "10.5" with seq 3 and twinDepth is
	 * "10.5" with seq 4, so twinDepth is returned. price and twinDepth must be non-null.
	 */
	private StockBidAskDepths findDepthByPrice(String price, StockBidAskDepths twinDepth, List<StockBidAskDepths> existingDepths) {
		StockBidAskDepths existingDepth = null;
		for (StockBidAskDepths existingItem : existingDepths) {
			if (existingItem != null && price.equalsIgnoreCase(existingItem.getPrice())) {
				existingDepth = existingItem;
				break;
			}
		}
		if (price.equalsIgnoreCase(twinDepth.getPrice()) && (existingDepth == null || twinDepth.getSequence() > existingDepth.getSequence())) {
			existingDepth = twinDepth;
		}
		return existingDepth;
	}

	/**
	 * Looks only at entries with a strictly larger sequence than the starting depth, and compares
	 * each of them against the starting depth's price rather than the current pick. Example, bid
	 * side with a start of 10.0 at seq 5 and entries 10.5 at seq 6 and 10.2 at seq 7: both beat
	 * 10.0, so the later entry, 10.2, is returned.
	 */
	private StockBidAskDepths findExtremeDepth(int bookType, StockBidAskDepths stockBidAskDepths, List<StockBidAskDepths> existingDepths) {
		StockBidAskDepths extremeDepth = stockBidAskDepths;
		long sequence = extremeDepth.getSequence();
		for (StockBidAskDepths existingItem : existingDepths) {
			if (existingItem == null || sequence >= existingItem.getSequence()) {
				continue;
			}
			double extremePrice = NumberUtils2.toDouble(stockBidAskDepths.getPrice());
			double existingPrice = NumberUtils2.toDouble(existingItem.getPrice());
			if (bookType == BID_VALUE && existingPrice > extremePrice) {
				extremeDepth = existingItem;
			} else if (bookType != BID_VALUE && existingPrice < extremePrice) {
				extremeDepth = existingItem;
			}
		}
		return extremeDepth;
	}

	/**
	 * Does nothing until both stockCode and currency are set. It re-registers the title click
	 * listener on every call, replacing the previous one and capturing the new currency.
	 */
	private void updateDepthLayout(int bookType, String currency) {
		if (StringUtils.isEmpty(this.stockCode) || TextUtils.isEmpty(currency)) {
			return;
		}
		expandable = maxDepthCount > 1;
		loadDepthCount();
		expanded = this.depthCount > 1;
		updateArrowIcon();
		if (expanded) {
			updateToMax();
		} else {
			updateToMin();
		}
		imgBidAskArrow.setVisibility(expandable ? VISIBLE : GONE);
		// The new depth type is persisted with !expanded before expanded is flipped.
		// refreshDepthList then reloads that preference, so depthCount already matches the new
		// state when the lists are redrawn.
		ll_group_title.setOnClickListener((view) -> {
			if (expandable && imgBidAskArrow.getVisibility() == View.VISIBLE) {
				if (expanded) {
					updateToMin();
				} else {
					updateToMax();
				}
				setDepthTypeIndex(!expanded);
				refreshDepthList(currency);
				expanded = !expanded;
				updateArrowIcon();

				if (sizeChangeListener != null) {
					sizeChangeListener.onSizeChanged(expanded);
				}
			}
		});
	}

	/**
	 * 按档位更新深度
	 */
	private void updateDepthFromQuote(QuoteDepthOuterClass.QuoteDepth depth) {
		// Merges a push level by level: each pushed item overwrites the held entry with the same
		// price level. A null slot gets a fresh entry whose level is its index. If any matched
		// entry has a newer sequence than the push, the method returns at once and leaves the
		// views untouched, even if earlier items were already written.
		List<DepthOuterClass.Depth> askList = depth.getAskDepthsList();
		List<DepthOuterClass.Depth> bidList = depth.getBidDepthsList();

		if (!CollectionUtils.isEmpty(askList)) {
			for (DepthOuterClass.Depth askItem : askList) {
				int askPriceLevel = askItem.getPriceLevel();
				for (int posi = 0; posi <= (askDepths.size() - 1); posi++) {
					StockBidAskDepths oldUpdateDepth = askDepths.get(posi);
					if (oldUpdateDepth == null) {
						oldUpdateDepth = new StockBidAskDepths();
						oldUpdateDepth.setSequence(0);
						oldUpdateDepth.setPrice_level(posi);
					}
					if (askPriceLevel == oldUpdateDepth.getPrice_level()) {
						if (oldUpdateDepth.getSequence() > depth.getSequence()) {
							return;
						}
						oldUpdateDepth.setCount(askItem.getCount());
						oldUpdateDepth.setPrice(askItem.getPrice());
						oldUpdateDepth.setVolume(askItem.getVolume());
						oldUpdateDepth.setSequence(depth.getSequence());
						askDepths.set(posi, oldUpdateDepth);
						break;
					}
				}
			}
		}
		if (!CollectionUtils.isEmpty(bidList)) {
			for (DepthOuterClass.Depth bidItem : bidList) {
				int bidPriceLevel = bidItem.getPriceLevel();
				for (int posi = 0; posi <= (bidDepths.size() - 1); posi++) {
					StockBidAskDepths oldDepth = bidDepths.get(posi);
					if (oldDepth == null) {
						oldDepth = new StockBidAskDepths();
						oldDepth.setSequence(0);
						oldDepth.setPrice_level(posi);
					}
					if (bidPriceLevel == oldDepth.getPrice_level()) {
						if (oldDepth.getSequence() > depth.getSequence()) {
							return;
						}
						oldDepth.setCount(bidItem.getCount());
						oldDepth.setPrice(bidItem.getPrice());
						oldDepth.setVolume(bidItem.getVolume());
						oldDepth.setSequence(depth.getSequence());
						bidDepths.set(posi, oldDepth);
						break;
					}
				}
			}
		}
		// Shows at most as many rows as the push carried on each side. Example: depthCount 10 with
		// a 5-item bid push gives subList(0, 5), a view backed by bidDepths.
		int validDepthCount = depthCount;
		this.buyOrderBook.setNewData(bidDepths.subList(0, Math.min(validDepthCount, bidList.size())), stockCode);
		this.saleOrderBook.setNewData(askDepths.subList(0, Math.min(validDepthCount, askList.size())), stockCode);
	}

	/**
	 * Replaces a side wholesale with the pushed levels, all stamped with the push sequence. A side
	 * with no pushed levels keeps its old data. Staleness is judged only against the first bid
	 * entry's sequence, so an equal sequence is still applied. The order book views are not
	 * touched here.
	 */
	private void updateInsertDepths(QuoteDepthOuterClass.QuoteDepth depth) {
		long currentSequence = 0;
		if (depth == null) {
			return;
		}
		if (this.bidDepths != null && this.bidDepths.size() > 0 && this.bidDepths.get(0) != null) {
			currentSequence = this.bidDepths.get(0).getSequence();
		}
		long pushSequence = depth.getSequence();
		LogUtils.i("DealOrderBookHorizontalView", "insertHK currentSequence = " + currentSequence + " pushSequence = " + pushSequence + " pushAskSize : "
				+ depth.getAskDepthsList().size() + " pushBidSize : " + depth.getBidDepthsList().size() + " push :: " + depth.toString());
		if (pushSequence < currentSequence) {
			LogUtils.i("DealOrderBookHorizontalView", "insertHK pushSequence < currentSequence ignore");
			return;
		}
		if (!CollectionUtils.isEmpty(depth.getBidDepthsList())) {
			this.bidDepths.clear();
			for (DepthOuterClass.Depth bidItem : depth.getBidDepthsList()) {
				StockBidAskDepths bidAskDepth = new StockBidAskDepths();
				bidAskDepth.setPrice(bidItem.getPrice());
				bidAskDepth.setVolume(bidItem.getVolume());
				bidAskDepth.setSequence(pushSequence);
				bidAskDepth.setCount(bidItem.getCount());
				this.bidDepths.add(bidAskDepth);
			}
		}
		if (!CollectionUtils.isEmpty(depth.getAskDepthsList())) {
			this.askDepths.clear();
			for (DepthOuterClass.Depth askItem : depth.getAskDepthsList()) {
				StockBidAskDepths bidAskDepth = new StockBidAskDepths();
				bidAskDepth.setPrice(askItem.getPrice());
				bidAskDepth.setVolume(askItem.getVolume());
				bidAskDepth.setSequence(pushSequence);
				bidAskDepth.setCount(askItem.getCount());
				this.askDepths.add(bidAskDepth);
			}
		}
	}

	private void applyDepthLevel(int level, List<StockBidAskDepths> depths, double tickSize, DepthOuterClass.Depth depth, long sequence) {
	}

	/**
	 * 更新一档
	 */
	private void updateSingleLevel(QuoteDepthOuterClass.QuoteDepth depth) {
		StockBidAskDepths bidDepth = new StockBidAskDepths();
		StockBidAskDepths askDepth = new StockBidAskDepths();
		StockBidAskDepths oldUpdate;
		if (!CollectionUtils.isEmpty(depth.getBidDepthsList())) {
			// getBidDepths(0) is safe here because the emptiness check above guarantees at least
			// one element.
			DepthOuterClass.Depth bidItem = depth.getBidDepths(0);
			if (depth.getBidDepthsCount() > 0 && bidItem != null) {
				if (this.bidDepths.size() >= 1) {
					oldUpdate = this.bidDepths.get(0);
					if (oldUpdate != null && oldUpdate.getSequence() > depth.getSequence()) {
						return;
					}
				}
				bidDepth.setCount(bidItem.getCount());
				bidDepth.setPrice(bidItem.getPrice());
				bidDepth.setVolume(bidItem.getVolume());
				bidDepth.setSequence(depth.getSequence());
				this.bidDepths.clear();
				this.bidDepths.add(bidDepth);
				this.buyOrderBook.setNewData(this.bidDepths, stockCode);
			}
		}
		if (!CollectionUtils.isEmpty(depth.getAskDepthsList())) {
			DepthOuterClass.Depth askItem = depth.getAskDepths(0);
			if (depth.getAskDepthsCount() > 0 && askItem != null) {
				if (this.askDepths.size() >= 1) {
					oldUpdate = this.askDepths.get(0);
					if (oldUpdate != null && oldUpdate.getSequence() > depth.getSequence()) {
						return;
					}
				}
				askDepth.setCount(askItem.getCount());
				askDepth.setPrice(askItem.getPrice());
				askDepth.setVolume(askItem.getVolume());
				askDepth.setSequence(depth.getSequence());
				this.askDepths.clear();
				this.askDepths.add(askDepth);
				this.saleOrderBook.setNewData(this.askDepths, stockCode);
			}
		}
	}

	/**
	 * Sends the first bid price to every listener. Nothing is sent when there are no listeners, no
	 * bids, or only a null placeholder in slot 0.
	 */
	private void notifyBidPrice() {
		String price;
		if (CollectionUtils.isEmpty(priceChangeListeners)) {
			return;
		}
		if (CollectionUtils.isEmpty(bidDepths)) {
			return;
		}
		//取买一价
		StockBidAskDepths stockBidAskDepths = bidDepths.get(0);
		if (stockBidAskDepths == null) {
			return;
		}
		price = stockBidAskDepths.getPrice();
		for (PriceChangeListener listener : priceChangeListeners) {
			listener.onBuyPriceChanged(price);
		}

	}

	/**
	 * Returns null when the ask list is empty or its first slot is a padding null.
	 */
	public String getSellOnePrice() {
		if (CollectionUtils.isEmpty(askDepths)) {
			return null;
		}
		//取卖一价
		StockBidAskDepths stockBidAskDepths = askDepths.get(0);
		if (stockBidAskDepths == null) {
			return null;
		}
		return stockBidAskDepths.getPrice();
	}

	private void notifyAskPrice() {
		String price;
		if (CollectionUtils.isEmpty(priceChangeListeners)) {
			return;
		}
		if (CollectionUtils.isEmpty(askDepths)) {
			return;
		}
		//取卖一价
		StockBidAskDepths stockBidAskDepths = askDepths.get(0);
		if (stockBidAskDepths == null) {
			return;
		}
		price = stockBidAskDepths.getPrice();
		for (PriceChangeListener listener : priceChangeListeners) {
			listener.onSalePriceChanged(price);
		}

	}

	/**
	 * Stores the choice under one preference key shared by every instance of this view, so the
	 * next loadDepthCount anywhere picks it up.
	 */
	private void setDepthTypeIndex(boolean maxType) {
		if (maxType) {
			this.depthCount = maxDepthCount;
		} else {
			this.depthCount = 1;
		}
		AppPreferences.putBoolean("depth_type_common_horizontal_max", maxType);
	}

	/**
	 * Defaults to a single level when nothing has been stored.
	 */
	private void loadDepthCount() {
		boolean isMaxDepth = AppPreferences.getBoolean("depth_type_common_horizontal_max", false);
		if (isMaxDepth) {
			this.depthCount = maxDepthCount;
		} else {
			this.depthCount = 1;
		}
	}

	/**
	 * For HK codes only, turns each side's broker depths into StockBrokerInfo entries keyed by
	 * price level. A null list returns at once.
	 */
	private void processBrokers(BrokerListOuterClass.BrokerList data) {
		if (data == null) {
			return;
		}

		if (!QuoteUtils.isHK(stockCode)) {
			return;
		}
		List<BrokerListOuterClass.BrokerList.BrokerDepth> askBrokers = data.getAskBrokersList();
		List<StockBrokerInfo> stockAskBrokerInfos = new ArrayList<>();
		if (!CollectionUtils.isEmpty(askBrokers)) {
			for (BrokerListOuterClass.BrokerList.BrokerDepth brokersBean : askBrokers) {
				stockAskBrokerInfos.add(new StockBrokerInfo(brokersBean.getPriceLevel(), brokersBean.getBrokersList()));
			}

		}
		CollectionUtils.isEmpty(stockAskBrokerInfos);
		List<BrokerListOuterClass.BrokerList.BrokerDepth> bidBrokers = data.getBidBrokersList();
		List<StockBrokerInfo> stockBidBrokerInfos = new ArrayList<>();
		if (!CollectionUtils.isEmpty(bidBrokers)) {
			for (BrokerListOuterClass.BrokerList.BrokerDepth brokersBean : bidBrokers) {
				stockBidBrokerInfos.add(new StockBrokerInfo(brokersBean.getPriceLevel(), brokersBean.getBrokersList()));
			}

		}
		CollectionUtils.isEmpty(stockBidBrokerInfos);
	}

	/**
	 * A null depth is a no-op, as when updateData runs before any push. HK codes replace whole
	 * sides, level-depth markets merge by price level, and every other market keeps only the top
	 * level. The percent bar, listeners and ViewModel maps are then updated from the merged lists.
	 */
	private void applyDepth(QuoteDepthOuterClass.QuoteDepth depth) {
		if (depth != null) {    //深度推送
			if (QuoteUtils.isHK(stockCode)) {
				updateInsertDepths(depth);
			} else if (QuoteUtils.isLevelDepthMarket(QuoteUtils.getMarket(stockCode))) {
				updateDepthFromQuote(depth);
			} else {
				updateSingleLevel(depth);
			}
			updateBuySellPercent();
			notifyBidPrice();
			notifyAskPrice();
			throttleUpdate();
			if (stockActionViewModel != null) {
				stockActionViewModel.askDepthMap.put(stockCode, askDepths);
				stockActionViewModel.bidDepthMap.put(stockCode, bidDepths);
			}
		}
	}

	/**
	 * Uses only first-level volumes, with 0 for a missing or null slot. Example: a bid volume of
	 * 300 against an ask volume of 100 is passed as (300, 100).
	 */
	private void updateBuySellPercent() {
		long buyVolume = 0;
		if (!CollectionUtils.isEmpty(bidDepths)) {
			StockBidAskDepths buyData = bidDepths.get(0);
			if (buyData != null) {
				buyVolume = buyData.getVolume();
			}
		}
		long sellVolume = 0;
		if (!CollectionUtils.isEmpty(askDepths)) {
			StockBidAskDepths data = askDepths.get(0);
			if (data != null) {
				sellVolume = data.getVolume();
			}
		}
		this.viewBuySellPercent.setBuySellPercent(buyVolume, sellVolume);
	}

	private long lastRefreshTime = 0;

	/**
	 * lastRefreshTime starts at 0, so the first call always records the current time. Later calls
	 * record it only after at least 1000 ms have passed, for example at 0 ms and 1200 ms but not
	 * at 600 ms.
	 */
	private void throttleUpdate() {
		long totalBid = 0, totalAsk = 0;
		for (StockBidAskDepths bid : bidDepths) {
			totalBid += (bid == null ? 0 : bid.getVolume());
		}
		for (StockBidAskDepths ask : askDepths) {
			totalAsk += (ask == null ? 0 : ask.getVolume());
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastRefreshTime < MIN_REFRESH_INTERVAL) {
			return;
		}
		lastRefreshTime = currentTime;
	}

	/**
	 * The same listener is registered as a child-click listener on both books.
	 */
	public void setOnOrderBookItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener) {
		this.buyOrderBook.setOnItemChildClickListener(itemClickListener);
		this.saleOrderBook.setOnItemChildClickListener(itemClickListener);
	}

	public void setSizeChangeCallBack(SizeChangeListener listner) {
		this.sizeChangeListener = listner;
	}

	/**
	 * Keeps the prices for later refreshDepthList calls and also passes one to the order book
	 * views right away.
	 */
	public void setStandardPrice(String standardBuyPrice, String standardSalePrice) {
		this.standardBuyPrice = standardBuyPrice;
		this.standardSalePrice = standardSalePrice;
		this.buyOrderBook.setPrice(standardBuyPrice);
		this.saleOrderBook.setPrice(standardBuyPrice);
	}

	/**
	 * Accepts only data type 105. Broker lists for other counter ids are dropped. A matching list
	 * is always kept, but it is processed on the delivering thread only while the view is on
	 * screen, and updateData replays it otherwise.
	 */
	private final QuoteSubscriber2<BrokerListOuterClass.BrokerList> brokerSubscriber = new QuoteDepthSubscriber<BrokerListOuterClass.BrokerList>() {
		@Override
		public boolean accept(int dataType) {
			return dataType == 105;
		}

		@Override
		public void onReceiveData(BrokerListOuterClass.BrokerList data) {

			if (data != null && !TextUtils.isEmpty(stockCode) && stockCode.equals(data.getCounterId())) {
				//数据<经纪>一致，保存数据
				latestBrokerList = data;
				//如果当前页面显示-时事<经纪>更新
				if (ViewVisibilityUtils.isInScreen(DealOrderBookHorizontalView.this)) {
					refreshBrokers(latestBrokerList);
				}
			}
		}
	};


	private void refreshBrokers(BrokerListOuterClass.BrokerList latestBrokerList) {
		processBrokers(latestBrokerList);
	}

	/**
	 * Accepts only data type 104. The work is posted to the UI thread because applyDepth touches
	 * views and the shared lists. A matching push is kept even off screen, so updateData can apply
	 * it later.
	 */
	private final QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth> depthSubscriber = new QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
		@Override
		public boolean accept(int dataType) {
			return dataType == 104;
		}

		@Override
		public void onReceiveData(QuoteDepthOuterClass.QuoteDepth depth) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (depth != null && !TextUtils.isEmpty(stockCode) && stockCode.equals(depth.getCounterId())) {
						//数据<深度>一致，保存数据
						latestDepth = depth;
						//如果当前页面显示-时事<深度>更新
						if (ViewVisibilityUtils.isInScreen(DealOrderBookHorizontalView.this)) {
							applyDepth(latestDepth);
						}
					}
				}
			});
		}

		@Override
		public Context getSubscriberContext() {
			return DealOrderBookHorizontalView.this.getContext();
		}
	};

	/**
	 * Does nothing before setData has stored a stock code.
	 */
	public void unBindWS() {
		if (!TextUtils.isEmpty(stockCode)) {
			if (depthSubscriber != null) {
				QuoteDataCenter.getInstance().unsubscribeDepth(stockCode, depthSubscriber);
			}
			if (brokerSubscriber != null) {
				QuoteDataCenter.getInstance().unsubscribeBrokers(stockCode, brokerSubscriber);
			}
		}
	}

	/**
	 * The last push per feed whose counter id matched stockCode. updateData replays them.
	 */
	private QuoteDepthOuterClass.QuoteDepth latestDepth;
	private BrokerListOuterClass.BrokerList latestBrokerList;

	/**
	 * Applies the last received depth and broker data, and both steps ignore null.
	 */
	public void updateData() {
		applyDepth(latestDepth);
		processBrokers(latestBrokerList);
	}

	/**
	 * Unsubscribing here stops pushes from reaching a view that has left the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unBindWS();
	}

	/**
	 * Reloads depthCount from the preference. For HK codes in level-depth markets, a side with
	 * more than one entry is padded with null rows up to depthCount, and the padding mutates the
	 * shared list. Example: 6 bids with depthCount 10 become 10 rows, 4 of them blank. Sides with
	 * 0 or 1 entries are passed whole. Side codes 1 and 2 select buy and sell.
	 */
	public void refreshDepthList(String currency) {
		loadDepthCount();
		//买
		if (bidDepths.size() > 1) {
			if (!StringUtils.isEmpty(stockCode) && QuoteUtils.isHK(stockCode)) {
				if (QuoteUtils.isLevelDepthMarket(QuoteUtils.getMarket(stockCode))) {
					if (bidDepths.size() < depthCount) {
						for (int i = bidDepths.size(); i < depthCount; i++) {
							bidDepths.add(null);
						}
					}
				}
			}
			this.buyOrderBook.setData(bidDepths.subList(0, Math.min(depthCount, bidDepths.size())), 1, stockCode, standardBuyPrice, precision);
		} else {
			this.buyOrderBook.setData(bidDepths, 1, stockCode, standardBuyPrice, precision);
		}
		//卖
		if (askDepths.size() > 1) {
			if (!StringUtils.isEmpty(stockCode) && QuoteUtils.isHK(stockCode)) {
				if (QuoteUtils.isLevelDepthMarket(QuoteUtils.getMarket(stockCode))) {
					if (askDepths.size() < depthCount) {
						for (int i = askDepths.size(); i < depthCount; i++) {
							askDepths.add(null);
						}
					}
				}
			}
			this.saleOrderBook.setData(askDepths.subList(0, Math.min(depthCount, askDepths.size())), 2, stockCode, standardBuyPrice, precision);
		} else {
			this.saleOrderBook.setData(askDepths, 2, stockCode, standardBuyPrice, precision);
		}
		updateBuySellPercent();
	}

	/**
	 * An empty stockDetailID is a no-op. stockCode must be stored before updateDepthLayout, which
	 * returns early without it.
	 */
	public void setData(String stockDetailID, int bookType, String standardBuyPrice, String standardSalePrice,
	                    @Nullable List<? extends StockBidAskDepths> buyData, @Nullable List<? extends StockBidAskDepths> saleData, LifecycleOwner lifecycleOwner, String currency, int precision, String sourceTag) {
		if (StringUtils.isEmpty(stockDetailID)) {
			return;
		}
		this.stockCode = stockDetailID;
		this.standardBuyPrice = standardBuyPrice;
		this.standardSalePrice = standardSalePrice;
		this.precision = precision;
		this.bookType = bookType;
		this.marketKey = QuoteUtils.getMarket(stockDetailID);
		this.sourceTag = sourceTag;
		// maxDepthCount becomes the last configured grade not above the currency's max grade,
		// which is the largest such grade when the list is ascending. Example: max 8 with grades
		// [1, 5, 10] gives 5. With no grade at or below the max the result is 0, which is then
		// raised to 1.
		maxDepthCount = MarketConfig4.getInstance().getMaxGrade(currency);
		List<Integer> depths = MarketConfigManager.getInstance().getGradeList(currency);
		int depth = 0;
		if (!CollectionUtils.isEmpty(depths)) {
			for (Integer integer : depths) {
				if (maxDepthCount >= integer) {
					depth = integer;
				}
			}
		}
		maxDepthCount = depth;
		if (maxDepthCount <= 0) {
			maxDepthCount = 1;
		}
		if (buyData == null) {
			buyData = new ArrayList<>();
		}
		if (saleData == null) {
			saleData = new ArrayList<>();
		}
		// clear() empties the caller's lists as well, since they are used directly.
		if (QuoteUtils.isNoDepthType(bookType) || bookType == 1001) {
			//特殊类型股票清空买卖盘
			buyData.clear();
			saleData.clear();
		}
		// Pads each side to at least 10 entries with null rows, again in the caller's list. Longer
		// lists are left as they are.
		for (int i = buyData.size(); i < 10; i++) {
			buyData.add(null);
		}
		for (int i = saleData.size(); i < 10; i++) {
			saleData.add(null);
		}
		this.buyOrderBook.setData(buyData, 1, stockDetailID, standardBuyPrice, precision);
		this.saleOrderBook.setData(saleData, 2, stockDetailID, standardBuyPrice, precision);
		updateBuySellPercent();
		// The layout is sized before the member lists are refilled, and refreshDepthList then
		// trims the shown rows to the chosen depthCount.
		updateDepthLayout(bookType, currency);

		// Refills the existing final lists instead of replacing them, so references already held
		// by the ViewModel and the order books stay valid.
		this.bidDepths.clear();
		this.askDepths.clear();
		this.bidDepths.addAll(buyData);
		this.askDepths.addAll(saleData);
		refreshDepthList(currency);
		if (!TextUtils.isEmpty(stockCode)) {
			// Depth and broker feeds are subscribed unless the user is an isBmpUser whose HK stock
			// lacks a full-depth book type. Depth is also subscribed whenever the code supports
			// depth.
			if (!ConfigManager.getInstance().isBmpUser() || (!QuoteUtils.isHK(stockDetailID) || QuoteUtils.isFullDepthType(bookType))) {
				QuoteDataCenter.getInstance().subscribeDepth(stockCode, depthSubscriber);
				QuoteDataCenter.getInstance().subscribeBrokers(stockCode, brokerSubscriber);
			}
			if (QuoteUtils.isDepthSupported(stockCode)) {
				QuoteDataCenter.getInstance().subscribeDepth(stockCode, depthSubscriber);
			}
		}
		if (stockActionViewModel != null) {
			stockActionViewModel.askDepthMap.put(stockCode, askDepths);
			stockActionViewModel.bidDepthMap.put(stockCode, bidDepths);
		}
	}

	/**
	 * Requires the view to have layout params already, and only adjusts the existing params of
	 * this view and both order books before requesting a layout pass.
	 */
	public void updateToMax() {
		//修改深度档位UI
		//修改DealOrderBookView高度
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = (int) dealMaxHeight;
		//修改buy和sale的OrderBookView高度
		ViewGroup.LayoutParams buyLayoutParams = buyOrderBook.getLayoutParams();
		buyLayoutParams.height = (int) orderBookMaxHeight;
		ViewGroup.LayoutParams saleLayoutParams = saleOrderBook.getLayoutParams();
		saleLayoutParams.height = (int) orderBookMaxHeight;
		requestLayout();
	}

	/**
	 * Same steps as updateToMax, but using the collapsed heights.
	 */
	public void updateToMin() {
		//修改深度档位UI
		//修改DealOrderBookView高度
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = (int) dealMinHeight;
		//修改buy和sale的OrderBookView高度
		ViewGroup.LayoutParams buyLayoutParams = buyOrderBook.getLayoutParams();
		buyLayoutParams.height = (int) orderBookMinHeight;
		ViewGroup.LayoutParams saleLayoutParams = saleOrderBook.getLayoutParams();
		saleLayoutParams.height = (int) orderBookMinHeight;
		requestLayout();
	}
}
