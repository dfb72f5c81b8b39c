/*
 * Shows a US stock's overnight-session quote line with a collapsible detail panel, taking all
 * values from the StockDetail's overnight_price record. The constructor sets the starting
 * visibility from the trade status of the cached security. After that, loadData (initial load and
 * refresh) and updateQuoteDetailUI (each push) call updateData, which hides the view unless the
 * trade status is overnight. Opening the panel posts a MarketStatusEvent and reloads, so the
 * lazily inflated detail fields get filled.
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
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.LogUtils;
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

import event.MarketStatusEvent;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.quote.gateway.GetStocksFieldsResponseOuterClass;

public class StockDetailUsStockOvernightView extends BaseStockDetailView {
    @BindView(R2.id.us_overnight_price_tv)
    TextView usOvernightPriceTv;
    @BindView(R2.id.us_overnight_time_tv)
    TextView usOvernightTimeTv;
    TextView tvAmount;
    TextView tvHigh;
    TextView tvLow;
    TextView tvBalance;
    @BindView(R2.id.img_before_after_tip)
    ImageView imgBeforeAfterTip;
    @BindView(R2.id.iv_show_hide)
    ImageView ivShowHide;
    /**
     * Bound through the fixed numeric id that the constructor assigns to the stub before binding.
     */
    @BindView(14011)
    ViewStub vsDetail;
    View detailRootView;

    /**
     * True while the panel is hidden, which is the starting state; clickHideAndShow flips it.
     */
    private boolean expanded = true;
    private String counterId = "";

    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();

    private Context context;

    public StockDetailUsStockOvernightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_view_us_stock_overnight, this, true);

        // If the cached security is absent, visibility is left unchanged; any exception while
        // reading it hides the view and writes a log line.
        try {
            GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse.Security  sec = QuoteDataCenter.getInstance().getSecurity(getCounterID());
            if (sec != null) {
                if (QuoteUtils.isOvernight(sec.getField().getTradeStatus()))
                    setVisibility(View.VISIBLE);
                else
                    setVisibility(View.GONE);
            }
        } catch (Exception e) {
            setVisibility(View.GONE);
            LogUtils.i("StockDetailUsStockOvernightView", "StockDetailUsStockOvernightView error");
        }
        // FixedIds and the id change must run before ButterKnife.bind, so that the vsDetail
        // binding finds the stub under its new id.
        com.melritec.common.base.FixedIds.apply(this);
        findViewById(R.id.vs_detail).setId(14011); // a ViewStub drops the tag FixedIds reads
        unbinder = ButterKnife.bind(this, this);
        setBackgroundResource(R.color.front_bg_color_1);

        // Opens the overnight introduction page whose URL comes from remote config; an empty value
        // makes the tap do nothing.
        imgBeforeAfterTip.setOnClickListener(view -> {
            String url = ConfigManager2.getInstance().getConfigValue("US_Overnight_introduce");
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

    /**
     * Creates the panel on the first tap. Opening posts MarketStatusEvent with code 4 and reloads
     * data so the new fields fill; closing only hides the panel and turns the arrow down.
     */
    @OnClick({8714})
    public void clickHideAndShow(View view) {
        if (detailRootView == null) {
            initDetailViews();
        }
        if (expanded) {
            expanded = false;
            detailRootView.setVisibility(VISIBLE);
            ivShowHide.setImageResource(R.mipmap.market_common_up_small);
            EventBus.getDefault().post(new MarketStatusEvent(4));

            loadData(counterId);
        } else {
            expanded = true;
            detailRootView.setVisibility(GONE);
            ivShowHide.setImageResource(R.mipmap.market_common_down_small);
        }
    }

    @Override
    public void loadData(String counterID) {
        // Does nothing when the detail or its sub_market is empty; a missing overnight_price or a
        // counter that is not a US stock hides the view.
        StockDetail stockDetail = iStockDetailInterface.getStockDetail();
        if (stockDetail == null || TextUtils.isEmpty(stockDetail.sub_market)) {
            return;
        }
        if (stockDetail.overnight_price == null || !QuoteUtils.isUsStock(stockDetail.getCounter_id())) {
            setVisibility(GONE);
            return;
        }

        // The amount is parsed from its string with NumberUtils2.parseLong, and updateData treats
        // the timestamp as seconds.
        updateData(iStockDetailInterface.getCounterId(),
                NumberUtils2.toInt(stockDetail.getTrade_status()), stockDetail.overnight_price.timestamp,
                stockDetail.overnight_price.last_done, stockDetail.overnight_price.high,
                stockDetail.overnight_price.low,
                NumberUtils2.parseLong(stockDetail.overnight_price.amount),
                stockDetail.overnight_price.balance,
                stockDetail,
                iStockDetailInterface.lastDoneDecimalFormat());
    }

    @Override
    public void refreshData() {
        loadData(getCounterID());
    }

    /**
     * tvAmount marks the stub as inflated, so inflate runs only once.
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

    private String formatBalance(String balance) {
        if (StringUtils.isEmpty(balance)) {
            return "0";
        }
        return ChartFormatter.formatNumber(NumberUtils2.parseDouble(balance), true);
    }

    /**
     * The unit is always the generic string; only an empty counterId changes the result, to an
     * empty string.
     */
    private String formatAmountWithUnit(double amount, String counterId) {
        if (StringUtils.isEmpty(counterId)) {
            return "";
        }
        String unit;
        unit = context.getString(R.string.market_stock_unit2);
        return ChartFormatter.formatNumber(amount, true) + unit;
    }

    /**
     * If the trade status is not overnight, the view is hidden and the method returns before any
     * text is set; otherwise the view is shown. The status passed in comes from the cached detail,
     * not from the push.
     */
    public void updateData(String counterId, int tradeStatus, long time, String lastDone, String high, String low, long amount, String balance, StockDetail stockDetail, DecimalFormat decimalFormat) {
        if (stockDetail == null || stockDetail.overnight_price == null) {
            return;
        }
        boolean stockTradeTypeUnsupported = !QuoteUtils.isOvernight(tradeStatus);
        if (stockTradeTypeUnsupported) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        this.counterId = counterId;
        if (!expanded) {
            TextViewUtils.setText(tvHigh, NumberFormatUtils.formatPrice(high, decimalFormat));
            TextViewUtils.setText(tvLow, NumberFormatUtils.formatPrice(low, decimalFormat));
            TextViewUtils.setText(tvAmount, formatAmountWithUnit(amount, counterId));
            TextViewUtils.setText(tvBalance, formatBalance(balance));
        }
        TextViewUtils.setText(usOvernightPriceTv, lastDone);
        String prev;

        // prev comes directly from overnight_price.prev_close. Example: lastDone "20.00" with
        // prev_close "20.00" gives a change of 0 and the flat colour. An empty lastDone hides both
        // the price row and the time row.
        if (!StringUtils.isEmpty(lastDone)) {
            TextViewUtils.setText(usOvernightPriceTv, lastDone);
            prev = stockDetail.overnight_price.prev_close;

            double change = NumberUtils.subtract(lastDone, prev);
            String showDifText = QuoteUtils.formatChange(change, QuoteUtils.getPriceDecimals(this.counterId, lastDone));
            String ratio = NumberUtils.divide(String.valueOf(change), prev);
            ratio = QuoteUtils.formatChangeRate(ratio);
            String showText = lastDone + "  " + showDifText + "  " + "(" + ratio + ")";
            TextViewUtils.setText(usOvernightPriceTv, showText);
            if (change > 0) {
                usOvernightPriceTv.setTextColor(accountService.getRiseColor());
            } else if (change == 0) {
                usOvernightPriceTv.setTextColor(accountService.getFlatColor());
            } else {
                usOvernightPriceTv.setTextColor(accountService.getFallColor());
            }
            usOvernightTimeTv.setVisibility(VISIBLE);
            usOvernightPriceTv.setVisibility(VISIBLE);
        } else {
            usOvernightPriceTv.setVisibility(GONE);
            usOvernightTimeTv.setVisibility(GONE);
        }
        // The time is written even when both rows were hidden above, so it is current as soon as a
        // price appears.
        if (time != 0) {
            String timeStr = DateTimeUtils.getTimeZoneFormatTime(time * 1000, "US", "HH:mm:ss", true);
            TextViewUtils.setText(usOvernightTimeTv, timeStr);
        }
    }

    /**
     * Ignores the pushed quote's own fields and only redraws from the cached detail's
     * overnight_price, and only when support_overnight is set.
     */
    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quoteDetail) {
        super.updateQuoteDetailUI(quoteDetail);
        if (iStockDetailInterface != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            if (stockDetail == null || !stockDetail.support_overnight || stockDetail.overnight_price == null) {
                return;
            }
            updateData(iStockDetailInterface.getCounterId(),
                    NumberUtils2.toInt(stockDetail.getTrade_status()), stockDetail.overnight_price.timestamp,
                    stockDetail.overnight_price.last_done, stockDetail.overnight_price.high,
                    stockDetail.overnight_price.low,
                    NumberUtils2.parseLong(stockDetail.overnight_price.amount),
                    stockDetail.overnight_price.balance,
                    stockDetail,
                    iStockDetailInterface.lastDoneDecimalFormat());
        }
    }
}
