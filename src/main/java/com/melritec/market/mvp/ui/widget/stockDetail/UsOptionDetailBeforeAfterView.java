/*
 * Shows a US option's pre-market or after-hours quote strip under the detail header, with an
 * optional collapsible panel of high, low, volume and turnover. Data comes from the host's option
 * detail response through loadData and bindResponse. bindResponse decides visibility with
 * needHideExtendView, then hands the extended-quote fields to updateData for formatting and
 * colouring. Websocket price pushes and explicit refreshes re-enter the same path. Tapping the
 * strip toggles the panel, inflating its ViewStub the first time, and may post a MarketStatusEvent
 * derived from the trade status that updateData last stored.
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

import com.ll.chart.compat.ChartFormatter;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.util.KlineUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

import event.MarketStatusEvent;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import lb.quote.gateway.QuoteSrcOuterClass;

public class UsOptionDetailBeforeAfterView extends BaseStockDetailView {

    private static final String tag = "UsOptionDetailBeforeAfterViewTag";

    @BindView(9706)
    ImageView imgBeforeAfterTip;

    @BindView(14010)
    ViewStub vsDetail;

    /**
     * Root of the inflated detail stub. It stays null until the panel is first expanded, which is
     * why each use checks it.
     */
    View detailRootView;

    @BindView(10124)
    ImageView ivShowHide;

    @BindView(12433)
    TextView tv_delay;

    /**
     * These panel views are looked up from the inflated stub in inflateDetail and are null before
     * that, so updateData writes them only while the panel is expanded.
     */
    TextView tvAmount; // 成交量
    TextView tvHigh;   // 最高
    TextView tvLow;    //最低
    TextView tvBalance; // 成交额

    /**
     * True while the detail panel is collapsed, despite the name. toggleDetail expands the panel
     * when this is true and collapses it when false, and updateData skips the panel fields while
     * it is true.
     */
    private boolean detailShown = true;

    /**
     * The last trade status passed to updateData; postTradeStatusEvent maps it to the status it
     * posts.
     */
    private int tradeStatus = 0;

    //盘前盘后
    @BindView(13623)
    TextView usBeforeAfterStatusTv;
    @BindView(13622)
    TextView usBeforeAfterPriceTv;
    @BindView(13625)
    TextView usBeforeAfterTimeTv;

    /**
     * Supplies the rise, flat and fall text colours used for the price change.
     */
    private final AccountService accountService;
    private Context context;

    public UsOptionDetailBeforeAfterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        accountService = ServiceRouter.INSTANCE.accountService();
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.market_view_us_option_before_after, this, true);
        com.melritec.common.base.FixedIds.apply(this);
        findViewById(R.id.vs_detail).setId(14010); // a ViewStub drops the tag FixedIds reads
        // Binding must come after the id fixes above, because every @BindView and @OnClick here
        // looks views up by numeric id.
        unbinder = ButterKnife.bind(this, this);

        setBackgroundResource(R.color.front_bg_color_1);
        // The help icon reports a tracking event when a host is attached. It then opens the URL
        // stored under the Option_overnight config key, and an empty value leaves the tap without
        // navigation.
        imgBeforeAfterTip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (iStockDetailInterface != null) {
                    NewsTrackReporter.track(
                            "期权详情页面-夜盘快照展示",
                            "期权详情页-盘前-点击帮助中心",
                            iStockDetailInterface.getCounterId(),
                            null
                    );
                }

                final String url = ConfigManager2.getInstance().getConfigValue("Option_overnight");
                if (!TextUtils.isEmpty(url)) {
                    ServiceRouter.INSTANCE.url(url).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Flips the panel. When collapsed, it inflates the stub if needed, shows the panel and
     * switches the arrow to up. When expanded, it hides the panel, clears this view's padding and
     * switches the arrow to down.
     */
    private void toggleDetail() {
        if (detailShown) {
            detailShown = false;
            inflateDetail();
            if (detailRootView != null){
                detailRootView.setVisibility(VISIBLE);
            }
            ivShowHide.setImageResource(R.mipmap.market_common_up_small);
        } else {
            detailShown = true;
            if (detailRootView != null){
                detailRootView.setVisibility(GONE);
            }
            setPadding(0, 0, 0, 0);
            ivShowHide.setImageResource(R.mipmap.market_common_down_small);
        }
    }

    /**
     * Returns "0" for an empty balance. Otherwise it parses the balance to a double and
     * abbreviates it through ChartFormatter.
     */
    private String formatBalance(String balance) {
        if (StringUtils.isEmpty(balance)) {
            return "0";
        }
        return ChartFormatter.formatNumber(NumberUtils2.parseDouble(balance), true);
    }

    /**
     * Appends a unit chosen by market: the CN stock unit for CN counter ids, the option unit for
     * options and the generic stock unit otherwise. An empty counter id yields an empty string
     * rather than a bare number.
     */
    private String formatAmount(double amount, String counterId) {
        if (StringUtils.isEmpty(counterId)) {
            return "";
        }
        String unit;
        if (QuoteUtils.isCNMarket(QuoteUtils.getMarket(counterId))) {
            unit = context.getString(R.string.market_stock_unit_cn);
        } else if (QuoteUtils.isOption(counterId)) {
            unit = context.getString(R.string.option_unit);
        } else {
            unit = context.getString(R.string.market_stock_unit2);
        }
        return ChartFormatter.formatNumber(amount, true) + unit;
    }

    private void inflateDetail() {
        // tvAmount doubles as the inflated flag. A ViewStub can be inflated only once, so later
        // calls reuse the views found the first time.
        if (tvAmount == null) {
            detailRootView = vsDetail.inflate();
            tvAmount = detailRootView.findViewById(R.id.tv_amount);
            tvHigh = detailRootView.findViewById(R.id.tv_high);
            tvLow = detailRootView.findViewById(R.id.tv_low);
            tvBalance = detailRootView.findViewById(R.id.tv_balance);
        }
    }

    /**
     * Maps the stored trade status to 2 for pre-market, 3 for post-market or post-market-closed
     * and 0 for anything else, then broadcasts it on the default EventBus.
     */
    private void postTradeStatusEvent() {
        int status = 0;
        if (QuoteUtils.isPreMarket(tradeStatus)) {
            status = 2;
        } else if (QuoteUtils.isPostMarket(tradeStatus) || QuoteUtils.isPostMarketClosed(tradeStatus)) {
            status = 3;
        }
        EventBus.getDefault().post(new MarketStatusEvent(status));
    }

    /**
     * Hides the view for a null response or when no host interface is attached. Otherwise
     * visibility follows needHideExtendView, which takes the trade status from the host's option
     * detail but the sub-market from the given response.
     */
    private void bindResponse(OptionDetailResponseOuterClass.OptionDetailResponse it) {
        if (it != null) {
            if (iStockDetailInterface != null) {
                if (needHideExtendView(iStockDetailInterface.getOptionDetail().getTradeStatus(), it.getSubMarket())) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    updateData(iStockDetailInterface.getCounterId(),
                            it.getTradeStatus(),
                            it.getExtendQuote().getTimestamp(),
                            it.getExtendQuote().getLastDone(),
                            it.getExtendQuote().getHigh(),
                            it.getExtendQuote().getLow(),
                            it.getExtendQuote().getAmount(),
                            it.getExtendQuote().getBalance(),
                            it,
                            iStockDetailInterface.lastDoneDecimalFormat());
                }
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);

    }

    @Override
    public void bindWs() {
        super.bindWs();
    }

    /**
     * The toggle arrow, time, price, status and delay views all toggle the panel.
     */
    @OnClick({
            10124,
            13625,
            13622,
            13623,
            12433
    })
    public void clickHideAndShow(View view) {

        LogUtils.info("TAG", "zkclick clickHideAndShow hide is " + detailShown);
        // The event is posted only when the panel is about to expand, because detailShown is still
        // true at this point.
        if (detailShown) {
            postTradeStatusEvent();
        }

        toggleDetail();
        // Reloading after the toggle fills the panel fields, which updateData writes only once
        // detailShown is false.
        if (iStockDetailInterface != null) {
            loadData(iStockDetailInterface.getCounterId());
        }
    }

    @Override
    public void loadData(String counterId) {
        // The counterId argument is not used; data always comes from the host's current option
        // detail.
        bindResponse(iStockDetailInterface.getOptionDetail());
    }

    // Hidden when the sub-market is not supported or the trade status is outside extended hours
    public boolean needHideExtendView(int tradeStatus, String subMarket) {
        // An unsupported sub-market hides the view whatever the status. The status is checked only
        // after that, so both checks must pass for the view to show.
        if (!KlineUtils.isSupportedSubMarket(subMarket)) {
            return true;
        }
        return !QuoteUtils.isUsTradingStatus(tradeStatus);
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse it) {
        // The callback's response is not used; loadData rereads the host's option detail instead.
        loadData(getCounterID());

    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime it) {
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice it) {
        super.onWsOptionDetailUpdate(it);
        // Only pushes from the OPRA_AVS quote source trigger a rebind, and other sources stop
        // after the superclass handles them. Visibility is rechecked against the host's stored
        // detail, not the pushed price.
        if (iStockDetailInterface != null && it.getQuoteSrc() == QuoteSrcOuterClass.QuoteSrc.QUOTE_SRC_OPRA_AVS.getNumber()) {
            int trade_status = iStockDetailInterface.getOptionDetail().getTradeStatus();
            OptionDetailResponseOuterClass.OptionDetailResponse optionDetail = iStockDetailInterface.getOptionDetail();
            if (needHideExtendView(trade_status, optionDetail.getSubMarket())) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                bindResponse(optionDetail);
            }
        }
    }

    @Override
    public void refreshData() {
        loadData(getCounterID());
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
    }

    /**
     * Writes the extended-hours quote into the strip, and into the panel when it is expanded.
     * Returns without changes when res is null or no host is attached.
     */
    public void updateData(String counterId,
                           int trade_status,
                           long timestamp,
                           String lastDone,
                           String high,
                           String low,
                           long amount,
                           String balance,
                           OptionDetailResponseOuterClass.OptionDetailResponse res,
                           DecimalFormat defaultDecimalFormat
    ) {
        if (res == null || iStockDetailInterface == null) {
            return;
        }

        // Stored so that a later tap can post the matching MarketStatusEvent.
        tradeStatus = trade_status;

        tv_delay.setVisibility(GONE);

        // Panel fields are written only while the panel is expanded. While it is collapsed, the
        // stub may not be inflated yet and these views are null.
        if (!detailShown) {
            TextViewUtils.setText(tvHigh, NumberFormatUtils.formatPrice(high, defaultDecimalFormat));
            TextViewUtils.setText(tvLow, NumberFormatUtils.formatPrice(low, defaultDecimalFormat));
            TextViewUtils.setText(tvAmount, formatAmount(amount, counterId));
            TextViewUtils.setText(tvBalance, formatBalance(balance));
        }
        LogUtils.info("TAG", "zkprice marketPrice is " + lastDone);
        // The raw last price is shown first. Below, it is replaced with price, change and percent
        // when a last price is available.
        TextViewUtils.setText(usBeforeAfterPriceTv, lastDone);
        // The status label and time are set only for pre-market and post-market statuses. Any
        // other status keeps whatever label was shown before.
        if (QuoteUtils.isPreMarket(trade_status)) {
            setVisibility(VISIBLE);
            TextViewUtils.setText(usBeforeAfterStatusTv, context.getString(R.string.market_trade_status_us_prev));
            if (timestamp != 0) {
                // The timestamp is treated as seconds and multiplied by 1000 into milliseconds
                // (1000 becomes 1000000), then formatted as HH:mm:ss in the US zone.
                TextViewUtils.setText(usBeforeAfterTimeTv, DateTimeUtils.getTimeZoneFormatTime(timestamp * 1000, "US", "HH:mm:ss", true));
            }
        } else if (QuoteUtils.isPostMarket(trade_status) || QuoteUtils.isPostMarketClosed(trade_status)) {
            setVisibility(VISIBLE);
            TextViewUtils.setText(usBeforeAfterStatusTv, context.getString(R.string.market_trade_status_us_after));
            if (timestamp != 0) {
                TextViewUtils.setText(usBeforeAfterTimeTv, DateTimeUtils.getTimeZoneFormatTime(timestamp * 1000, "US", "HH:mm:ss", true));
            }
        }
        // The reference price comes from the response's own trade status and its extended-quote
        // previous close and last price. It is computed before lastDone falls back below.
        String compareClosePriceTemp = QuoteUtils.getComparePrice(res.getTradeStatus(), res.getExtendQuote().getPrevClose(), res.getExtendQuote().getLastDone(), null, null);
        // An empty incoming price falls back to the response's extended-quote last price.
        if (TextUtils.isEmpty(lastDone)) {
            lastDone = res.getExtendQuote().getLastDone();
        }
        if (!StringUtils.isEmpty(lastDone)) {
            TextViewUtils.setText(usBeforeAfterPriceTv, lastDone);
            String closePrice = compareClosePriceTemp;
            // Worked example: lastDone 1.50 against reference 1.20 gives change 0.30, and 0.30
            // divided by 1.20 gives the 0.25 rate passed to formatChangeRate. The text becomes
            // price, change and rate in parentheses, separated by two spaces.
            double change = NumberUtils.subtract(lastDone, closePrice);
            String priceChange = QuoteUtils.formatChange(change, QuoteUtils.getPriceDecimals(iStockDetailInterface.getCounterId(), lastDone));
            String percentChange = QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(change), closePrice));
            String showPrice = lastDone.concat("  ").concat(priceChange).concat("  ").concat("(").concat(percentChange).concat(")");
            TextViewUtils.setText(usBeforeAfterPriceTv, showPrice);

            // Colour follows the sign of the change: the rise colour above zero, flat at exactly
            // zero and fall below zero.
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

        // Unlike the branch writes above, this sets the time for any status when the timestamp is
        // nonzero. A zero timestamp leaves the previous time text in place.
        if (timestamp != 0) {
            TextViewUtils.setText(usBeforeAfterTimeTv, DateTimeUtils.getTimeZoneFormatTime(timestamp * 1000, "US", "HH:mm:ss", true));
        }
    }

}
