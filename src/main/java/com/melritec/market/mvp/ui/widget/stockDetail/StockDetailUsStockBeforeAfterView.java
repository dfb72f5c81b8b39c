/*
 * Shows a US stock's pre-market or after-hours quote line (price, change, change rate and time) on
 * a stock detail page, with a collapsible panel for high, low, volume and turnover that is
 * inflated from a ViewStub on first use. Data comes in through loadData, for the initial detail
 * and refreshes, and through updateQuoteDetailUI, for pushed quotes. Both feed updateData, which
 * stores counterId and tradeStatus in fields that the click handler, tracking and posted events
 * read later. Pushed market-time and quote-detail updates can hide the whole view through
 * refreshTradeStatusTvDisplay. EventBus registration follows bindWs and unbindWs, so the
 * UsStockTypeChangeEvent reset arrives only while the view is bound.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.CapitalFlowRestriction;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.ll.chart.compat.ChartFormatter;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import event.MarketStatusEvent;
import event.UsStockTypeChangeEvent;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.quote.gateway.QuoteSrcOuterClass;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockDetailUsStockBeforeAfterView extends BaseStockDetailView {
    @BindView(R2.id.us_before_after_price_tv)
    TextView usBeforeAfterPriceTv;
    @BindView(R2.id.us_before_after_status_tv)
    TextView usBeforeAfterStatusTv;
    @BindView(R2.id.us_before_after_time_tv)
    TextView usBeforeAfterTimeTv;
    /**
     * Detail panel text views. They stay null until initDetailViews inflates the ViewStub, and
     * updateData writes them only while expanded is false, which only toggleDetail sets, right
     * before it calls initDetailViews.
     */
    TextView tvAmount;
    TextView tvHigh;
    TextView tvLow;
    TextView tvBalance;

    @BindView(R2.id.img_before_after_tip)
    ImageView imgBeforeAfterTip;
    @BindView(R2.id.iv_show_hide)
    ImageView ivShowHide;
    @BindView(R2.id.vs_detail)
    ViewStub vsDetail;
    @BindView(R2.id.tv_delay)
    TextView tv_delay;
    View detailRootView;

    /**
     * True while the detail panel is hidden, which is the starting state, and false while it is
     * shown. toggleDetail flips it, and onUsStockTypeChange resets it to true.
     */
    private boolean expanded = true;
    private String counterId = "";
    /**
     * Last trade status passed to updateData; the tracking in toggleDetail and
     * postMarketStatusEvent both read it.
     */
    private int tradeStatus = 0;

    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();

    private Context context;

    public StockDetailUsStockBeforeAfterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_view_us_stock_before_after, this, true);
        unbinder = ButterKnife.bind(this, this);
        setBackgroundResource(R.color.front_bg_color_1);
        // The info icon opens an introduction page whose URL comes from remote config; if that
        // value is empty, the tap does nothing.
        imgBeforeAfterTip.setOnClickListener(view -> {
            String url = ConfigManager2.getInstance().getConfigValue("us-pre-post-mkt-intro");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ServiceRouter.INSTANCE.url(url).navigate();
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void onStockDetailInitiated(StockDetail detail) {
        loadData(getCounterID());
    }

    @Override
    public void bindWs() {
        super.bindWs();
        // The isRegistered guards keep repeated bindWs and unbindWs calls harmless, because
        // EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A tap on the arrow, time, price, status or delay label toggles the panel. When the panel is
     * about to open, a MarketStatusEvent is posted first, and the view then reloads so the newly
     * shown detail fields get filled.
     */
    @OnClick({R2.id.iv_show_hide, R2.id.us_before_after_time_tv, R2.id.us_before_after_price_tv, R2.id.us_before_after_status_tv, R2.id.tv_delay})
    public void clickHideAndShow(View view) {
        if (expanded) {
            postMarketStatusEvent();
        }
        toggleDetail();
        loadData(counterId);
    }

    @Override
    public void loadData(String counterID) {
        // Reads the host's StockDetail and ignores the counterID argument. With no detail yet
        // nothing changes, and a counter that is not a US stock hides the view.
        StockDetail stockDetail = iStockDetailInterface.getStockDetail();
        if (stockDetail == null) {
            return;
        }
        if (!QuoteUtils.isUsStock(stockDetail.getCounter_id())) {
            setVisibility(GONE);
            return;
        }
        // The market timestamp arrives as a string of seconds; parseTimestamp turns an unparsable
        // value into 0, and updateData then leaves the time text unchanged.
        updateData(iStockDetailInterface.getCounterId(),
                NumberUtils2.toInt(stockDetail.getTrade_status()), parseTimestamp(stockDetail.getMarket_timestamp()),
                stockDetail.getMarket_price(), stockDetail.getMarket_high(),
                stockDetail.getMarket_low(), stockDetail.getMarket_amount(),
                stockDetail.getMarket_balance(),
                 stockDetail,
                iStockDetailInterface.lastDoneDecimalFormat());
        // Runs after updateData because updateData can make the view VISIBLE for pre-market,
        // post-market or overnight statuses; this call may then hide it again for the listed
        // status codes.
        refreshTradeStatusTvDisplay(NumberUtils2.toInt(iStockDetailInterface.getStockDetail().getTrade_status()));
    }

    @Override
    public void refreshData() {
        loadData(getCounterID());
    }

    /**
     * Refreshes visibility from the pushed trade status, using the delayed status when quotes are delayed.
     */
    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime quoteTime) {
        if (iStockDetailInterface == null) {
            return;
        }
        super.onWsMarketTime(quoteTime);
        int tradeStatus = quoteTime.getTradeStatus();
        // When quotes for this counter are delayed, the delayed trade status decides visibility
        // instead of the live one.
        refreshTradeStatusTvDisplay(getLatency() ? quoteTime.getDelayTradeStatus() : tradeStatus);
    }

    /**
     * Can only hide the view: the listed codes set it GONE, and every other code leaves visibility
     * as it was, so only updateData makes it visible again.
     */
    public void refreshTradeStatusTvDisplay(int tradeStatus) {
        switch (tradeStatus) {
            case 121:
            case 202:
            case 1002:
            case 1004:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Uses the counterId field last stored by updateData, which is empty until the first
     * updateData call.
     */
    private boolean getLatency() {
        if (iStockDetailInterface != null) {
            return CapitalFlowRestriction.getInstance().isDelayed(counterId, iStockDetailInterface.getStockDetail());
        }
        return CapitalFlowRestriction.getInstance().isDelayed(counterId, null);
    }

    /**
     * show or hide detail panel.
     */
    private void toggleDetail() {
        // Opening inflates the panel if needed, shows it and turns the arrow up; closing hides it,
        // clears padding and turns the arrow down. Each direction logs one click event, plus a
        // second event with a session label when tradeStatus is pre-market or post-market. Because
        // the same map is reused, the second event also carries source_page.
        if (expanded) {
            expanded = false;
            initDetailViews();
            if (detailRootView != null) {
                detailRootView.setVisibility(VISIBLE);
            }
            ivShowHide.setImageResource(R.mipmap.market_common_up_small);
            Map<String, String> objectMap = new HashMap<>();
            objectMap.put("click_type", "展开");
            objectMap.put("source_page", "A");
            LbTrackerManager.trackClick("80000", 24, counterId, objectMap);
            if (QuoteUtils.isPreMarket(tradeStatus)) {
                objectMap.put("click_type", "展开");
                objectMap.put("times", "盘前");
                LbTrackerManager.trackEvent("80000", 25, counterId, objectMap);
            } else if (QuoteUtils.isPostMarket(tradeStatus)) {
                objectMap.put("click_type", "展开");
                objectMap.put("times", "盘后");
                LbTrackerManager.trackEvent("80000", 25, counterId, objectMap);
            }
        } else {
            expanded = true;
            if (detailRootView != null) {
                detailRootView.setVisibility(GONE);
            }
            setPadding(0, 0, 0, 0);
            ivShowHide.setImageResource(R.mipmap.market_common_down_small);
            Map<String, String> objectMap = new HashMap<>();
            objectMap.put("click_type", "收起");
            objectMap.put("source_page", "A");
            LbTrackerManager.trackClick("80000", 24, counterId, objectMap);
            if (QuoteUtils.isPreMarket(tradeStatus)) {
                objectMap.put("click_type", "收起");
                objectMap.put("times", "盘前");
                LbTrackerManager.trackEvent("80000", 25, counterId, objectMap);
            } else if (QuoteUtils.isPostMarket(tradeStatus)) {
                objectMap.put("click_type", "收起");
                objectMap.put("times", "盘后");
                LbTrackerManager.trackEvent("80000", 25, counterId, objectMap);
            }
        }
    }

    /**
     * Inflates the ViewStub only once, with tvAmount serving as the "already inflated" marker,
     * because a ViewStub cannot be inflated a second time.
     */
    private void initDetailViews() {
        if (tvAmount == null) {
            detailRootView = vsDetail.inflate();
            tvAmount = detailRootView.findViewById(R.id.tv_amount);
            tvHigh = detailRootView.findViewById(R.id.tv_high);
            tvLow = detailRootView.findViewById(R.id.tv_low);
            tvBalance = detailRootView.findViewById(R.id.tv_balance);
        }
    }

    /**
     * An empty or null balance shows "0"; any other value is parsed to a double and formatted by
     * ChartFormatter.
     */
    private String formatBalance(String balance) {
        if (StringUtils.isEmpty(balance)) {
            return "0";
        }
        return ChartFormatter.formatNumber(NumberUtils2.parseDouble(balance), true);
    }

    /**
     * Appends a unit to the formatted volume: A-share counters get the CN unit string and all
     * others the generic one. An empty counterId gives an empty string.
     */
    private String formatAmountWithUnit(double amount, String counterId) {
        if (StringUtils.isEmpty(counterId)) {
            return "";
        }
        String unit;
        if (QuoteUtils.isAShare(counterId)) {
            unit = context.getString(R.string.market_stock_unit_cn);
        } else {
            unit = context.getString(R.string.market_stock_unit2);
        }
        return ChartFormatter.formatNumber(amount, true) + unit;
    }

    /**
     * counterId and tradeStatus are stored first because getLatency, the tracking code and
     * postMarketStatusEvent read these fields. The detail fields are written only while the panel
     * is open.
     */
    public void updateData(String counterId, int tradeStatus, long time, String lastDone, String high, String low, long amount, String balance, StockDetail stockDetail, DecimalFormat decimalFormat) {
        if (stockDetail == null) {
            return;
        }
        this.counterId = counterId;
        this.tradeStatus = tradeStatus;
        tv_delay.setVisibility(getLatency() ? VISIBLE : GONE);
        if (!expanded) {
            TextViewUtils.setText(tvHigh, NumberFormatUtils.formatPrice(high, decimalFormat));
            TextViewUtils.setText(tvLow, NumberFormatUtils.formatPrice(low, decimalFormat));
            TextViewUtils.setText(tvAmount, formatAmountWithUnit(amount, counterId));
            TextViewUtils.setText(tvBalance, formatBalance(balance));
        }
        // The raw price is written first; if both lastDone and the detail's last_done are empty,
        // the text stays without change or ratio.
        TextViewUtils.setText(usBeforeAfterPriceTv, lastDone);
        String tradeStatusTxt;
        // A pre-market status, or a post-market or overnight status, makes the view visible with
        // its label; any other status keeps the current visibility and label. Timestamps are in
        // seconds and are multiplied by 1000 for the formatter, which shows US time.
        if (QuoteUtils.isPreMarket(tradeStatus)) {
            setVisibility(VISIBLE);
            tradeStatusTxt = context.getString(R.string.market_trade_status_us_prev);
            TextViewUtils.setText(usBeforeAfterStatusTv, tradeStatusTxt);
            if (time != 0) {
                String timeStr = DateTimeUtils.getTimeZoneFormatTime(time * 1000, "US", "HH:mm:ss", true);
                TextViewUtils.setText(usBeforeAfterTimeTv, timeStr);
            }
        } else if (QuoteUtils.isPostMarket(tradeStatus) || QuoteUtils.isOvernight(tradeStatus)) {
            setVisibility(VISIBLE);
            tradeStatusTxt = context.getString(R.string.market_trade_status_us_after);
            TextViewUtils.setText(usBeforeAfterStatusTv, tradeStatusTxt);
            if (time != 0) {
                String timeStr = DateTimeUtils.getTimeZoneFormatTime(time * 1000, "US", "HH:mm:ss", true);
                TextViewUtils.setText(usBeforeAfterTimeTv, timeStr);
            }
        }

        // The reference close comes from QuoteUtils.getPrevClose, using the detail's own trade
        // status, pretrade_close and last_done.
        String prev = QuoteUtils.getPrevClose(NumberUtils2.toInt(stockDetail.getTrade_status()), stockDetail.getPretrade_close(), stockDetail.getLast_done());
        // Falls back to the regular session's last_done when no extended-session price was given.
        if (TextUtils.isEmpty(lastDone)) {
            lastDone = stockDetail.getLast_done();
        }
        if (!StringUtils.isEmpty(lastDone)) {
            TextViewUtils.setText(usBeforeAfterPriceTv, lastDone);
            // Example: lastDone "10.50" against prev "10.00" gives a change of 0.5 and a ratio
            // string from 0.5 divided by 10.00, which is 0.05 before formatChangeRate. The text
            // reads "10.50  <change>  (<rate>)" in the rise colour. A change of exactly 0 uses the
            // flat colour, and a negative change uses the fall colour.
            double change = NumberUtils.subtract(lastDone, prev);
            String showDifText = QuoteUtils.formatChange(change, QuoteUtils.getPriceDecimals(this.counterId, lastDone));
            String ratio = NumberUtils.divide(String.valueOf(change), prev);
            ratio = QuoteUtils.formatChangeRate(ratio);
            String showText = lastDone + "  " + showDifText + "  " + "(" + ratio + ")";
            TextViewUtils.setText(usBeforeAfterPriceTv, showText);
            if (change > 0) {
                usBeforeAfterPriceTv.setTextColor(accountService.getRiseColor());
            } else if (change == 0) {
                usBeforeAfterPriceTv.setTextColor(accountService.getFlatColor());
            } else {
                usBeforeAfterPriceTv.setTextColor(accountService.getFallColor());
            }
            usBeforeAfterTimeTv.setVisibility(VISIBLE);
            usBeforeAfterPriceTv.setVisibility(VISIBLE);
        }
        // Writes the time again for any status, so the time also updates when neither the
        // pre-market nor the post-market branch matched.
        if (time != 0) {
            String timeStr = DateTimeUtils.getTimeZoneFormatTime(time * 1000, "US", "HH:mm:ss", true);
            TextViewUtils.setText(usBeforeAfterTimeTv, timeStr);
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input, because Long.parseLong throws
     * NumberFormatException for all three.
     */
    private long parseTimestamp(String timestamp) {
        try {
            return Long.parseLong(timestamp);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quoteDetail) {
        super.updateQuoteDetailUI(quoteDetail);
        // Pushes from the QUOTE_SRC_IBON source are skipped. Only stock or ETF counters in a US
        // trading status refresh the line; they use the pushed timestamp together with the market
        // fields of the cached detail.
        if (iStockDetailInterface != null && quoteDetail.getQuoteSrc() != QuoteSrcOuterClass.QuoteSrc.QUOTE_SRC_IBON.getNumber()) {
            String counterId = iStockDetailInterface.getCounterId();
            if (!QuoteUtils.isUsStock(counterId)) {
                setVisibility(GONE);
                return;
            }
            if (QuoteUtils.isStock(counterId) || QuoteUtils.isEtf(counterId)) {
                StockDetail detail = iStockDetailInterface.getStockDetail();
                if (detail != null && QuoteUtils.isUsTradingStatus(NumberUtils2.toInt(detail.getTrade_status()))) {
                    updateData(counterId, NumberUtils2.toInt(detail.getTrade_status()), quoteDetail.getTimestamp(), detail.getMarket_price(),
                            detail.getMarket_high(), detail.getMarket_low(), detail.getMarket_amount(), detail.getMarket_balance(),
                            iStockDetailInterface.getStockDetail(),
                            iStockDetailInterface.lastDoneDecimalFormat());
                }
            }
            // Visibility is checked against the pushed trade status rather than the cached one.
            refreshTradeStatusTvDisplay(quoteDetail.getTradeStatus());
        }
    }

    /**
     * Resets to the collapsed state on the main thread; an inflated panel is only hidden, not
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsStockTypeChange(UsStockTypeChangeEvent event) {
        expanded = true;
        if (detailRootView != null) {
            detailRootView.setVisibility(GONE);
        }
        setPadding(0, 0, 0, 0);
        if (ivShowHide != null) {
            ivShowHide.setImageResource(R.mipmap.market_common_down_small);
        }
    }

    /**
     * Maps tradeStatus to the event code: pre-market gives 2, post-market or overnight gives 3,
     * and anything else gives 0.
     */
    private void postMarketStatusEvent() {
        int st = 0;
        if (QuoteUtils.isPreMarket(tradeStatus)) {
            st = 2;
        } else if (QuoteUtils.isPostMarket(tradeStatus) || QuoteUtils.isOvernight(tradeStatus)) {
            st = 3;
        }
        EventBus.getDefault().post(new MarketStatusEvent(st));
    }

}
